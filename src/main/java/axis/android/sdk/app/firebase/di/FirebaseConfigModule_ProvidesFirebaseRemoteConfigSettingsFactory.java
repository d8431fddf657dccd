/*
 * Supplies FirebaseRemoteConfigSettings from the module's no-argument
 * providesFirebaseRemoteConfigSettings, which is the type the remote config factory takes as its
 * input. The instance get, the static provideInstance and the proxy form a straight chain down to
 * that module call.
 */
package axis.android.sdk.app.firebase.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseConfigModule_ProvidesFirebaseRemoteConfigSettingsFactory implements Factory<FirebaseRemoteConfigSettings> {
  private final FirebaseConfigModule module;

  public FirebaseConfigModule_ProvidesFirebaseRemoteConfigSettingsFactory(
      FirebaseConfigModule module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfigSettings get() {
    return provideInstance(module);
  }

  public static FirebaseRemoteConfigSettings provideInstance(FirebaseConfigModule module) {
    return proxyProvidesFirebaseRemoteConfigSettings(module);
  }

  public static FirebaseConfigModule_ProvidesFirebaseRemoteConfigSettingsFactory create(
      FirebaseConfigModule module) {
    return new FirebaseConfigModule_ProvidesFirebaseRemoteConfigSettingsFactory(module);
  }

  public static FirebaseRemoteConfigSettings proxyProvidesFirebaseRemoteConfigSettings(
      FirebaseConfigModule instance) {
    // checkNotNull turns a null settings object into an immediate NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.providesFirebaseRemoteConfigSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
