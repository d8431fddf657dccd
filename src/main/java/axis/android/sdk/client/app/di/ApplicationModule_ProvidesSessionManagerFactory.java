/*
 * Dagger factory that supplies a SessionManager by calling
 * ApplicationModule.providesSessionManager. get, provideInstance and proxyProvidesSessionManager
 * form a chain that ends in that one call. The factory does no caching, so each get builds a new
 * SessionManager unless the component wraps it in a scoping provider.
 */
package axis.android.sdk.client.app.di;

import axis.android.sdk.client.account.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesSessionManagerFactory
    implements Factory<SessionManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesSessionManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SessionManager get() {
    return provideInstance(module);
  }

  public static SessionManager provideInstance(ApplicationModule module) {
    return proxyProvidesSessionManager(module);
  }

  public static ApplicationModule_ProvidesSessionManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesSessionManagerFactory(module);
  }

  /**
   * If the module returns null, this throws a NullPointerException carrying the given message
   * instead of returning null.
   */
  public static SessionManager proxyProvidesSessionManager(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providesSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
