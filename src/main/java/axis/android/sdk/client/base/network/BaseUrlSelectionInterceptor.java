package axis.android.sdk.client.base.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retrofit is built on the CDN base URL. Requests that are not cacheable public reads, i.e. any
 * request other than GET or any request carrying an Authorization header, are moved to the main
 * base URL; everything else stays on the CDN.
 */
public class BaseUrlSelectionInterceptor implements Interceptor {

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String METHOD_GET = "GET";

    private final String baseUrl;
    private final String baseUrlCdn;

    public BaseUrlSelectionInterceptor(String baseUrl, String baseUrlCdn) {
        this.baseUrl = baseUrl;
        this.baseUrlCdn = baseUrlCdn;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        boolean needsMainUrl = !METHOD_GET.equals(request.method())
                || request.header(HEADER_AUTHORIZATION) != null;
        if (needsMainUrl && baseUrl != null && baseUrlCdn != null && !baseUrl.equals(baseUrlCdn)) {
            String url = request.url().toString();
            String cdn = ApiHandler.validateBaseUrl(baseUrlCdn);
            if (url.startsWith(cdn)) {
                HttpUrl newUrl = HttpUrl.parse(ApiHandler.validateBaseUrl(baseUrl) + url.substring(cdn.length()));
                if (newUrl != null) {
                    request = request.newBuilder().url(newUrl).build();
                }
            }
        }
        return chain.proceed(request);
    }
}
