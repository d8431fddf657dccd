/*
 * Dagger factory for ApiHandler that supplies its three dependencies through providers. get
 * resolves each provider at call time and constructs a new ApiHandler, whose constructor
 * immediately configures its adapters. create wraps the providers into a factory, and
 * newApiHandler builds an instance directly from ready objects without any provider.
 */
package axis.android.sdk.client.base.network;

import axis.android.sdk.client.account.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiHandler_Factory implements Factory<ApiHandler> {
    private final Provider<AxisHttpClient> httpClientProvider;
    private final Provider<AxisRetrofit> retrofitProvider;
    private final Provider<SessionManager> sessionManagerProvider;

    public ApiHandler_Factory(Provider<AxisHttpClient> httpClientProvider, Provider<AxisRetrofit> retrofitProvider, Provider<SessionManager> sessionManagerProvider) {
        this.httpClientProvider = httpClientProvider;
        this.retrofitProvider = retrofitProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    @Override
    public ApiHandler get() {
        // The factory keeps no instance, so each call resolves all three providers again and
        // constructs and configures a new ApiHandler.
        return provideInstance(httpClientProvider, retrofitProvider, sessionManagerProvider);
    }

    public static ApiHandler provideInstance(Provider<AxisHttpClient> httpClientProvider, Provider<AxisRetrofit> retrofitProvider, Provider<SessionManager> sessionManagerProvider) {
        return new ApiHandler(httpClientProvider.get(), retrofitProvider.get(), sessionManagerProvider.get());
    }

    public static ApiHandler_Factory create(Provider<AxisHttpClient> httpClientProvider, Provider<AxisRetrofit> retrofitProvider, Provider<SessionManager> sessionManagerProvider) {
        return new ApiHandler_Factory(httpClientProvider, retrofitProvider, sessionManagerProvider);
    }

    public static ApiHandler newApiHandler(AxisHttpClient httpClient, AxisRetrofit retrofit, SessionManager sessionManager) {
        return new ApiHandler(httpClient, retrofit, sessionManager);
    }
}
