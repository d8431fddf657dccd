/*
 * Dagger factory that obtains an AxisRetrofit from ApiModule.providesAxisRetrofit and needs no
 * other dependencies, because the module already holds both base URLs. get, provideInstance and
 * proxyProvidesAxisRetrofit chain to that single call, and its result is null-checked.
 */
package axis.android.sdk.client.base.di;

import axis.android.sdk.client.base.network.AxisRetrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvidesAxisRetrofitFactory implements Factory<AxisRetrofit> {
  private final ApiModule module;

  public ApiModule_ProvidesAxisRetrofitFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public AxisRetrofit get() {
    return provideInstance(module);
  }

  public static AxisRetrofit provideInstance(ApiModule module) {
    return proxyProvidesAxisRetrofit(module);
  }

  public static ApiModule_ProvidesAxisRetrofitFactory create(ApiModule module) {
    return new ApiModule_ProvidesAxisRetrofitFactory(module);
  }

  /**
   * Each call makes the module build a new AxisRetrofit, so reuse depends on the component's
   * Singleton scoping.
   */
  public static AxisRetrofit proxyProvidesAxisRetrofit(ApiModule instance) {
    return Preconditions.checkNotNull(instance.providesAxisRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
