/*
 * Dagger factory that builds a FirebaseConfigProvider by passing a FirebaseConfigModel into
 * FirebaseConfigProviderModule.providesFirebaseConfigProvider. get() hands the stored module and
 * model provider to the static provideInstance. That method resolves the model and calls the
 * proxy, which refuses a null result.
 */
package axis.android.sdk.app.di;

import axis.android.sdk.app.firebase.FirebaseConfigModel;
import axis.android.sdk.downloads.provider.FirebaseConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseConfigProviderModule_ProvidesFirebaseConfigProviderFactory implements Factory<FirebaseConfigProvider> {
  private final FirebaseConfigProviderModule module;

  /**
   * Held as a Provider, so it is queried on every get() rather than at construction; whether the
   * same model comes back each time depends on that provider's own binding.
   */
  private final Provider<FirebaseConfigModel> firebaseConfigModelProvider;

  public FirebaseConfigProviderModule_ProvidesFirebaseConfigProviderFactory(FirebaseConfigProviderModule module,
      Provider<FirebaseConfigModel> firebaseConfigModelProvider) {
    this.module = module;
    this.firebaseConfigModelProvider = firebaseConfigModelProvider;
  }

  @Override
  public FirebaseConfigProvider get() {
    return provideInstance(module, firebaseConfigModelProvider);
  }

  public static FirebaseConfigProvider provideInstance(FirebaseConfigProviderModule module,
      Provider<FirebaseConfigModel> firebaseConfigModelProvider) {
    // The model is fetched here, at call time, so creating the factory does not force the model to
    // be built.
    return proxyProvidesFirebaseConfigProvider(module, firebaseConfigModelProvider.get());
  }

  public static FirebaseConfigProviderModule_ProvidesFirebaseConfigProviderFactory create(
      FirebaseConfigProviderModule module, Provider<FirebaseConfigModel> firebaseConfigModelProvider) {
    return new FirebaseConfigProviderModule_ProvidesFirebaseConfigProviderFactory(module, firebaseConfigModelProvider);
  }

  public static FirebaseConfigProvider proxyProvidesFirebaseConfigProvider(
      FirebaseConfigProviderModule instance, FirebaseConfigModel firebaseConfigModel) {
    // A null from the module method raises a NullPointerException with this message instead of
    // being injected.
    return Preconditions.checkNotNull(instance.providesFirebaseConfigProvider(firebaseConfigModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
