/*
 * Supplies a FirebaseRemoteConfig to Dagger by getting FirebaseRemoteConfigSettings from its
 * provider and handing them to the module's providesFirebaseRemoteConfig. The instance get
 * delegates to the static provideInstance, which resolves the settings and then calls the proxy
 * method. The proxy is where the module is actually invoked and where a null result is rejected.
 * The static create wires a module and a settings provider into a new factory.
 */
package axis.android.sdk.app.firebase.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseConfigModule_ProvidesFirebaseRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  private final FirebaseConfigModule module;

  private final Provider<FirebaseRemoteConfigSettings> firebaseRemoteConfigSettingsProvider;

  public FirebaseConfigModule_ProvidesFirebaseRemoteConfigFactory(FirebaseConfigModule module,
      Provider<FirebaseRemoteConfigSettings> firebaseRemoteConfigSettingsProvider) {
    this.module = module;
    this.firebaseRemoteConfigSettingsProvider = firebaseRemoteConfigSettingsProvider;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return provideInstance(module, firebaseRemoteConfigSettingsProvider);
  }

  public static FirebaseRemoteConfig provideInstance(FirebaseConfigModule module,
      Provider<FirebaseRemoteConfigSettings> firebaseRemoteConfigSettingsProvider) {
    // The settings are resolved before the module method runs, so any failure in building them
    // surfaces here before any remote config is created.
    return proxyProvidesFirebaseRemoteConfig(module, firebaseRemoteConfigSettingsProvider.get());
  }

  public static FirebaseConfigModule_ProvidesFirebaseRemoteConfigFactory create(
      FirebaseConfigModule module,
      Provider<FirebaseRemoteConfigSettings> firebaseRemoteConfigSettingsProvider) {
    return new FirebaseConfigModule_ProvidesFirebaseRemoteConfigFactory(module, firebaseRemoteConfigSettingsProvider);
  }

  public static FirebaseRemoteConfig proxyProvidesFirebaseRemoteConfig(FirebaseConfigModule instance,
      FirebaseRemoteConfigSettings firebaseRemoteConfigSettings) {
    // A null return from providesFirebaseRemoteConfig becomes a NullPointerException carrying this
    // message instead of a null injected value.
    return Preconditions.checkNotNull(instance.providesFirebaseRemoteConfig(firebaseRemoteConfigSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
