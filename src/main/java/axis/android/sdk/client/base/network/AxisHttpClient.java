/*
 * Builds the OkHttp configuration that ApiHandler starts from: a connectivity check, Stetho
 * network inspection, HTTP logging, a disk cache under the app cache directory and fixed timeouts.
 * Each getOkHttpClient call returns a new builder, so callers can add interceptors without
 * affecting other builders. The application must be an AxisApplication, since its debug flag picks
 * the logging level.
 */
package axis.android.sdk.client.base.network;

import static axis.android.sdk.client.base.network.ApiConstants.CACHE_CONTROL;
import static axis.android.sdk.client.base.network.ApiConstants.CACHE_MAX_AGE;
import static axis.android.sdk.client.base.network.ApiConstants.CACHE_MAX_STALE;
import static axis.android.sdk.client.base.network.ApiConstants.CACHE_SIZE;
import static axis.android.sdk.client.base.network.ApiConstants.DEFAULT_CONNECT_TIMEOUT;
import static axis.android.sdk.client.base.network.ApiConstants.DEFAULT_READ_TIMEOUT;
import static axis.android.sdk.client.base.network.ApiConstants.DEFAULT_WRITE_TIMEOUT;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.base.exception.AxisException;
import axis.android.sdk.client.util.ControlAssistance;
import axis.android.sdk.common.log.AxisLogger;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class AxisHttpClient {

    private final static String TAG = AxisHttpClient.class.getSimpleName();

    /**
     * Used for the cache directory, the debug-build check and the connectivity checks.
     */
    public final Application application;

    public AxisHttpClient(Application application) {
        this.application = application;
    }

    @NonNull
    public OkHttpClient.Builder getOkHttpClient() {
        // The connectivity interceptor is added first, so an offline request fails before logging
        // runs. The cast throws ClassCastException for any other Application type. Debug builds
        // log request and response lines (BASIC), and other builds log nothing. Timeouts are 6 s
        // to connect and 10 s each to read and write.
        return new OkHttpClient.Builder()
                .addInterceptor(getNetworkConnectionInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(getLoggingInterceptor(((AxisApplication) application).isDebugBuild()
                        ? HttpLoggingInterceptor.Level.BASIC : HttpLoggingInterceptor.Level.NONE))
                .cache(provideCache(application))
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    @Nullable
    private Cache provideCache(@NonNull Application application) {
        Cache cache = null;
        try {
            cache = new Cache(new File(application.getCacheDir(), "http-cache"),
                    CACHE_SIZE * 1024 * 1024);
        } catch (Exception e) {
            AxisLogger.instance().e(TAG, "Could not create cache", e);
        }
        return cache;
    }

    @NonNull
    private Interceptor provideCacheInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());

            // re-write response header to force use of cache
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(CACHE_MAX_AGE, TimeUnit.MINUTES)
                    .build();

            return response.newBuilder()
                    .header(CACHE_CONTROL, cacheControl.toString())
                    .build();
        };
    }

    @NonNull
    private Interceptor getOfflineCacheInterceptor(@NonNull Application application) {
        return chain -> {
            Request request = chain.request();

            try {
                if (!ControlAssistance.isNetworkAvailable(application)) {
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(CACHE_MAX_STALE, TimeUnit.DAYS)
                            .build();

                    request = request.newBuilder()
                            .cacheControl(cacheControl)
                            .build();
                }
            } catch (AxisException e) {
                AxisLogger.instance().e(TAG, e);
            }

            return chain.proceed(request);
        };
    }

    @NonNull
    public Interceptor getLoggingInterceptor(HttpLoggingInterceptor.Level logLevel) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(logLevel);
        return httpLoggingInterceptor;
    }

    @NonNull
    private Interceptor getNetworkConnectionInterceptor() {
        return chain -> {

            if (!axis.android.sdk.common.util.ControlAssistance.isNetworkAvailable(application)) {
                throw new NoConnectivityException();
            }

            return chain.proceed(chain.request());
        };
    }

}
