/*
 * Singleton API client that wires the SDK's OkHttp and Retrofit setup into the inherited ApiClient
 * builders and then creates Retrofit service instances. The constructor runs createAdapter. That
 * call seeds the OkHttp builder from AxisHttpClient, appends the auth and base-URL-selection
 * interceptors, and takes the Retrofit builder from AxisRetrofit. createService then builds a
 * fresh client and Retrofit from those shared builders. The static helpers parse error bodies into
 * ServiceError for observers, interceptors and wrappers.
 */
package axis.android.sdk.client.base.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.util.ControlAssistance;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.ApiClient;
import axis.android.sdk.service.model.ServiceError;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Retrofit;

@Singleton
public class ApiHandler extends ApiClient {

    private final static String TAG = ApiHandler.class.getSimpleName();
    private final AxisHttpClient httpClient;
    private final AxisRetrofit retrofit;
    private final SessionManager sessionManager;

    @Inject
    public ApiHandler(@NonNull AxisHttpClient httpClient, @NonNull AxisRetrofit retrofit, @NonNull SessionManager sessionManager) {
        this.httpClient = httpClient;
        this.retrofit = retrofit;
        this.sessionManager = sessionManager;

        // Runs in the constructor so the OkHttp and adapter builders are configured before any
        // createService call.
        createAdapter();
    }

    @NonNull
    public static String validateBaseUrl(@NonNull String baseUrl) {
        String validatedBaseUrl = baseUrl;

        if (!StringUtils.isNull(baseUrl)) {
            if (ControlAssistance.isValidUrl(baseUrl)) {
                if (!baseUrl.endsWith("/")) {
                    validatedBaseUrl = baseUrl + "/";
                }
            } else {
                AxisLogger.instance().e(TAG, "Invalid Base Url");
            }
        } else {
            AxisLogger.instance().e(TAG, "Base Url should not be empty");
        }

        return validatedBaseUrl;
    }

    @Nullable
    public static ServiceError getServiceError(String responseBody) {
        // Returns null when the body is not valid JSON for ServiceError, and ApiResponseObserver
        // treats that as an unidentified error.
        return JsonUtils.deserializeFromJson(responseBody, ServiceError.class);
    }

    @Deprecated
    @Nullable
    public static AxisServiceError getAxisServiceError(String responseBody) {
        return JsonUtils.deserializeFromJson(responseBody, AxisServiceError.class);
    }

    @Deprecated
    @Nullable
    public static AxisServiceError getAxisServiceError(String responseBody, int responseCode) {
        //TODO implement serviceError replacement method
        ServiceError result = getServiceError(responseBody);
        // Always returns a wrapper, even when the parsed ServiceError is null, so callers must
        // check getServiceError as ResponseWrapper does.
        return new AxisServiceError(result, responseCode);
    }

    public Retrofit.Builder createAdapter() {
        configureFromOkclient(httpClient.getOkHttpClient().build());

        addAuthToOkBuilder();
        // Interceptors run in the order they are added, so the auth interceptor sees each request
        // before base URL selection does.
        addBaseUrlSelectionToOkBuilder();
        setAdapterBuilder(retrofit.getRetrofitBuilder());

        return getAdapterBuilder();
    }

    public void addAuthToOkBuilder() {
        // auth interceptor
        getOkBuilder().addInterceptor(new AuthInterceptor(sessionManager, this));
    }

    public void addBaseUrlSelectionToOkBuilder() {
        getOkBuilder().addInterceptor(new BaseUrlSelectionInterceptor(retrofit.getBaseUrl(), retrofit.getBaseUrlCdn()));
    }

    @Override
    public <S> S createService(Class<S> serviceClass) {
        // Builds a new OkHttpClient and Retrofit on every call from the shared builders, so
        // interceptors already on the builder apply to every service created afterwards.
        return getAdapterBuilder().client(getOkBuilder().build()).build().create(serviceClass);
    }
}
