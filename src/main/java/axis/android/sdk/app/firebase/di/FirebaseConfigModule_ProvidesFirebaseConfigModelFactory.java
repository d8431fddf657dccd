/*
 * Supplies a FirebaseConfigModel to Dagger by getting a FirebaseRemoteConfig from its provider and
 * passing it to the module's providesFirebaseConfigModel. The instance get delegates to the static
 * provideInstance, which resolves the dependency and calls the proxy method, and the proxy rejects
 * a null result. The static create builds the factory from a module and a provider.
 */
package axis.android.sdk.app.firebase.di;

import axis.android.sdk.app.firebase.FirebaseConfigModel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseConfigModule_ProvidesFirebaseConfigModelFactory implements Factory<FirebaseConfigModel> {
  private final FirebaseConfigModule module;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  public FirebaseConfigModule_ProvidesFirebaseConfigModelFactory(FirebaseConfigModule module,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public FirebaseConfigModel get() {
    return provideInstance(module, firebaseRemoteConfigProvider);
  }

  /**
   * Calls firebaseRemoteConfigProvider.get() on every invocation, so whether the same remote
   * config is reused depends on how that provider is scoped.
   */
  public static FirebaseConfigModel provideInstance(FirebaseConfigModule module,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return proxyProvidesFirebaseConfigModel(module, firebaseRemoteConfigProvider.get());
  }

  public static FirebaseConfigModule_ProvidesFirebaseConfigModelFactory create(
      FirebaseConfigModule module, Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new FirebaseConfigModule_ProvidesFirebaseConfigModelFactory(module, firebaseRemoteConfigProvider);
  }

  public static FirebaseConfigModel proxyProvidesFirebaseConfigModel(
      FirebaseConfigModule instance, FirebaseRemoteConfig firebaseRemoteConfig) {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // a null model never reaches an injection site.
    return Preconditions.checkNotNull(instance.providesFirebaseConfigModel(firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
