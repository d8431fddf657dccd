/*
 * Dagger module that builds the networking singletons: an HTTP client tied to the Application, a
 * Retrofit wrapper over the main and CDN base URLs, an ApiHandler that combines both with the
 * SessionManager, and a main-thread Handler. The constructor passes both URLs through
 * ApiHandler.validateBaseUrl once, and providesAxisRetrofit uses the stored results.
 */
package axis.android.sdk.client.base.di;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApiModule {

    private final String baseUrl;
    private final String baseUrlCdn;

    public ApiModule(@NonNull String baseUrl, @NonNull String baseUrlCdn) {
        this.baseUrl = ApiHandler.validateBaseUrl(baseUrl);
        this.baseUrlCdn = ApiHandler.validateBaseUrl(baseUrlCdn);
    }

    @Provides
    @Singleton
    @NonNull
    AxisHttpClient providesAxisHttpClient(Application application) {
        return new AxisHttpClient(application);
    }

    @Provides
    @Singleton
    @NonNull
    AxisRetrofit providesAxisRetrofit() {
        return new AxisRetrofit(baseUrl, baseUrlCdn);
    }

    @Provides
    @Singleton
    @NonNull
    ApiHandler providesApiHandler(@NonNull AxisHttpClient httpClient, @NonNull AxisRetrofit retrofit,
                                  SessionManager sessionManager) {
        return new ApiHandler(httpClient, retrofit, sessionManager);
    }

    /**
     * The Handler is bound to the main looper, so runnables posted to it run on the UI thread.
     */
    @Provides
    @Singleton
    @NonNull
    Handler providesHandler(){
        return new Handler(Looper.getMainLooper());
    }

}
