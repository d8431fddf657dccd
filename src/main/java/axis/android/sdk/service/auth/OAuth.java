/*
 * Bearer-token interceptor built on Oltu request builders: the constructor sets the grant or
 * response type from the flow, intercept adds the cached token, and updateAccessToken fetches one
 * when none is cached. The token sits in one volatile field that is read without locking and
 * written only under the instance lock, so concurrent requests share a single fetch.
 */
package axis.android.sdk.service.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest.AuthenticationRequestBuilder;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest.TokenRequestBuilder;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;
import org.apache.oltu.oauth2.common.message.types.ResponseType;
import org.apache.oltu.oauth2.common.token.BasicOAuthToken;

/**
 * Adds "Authorization: Bearer <token>" to requests that carry no Authorization header. Without a
 * token it first asks the token URL (resolved against the request URL) with the token request
 * built so far; a request the server rejects with 401 or 403 drops the token so the next request
 * asks again.
 */
public class OAuth implements Interceptor {

    /**
     * Gets the full token, with expiry and refresh token, after each successful fetch; tokens
     * passed to setAccessToken are not reported.
     */
    public interface AccessTokenListener {
        void notify(BasicOAuthToken token);
    }

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private volatile String accessToken;

    private final TokenRequestBuilder tokenRequestBuilder;
    private final AuthenticationRequestBuilder authenticationRequestBuilder;

    private AccessTokenListener accessTokenListener;

    public OAuth(OAuthFlow flow, String authorizationUrl, String tokenUrl, String scopes) {
        this.tokenRequestBuilder = OAuthClientRequest.tokenLocation(tokenUrl).setScope(scopes);
        this.authenticationRequestBuilder = OAuthClientRequest.authorizationLocation(authorizationUrl).setScope(scopes);
        setFlow(flow);
    }

    private void setFlow(OAuthFlow flow) {
        // The implicit flow changes only the authorization request's response type and sets no
        // grant type on the token builder, so a token fetch for that flow is sent without one.
        switch (flow) {
            case accessCode:
                tokenRequestBuilder.setGrantType(GrantType.AUTHORIZATION_CODE);
                break;
            case implicit:
                authenticationRequestBuilder.setResponseType(ResponseType.TOKEN.toString());
                break;
            case password:
                tokenRequestBuilder.setGrantType(GrantType.PASSWORD);
                break;
            case application:
                tokenRequestBuilder.setGrantType(GrantType.CLIENT_CREDENTIALS);
                break;
            default:
                break;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        // This check takes no lock; updateAccessToken checks again under the lock, so threads that
        // waited while another thread fetched find the token and make no second call.
        if (accessToken == null) {
            updateAccessToken(chain, request);
        }
        // Read once into a local so that the header and the later 401/403 check use the same token
        // even if another thread changes the field meanwhile.
        String token = accessToken;
        if (token != null) {
            request = request.newBuilder().addHeader("Authorization", "Bearer " + token).build();
        }
        Response response = chain.proceed(request);
        if (token != null && (response.code() == 401 || response.code() == 403)) {
            synchronized (this) {
                // Clears only the token this request used; a newer one already stored by another
                // thread is kept.
                if (token.equals(accessToken)) {
                    accessToken = null;
                }
            }
        }
        return response;
    }

    private synchronized void updateAccessToken(Chain chain, Request request) throws IOException {
        if (accessToken != null) {
            return;
        }
        OAuthClientRequest tokenRequest;
        try {
            tokenRequest = tokenRequestBuilder.buildBodyMessage();
        } catch (OAuthSystemException e) {
            throw new IOException(e);
        }
        // A path such as "/oauth/token" takes its scheme and host from the request being sent; if
        // it cannot be resolved, the request goes on without a token.
        HttpUrl tokenUrl = request.url().resolve(tokenRequest.getLocationUri());
        if (tokenUrl == null) {
            return;
        }
        Request.Builder tokenCall = new Request.Builder()
                .url(tokenUrl)
                .post(RequestBody.create(FORM, tokenRequest.getBody() != null ? tokenRequest.getBody() : ""));
        // The token call goes down the same chain, so the interceptors after this one apply to it
        // too.
        Response response = chain.proceed(tokenCall.build());
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
            String newToken = getString(json, "access_token");
            if (newToken == null) {
                return;
            }
            String expiresIn = getString(json, "expires_in");
            // Long.valueOf on non-numeric expires_in throws NumberFormatException, which the catch
            // below turns into "no token", the same as unparsable JSON.
            BasicOAuthToken oAuthToken = new BasicOAuthToken(newToken,
                    getString(json, "token_type"),
                    expiresIn != null ? Long.valueOf(expiresIn) : null,
                    getString(json, "refresh_token"),
                    getString(json, "scope"));
            setAccessToken(newToken);
            if (accessTokenListener != null) {
                accessTokenListener.notify(oAuthToken);
            }
        } catch (RuntimeException e) {
            // not a token response: the request goes on without a token
        } finally {
            // Closed on every path, early returns included, so the token response is always
            // released.
            response.close();
        }
    }

    private static String getString(JsonObject json, String name) {
        JsonElement element = json.get(name);
        // A missing key and JSON null both give null; a number comes back as its text, e.g. 3600
        // becomes "3600".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public synchronized void registerAccessTokenListener(AccessTokenListener accessTokenListener) {
        this.accessTokenListener = accessTokenListener;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public TokenRequestBuilder getTokenRequestBuilder() {
        return tokenRequestBuilder;
    }

    public AuthenticationRequestBuilder getAuthenticationRequestBuilder() {
        return authenticationRequestBuilder;
    }
}
