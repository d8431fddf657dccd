/*
 * Holds the regular and CDN base URLs and produces a Retrofit builder preset with converters and
 * RxJava call adapters. ApiHandler takes the builder for its services and passes both URLs to
 * BaseUrlSelectionInterceptor.
 */
package axis.android.sdk.client.base.network;

import androidx.annotation.NonNull;

import axis.android.sdk.service.DateTimeTypeAdapter;
import axis.android.sdk.service.GsonCustomConverterFactory;
import axis.android.sdk.service.LocalDateTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AxisRetrofit {

    private final String baseUrl;
    private final String baseUrlCdn;

    public AxisRetrofit(String baseUrl, String baseUrlCdn) {
        this.baseUrl = baseUrl;
        this.baseUrlCdn = baseUrlCdn;
    }

    @NonNull
    public Retrofit.Builder getRetrofitBuilder() {
        // The builder starts on the CDN URL. The scalars converter is registered before Gson so
        // plain String and primitive bodies are handled as text. Both the RxJava 1 and RxJava 2
        // adapters are added, so service interfaces may return either observable style.
        return new Retrofit.Builder()
                .baseUrl(baseUrlCdn)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonCustomConverterFactory.create(providesGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    @NonNull
    public Gson providesGson() {
        // Registers Joda DateTime and LocalDate adapters so those types serialize through the
        // service package's type adapters.
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseUrlCdn() {
        return baseUrlCdn;
    }
}
