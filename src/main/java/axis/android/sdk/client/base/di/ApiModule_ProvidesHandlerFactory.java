/*
 * Dagger factory that supplies the main-looper Handler from ApiModule.providesHandler. Calls pass
 * through get and provideInstance to proxyProvidesHandler, which rejects a null result.
 */
package axis.android.sdk.client.base.di;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final ApiModule module;

  public ApiModule_ProvidesHandlerFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    return provideInstance(module);
  }

  public static Handler provideInstance(ApiModule module) {
    return proxyProvidesHandler(module);
  }

  public static ApiModule_ProvidesHandlerFactory create(ApiModule module) {
    return new ApiModule_ProvidesHandlerFactory(module);
  }

  /**
   * Each direct call creates a new Handler on the main looper, so one instance is shared only if
   * the component scopes it.
   */
  public static Handler proxyProvidesHandler(ApiModule instance) {
    return Preconditions.checkNotNull(instance.providesHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
