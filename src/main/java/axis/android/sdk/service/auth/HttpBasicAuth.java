/*
 * Interceptor that adds Basic credentials set through setCredentials; until both values are set,
 * requests pass through unchanged.
 */
package axis.android.sdk.service.auth;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a Basic Authorization header unless the request already carries one or no credentials are
 * set.
 */
public class HttpBasicAuth implements Interceptor {

    private String username;
    private String password;

    /**
     * Both values are replaced together; passing null for either stops the header from being
     * added.
     */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An empty string still counts as set; Credentials.basic Base64-encodes
        // "username:password" behind "Basic ".
        if (request.header("Authorization") == null && username != null && password != null) {
            request = request.newBuilder()
                    .addHeader("Authorization", Credentials.basic(username, password))
                    .build();
        }
        return chain.proceed(request);
    }
}
