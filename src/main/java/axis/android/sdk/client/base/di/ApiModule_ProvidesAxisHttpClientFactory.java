/*
 * Dagger factory that builds an AxisHttpClient by resolving the Application from its provider and
 * passing it to ApiModule.providesAxisHttpClient. get goes through provideInstance to
 * proxyProvidesAxisHttpClient, which adds a null check on the module's result.
 */
package axis.android.sdk.client.base.di;

import android.app.Application;

import axis.android.sdk.client.base.network.AxisHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesAxisHttpClientFactory implements Factory<AxisHttpClient> {
  private final ApiModule module;

  /**
   * The Application provider is kept unresolved until a client is requested.
   */
  private final Provider<Application> applicationProvider;

  public ApiModule_ProvidesAxisHttpClientFactory(ApiModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AxisHttpClient get() {
    return provideInstance(module, applicationProvider);
  }

  public static AxisHttpClient provideInstance(ApiModule module,
      Provider<Application> applicationProvider) {
    // The Application is fetched on each call, not when the factory is created.
    return proxyProvidesAxisHttpClient(module, applicationProvider.get());
  }

  public static ApiModule_ProvidesAxisHttpClientFactory create(ApiModule module,
      Provider<Application> applicationProvider) {
    return new ApiModule_ProvidesAxisHttpClientFactory(module, applicationProvider);
  }

  public static AxisHttpClient proxyProvidesAxisHttpClient(ApiModule instance,
      Application application) {
    // If the module returns null, this throws a NullPointerException carrying the stated message.
    return Preconditions.checkNotNull(instance.providesAxisHttpClient(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
