/*
 * Dagger factory that produces an ApiHandler by passing an AxisHttpClient, an AxisRetrofit and a
 * SessionManager to ApiModule.providesApiHandler. get delegates to the static provideInstance,
 * which resolves the three providers and hands the values to proxyProvidesApiHandler. create
 * builds the factory from the module and the providers.
 */
package axis.android.sdk.client.base.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesApiHandlerFactory implements Factory<ApiHandler> {
  private final ApiModule module;

  /**
   * The three providers are held unresolved, and nothing is fetched from them until get is called.
   */
  private final Provider<AxisHttpClient> httpClientProvider;

  private final Provider<AxisRetrofit> retrofitProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public ApiModule_ProvidesApiHandlerFactory(
      ApiModule module,
      Provider<AxisHttpClient> httpClientProvider,
      Provider<AxisRetrofit> retrofitProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.retrofitProvider = retrofitProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ApiHandler get() {
    return provideInstance(module, httpClientProvider, retrofitProvider, sessionManagerProvider);
  }

  public static ApiHandler provideInstance(
      ApiModule module,
      Provider<AxisHttpClient> httpClientProvider,
      Provider<AxisRetrofit> retrofitProvider,
      Provider<SessionManager> sessionManagerProvider) {
    // Java evaluates the arguments left to right: HTTP client, then Retrofit, then session
    // manager. If an earlier provider throws, the later ones are never asked.
    return proxyProvidesApiHandler(
        module, httpClientProvider.get(), retrofitProvider.get(), sessionManagerProvider.get());
  }

  public static ApiModule_ProvidesApiHandlerFactory create(
      ApiModule module,
      Provider<AxisHttpClient> httpClientProvider,
      Provider<AxisRetrofit> retrofitProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new ApiModule_ProvidesApiHandlerFactory(
        module, httpClientProvider, retrofitProvider, sessionManagerProvider);
  }

  public static ApiHandler proxyProvidesApiHandler(
      ApiModule instance,
      AxisHttpClient httpClient,
      AxisRetrofit retrofit,
      SessionManager sessionManager) {
    // If providesApiHandler returns null, this throws a NullPointerException carrying the message
    // instead of handing out a null ApiHandler.
    return Preconditions.checkNotNull(instance.providesApiHandler(httpClient, retrofit, sessionManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
