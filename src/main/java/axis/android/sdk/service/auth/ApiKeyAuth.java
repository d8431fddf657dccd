/*
 * OkHttp interceptor that adds the key to each outgoing request at the place named by location; a
 * key changed through setApiKey applies to the requests that follow.
 */
package axis.android.sdk.service.auth;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the API key as a header or as a query parameter named paramName. Nothing is added while no
 * key is set.
 */
public class ApiKeyAuth implements Interceptor {
    private final String location;
    private final String paramName;

    private String apiKey;

    public ApiKeyAuth(String location, String paramName) {
        this.location = location;
        this.paramName = paramName;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (apiKey == null) {
            return chain.proceed(request);
        }
        // Only "query" and "header" are matched, exactly and case-sensitively; any other location
        // sends the request unchanged.
        if ("query".equals(location)) {
            // Appended rather than replaced, here and for the header, so a request already
            // carrying paramName ends up with two values.
            HttpUrl url = request.url().newBuilder().addQueryParameter(paramName, apiKey).build();
            request = request.newBuilder().url(url).build();
        } else if ("header".equals(location)) {
            request = request.newBuilder().addHeader(paramName, apiKey).build();
        }
        return chain.proceed(request);
    }
}
