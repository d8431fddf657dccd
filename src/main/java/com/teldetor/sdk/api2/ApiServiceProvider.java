/*
 * Builds, on first use, one OkHttpClient and one Retrofit-backed ApiService, and caches both in
 * static fields that later calls reuse. getApiService reads the backend domain from HboSdk on
 * every call, but only the first call's domain is used: both builders return early once their
 * field is set, so a later domain change has no effect. The client must exist before Retrofit is
 * built, because buildRetrofit passes httpClient into the builder.
 */
package com.teldetor.sdk.api2;

import android.util.ArrayMap;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api.ApiService;
import com.teldetor.sdk.api.HboApiService;
import com.onwardsmg.onwardssdk.http.NotJsonResponseConverterFactory;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiServiceProvider {
    
    /**
     * Used as the connect, read and write timeout of the shared client.
     */
    private static int timeoutSeconds = 60;
    
    private static OkHttpClient httpClient;
    
    private static ApiService apiService;
    
    static ArrayMap<String, String> headers = new ArrayMap<>();
    
    public static ApiService getApiService() {
        String baseDomain = HboSdk.getBackendDomain();
        // Must run before buildRetrofit, which reads httpClient.
        buildHttpClient(baseDomain);
        buildRetrofit(baseDomain);
        return apiService;
    }
    
    private static Interceptor createRequestInterceptor() {
        return new RequestInterceptor();
    }
    
    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing, although it stays in the chain.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }
    
    private static void buildRetrofit(String baseDomain) {
        // Once cached, later calls ignore baseDomain.
        if (apiService == null) {
            // Retrofit asks the converter factories in the order they were added, so
            // NotJsonResponseConverterFactory gets the first chance at every type and the JSON
            // factory handles whatever it declines.
            Retrofit.Builder serviceBuilder = new Retrofit.Builder().client(httpClient)
                    .baseUrl(baseDomain)
                    .addConverterFactory(NotJsonResponseConverterFactory.create())
                    .addConverterFactory(JsonConverterFactory.createDefault())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            apiService = new ApiService(serviceBuilder.build().create(HboApiService.class));
        }
    }
    
    private static boolean verifyHost(String hostname, SSLSession session) {
        // Delegates to the platform default verifier, so a host is accepted only when the default
        // check accepts it.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
    
    private static void buildHttpClient(String baseUrl) {
        if (httpClient == null) {
            Interceptor requestInterceptor = createRequestInterceptor();
            HttpLoggingInterceptor loggingInterceptor = createLoggingInterceptor();
            
            String host = baseUrl.replace("https://", "")
                    .replace("http://", "");
            int index = host.indexOf("/");
            if (index != -1) {
                host = host.substring(0, index);
            }
            
            int portIndex = host.indexOf(":");
            if (portIndex != -1) {
                host = host.substring(0, portIndex);
            }
            
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .hostnameVerifier(ApiServiceProvider::verifyHost)
                    .addNetworkInterceptor(requestInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .retryOnConnectionFailure(true);
            
            // Forces direct connections, ignoring any system proxy settings.
            httpBuilder.proxy(Proxy.NO_PROXY);
            httpClient = httpBuilder.build();
        }
    }
}
