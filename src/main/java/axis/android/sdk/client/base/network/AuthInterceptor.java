/*
 * OkHttp interceptor that turns marker headers into bearer authorization and retries once after a
 * rejected token. Requests that carry both a "type" and a "scope" header get a token looked up in
 * SessionManager. When the server answers with the forbidden or invalid-token code, the token is
 * refreshed through an AuthorizationApi service from ApiHandler, stored back in SessionManager,
 * and the request is sent again. If the refresh fails, the response takes the refresh call's
 * status and error body.
 */
package axis.android.sdk.client.base.network;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AccessTokenType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.api.AuthorizationApi;
import axis.android.sdk.service.model.AccessToken;
import axis.android.sdk.service.model.ServiceError;
import axis.android.sdk.service.model.TokenRefreshRequest;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

public class AuthInterceptor implements Interceptor {

    private static final String TAG = AuthInterceptor.class.getSimpleName();

    private static final String HEADER_KEY_TYPE = "type";
    private static final String HEADER_KEY_SCOPE = "scope";

    private final SessionManager sessionManager;
    private final ApiHandler apiHandler;

    public AuthInterceptor(SessionManager sessionManager, ApiHandler apiHandler) {
        this.sessionManager = sessionManager;
        this.apiHandler = apiHandler;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();

        String authenticationType = originalRequest.header(HEADER_KEY_TYPE);
        String authenticationScope = originalRequest.header(HEADER_KEY_SCOPE);

        // Both marker headers are removed on every path, so the server never receives them, even
        // when no token is attached.
        Request.Builder newRequestBuilder = originalRequest
                .newBuilder()
                .removeHeader(HEADER_KEY_TYPE)
                .removeHeader(HEADER_KEY_SCOPE);

        // A request missing either marker, or with an empty one, passes through without
        // authorization.
        return !StringUtils.isNull(authenticationType) && !StringUtils.isNull(authenticationScope) ?
                handleAuthenticatedRequest(
                        chain,
                        originalRequest,
                        newRequestBuilder,
                        authenticationType,
                        authenticationScope) :
                chain.proceed(newRequestBuilder.build());
    }

    private Response handleAuthenticatedRequest(@NonNull Chain chain,
                                                Request originalRequest,
                                                Request.Builder newRequestBuilder,
                                                String authenticationType,
                                                String authenticationScope) throws IOException {
        //identify access token
        AccessToken currentAccessToken = null;
        // Only accountAuth and profileAuth select a token. Any other type leaves the token null,
        // so the request goes out without an Authorization header and no refresh is attempted.
        if (StringUtils.isEqual(authenticationType, "accountAuth")) {
            currentAccessToken = sessionManager.getAccessToken(AccessTokenType.USER_ACCOUNT.toString(), authenticationScope);
        } else if (StringUtils.isEqual(authenticationType, "profileAuth")) {
            currentAccessToken = sessionManager.getAccessToken(AccessTokenType.USER_PROFILE.toString(), authenticationScope);
        }

        //handle access token
        if (currentAccessToken != null) {
            // header replaces any existing Authorization value instead of adding a second one.
            newRequestBuilder.header("Authorization", "Bearer " + currentAccessToken.getValue());
        } else {
            AxisLogger.instance().w(TAG, "API request failed : access token is null");
        }

        newRequestBuilder.method(originalRequest.method(), originalRequest.body());
        Response response = chain.proceed(newRequestBuilder.build());

        boolean shouldRetry = response.code() == HttpResponseCode.FORBIDDEN.getValue() || response.code() == HttpResponseCode.INVALID_ACCESS_TOKEN.getValue();

        // A retry needs a token to refresh, so a rejected request that went out without one is
        // returned as it is.
        return shouldRetry && currentAccessToken != null ? refreshToken(chain, newRequestBuilder, currentAccessToken, response) : response;
    }

    private Response refreshToken(Chain chain,
                                  Request.Builder newRequestBuilder,
                                  AccessToken currentAccessToken,
                                  Response originalResponse) throws IOException {
        //prepare refresh request
        TokenRefreshRequest refreshRequest = new TokenRefreshRequest();
        refreshRequest.setToken(currentAccessToken.getValue());

        //get refresh response
        RefreshResponse refreshResponse = getRefreshResponse(refreshRequest);

        //evaluate refresh response
        if (refreshResponse.accessToken != null) {
            newRequestBuilder.header("Authorization", "Bearer " + refreshResponse.accessToken.getValue());
            // The rejected response is closed before proceeding again so that its body and
            // connection are released.
            originalResponse.close();
            // The retried response is returned without further checks, so a second rejection does
            // not trigger another refresh.
            return chain.proceed(newRequestBuilder.build());
        } else {
            if (refreshResponse.serviceError == null) {
                // Reached when the refresh call threw, or produced neither a body nor an error
                // body; the failure reaches the caller as an unchecked exception.
                throw new RuntimeException(refreshResponse.exception);
            }

            // The refresh error is serialised back to JSON under the original content type, so
            // ApiHandler.getServiceError reads it like any other error body.
            ResponseBody body = ResponseBody.create(
                    originalResponse.body().contentType(),
                    new Gson().toJson(refreshResponse.serviceError));
            originalResponse.close();

            // Keeps the original response as a base but takes the code, headers, request and
            // linked responses from the refresh call. A data call whose refresh fails with an
            // error status is therefore reported with that refresh status.
            return originalResponse.newBuilder()
                    .code(refreshResponse.httpResponse.code())
                    .body(body)
                    .cacheResponse(refreshResponse.httpResponse.cacheResponse())
                    .networkResponse(refreshResponse.httpResponse.networkResponse())
                    .priorResponse(refreshResponse.httpResponse.priorResponse())
                    .headers(refreshResponse.httpResponse.headers())
                    .request(refreshResponse.httpResponse.request())
                    .build();
        }
    }

    @NonNull
    private RefreshResponse getRefreshResponse(TokenRefreshRequest refreshRequest) {
        RefreshResponse refreshResponse = new RefreshResponse();
        try {
            AuthorizationApi authorizationService = apiHandler.createService(AuthorizationApi.class);
            // Runs the refresh synchronously inside the interceptor by blocking on the first
            // emission, passing the session's language code.
            retrofit2.Response<AccessToken> tokenApiResponse = authorizationService.refreshToken(refreshRequest, sessionManager.getLanguageCode()).toBlocking().first();

            if (tokenApiResponse.body() != null) {
                // The new token is stored before the retry so that later requests find it in
                // SessionManager.
                addToken(tokenApiResponse.body());
                refreshResponse.accessToken = tokenApiResponse.body();
            } else if (tokenApiResponse.errorBody() != null) {
                refreshResponse.serviceError = ApiHandler.getServiceError(tokenApiResponse.errorBody().string());
            }
            refreshResponse.httpResponse = tokenApiResponse.raw();

        } catch (Exception e) {
            // Any failure, including network or parsing errors, is captured rather than thrown,
            // and refreshToken decides how to report it.
            refreshResponse.exception = e;
        }
        return refreshResponse;
    }

    private void addToken(AccessToken accessToken) {
        try {
            sessionManager.addToken(accessToken);
        } catch (UnsupportedEncodingException | JSONException e) {
            // A storage failure is only logged, and the refreshed token is still used for the
            // retry.
            AxisLogger.instance().e(TAG, "Could not add access token to session manager : abort request ->", e);
        }
    }

    /**
     * Result holder for one refresh attempt: the token on success, the service error from an error
     * body, the raw HTTP response when the call completed, and the exception when it threw.
     */
    private class RefreshResponse {

        AccessToken accessToken;
        Response httpResponse;
        ServiceError serviceError;
        Throwable exception;
    }
}
