/*
 * Runs the account authorization requests on a background thread, unwraps each response so that
 * server errors arrive as stream errors, and saves any returned tokens into the shared
 * SessionManager as a side effect before subscribers see them. The legacy Rx and Rx2 variants
 * follow the same path of background call, then unwrap, then save. Each request sends the language
 * code that SessionManager holds at the moment the method is called. Sign-out clears the stored
 * tokens and the account id whether the server call succeeds or fails. Device code generation only
 * passes its result through and stores nothing.
 */
package axis.android.sdk.client.account.auth;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.api.AuthorizationApi;
import axis.android.sdk.service.model.AccessToken;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.DeviceAuthorizationCode;
import axis.android.sdk.service.model.DeviceRegistrationRequest;
import axis.android.sdk.service.model.ProfileTokenRequest;
import axis.android.sdk.service.model.SingleSignOnRequest;
import axis.android.sdk.service.model.TokenRefreshRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.inject.Singleton;

import org.json.JSONException;

import rx.Observable;

/**
 * for account authentication operations
 */
@Singleton
public class AuthActions {

    /**
     * Log tag for the token-saving failures below.
     */
    private static final String TAG = "AuthActions";

    /**
     * Built once in the constructor from the ApiHandler and reused by every request method.
     */
    private final AuthorizationApi authorizationApi;
    private final SessionManager sessionManager;

    public AuthActions(ApiHandler apiHandler, SessionManager sessionManager) {
        this.authorizationApi = apiHandler.createService(AuthorizationApi.class);
        this.sessionManager = sessionManager;
    }

    /**
     * authorise account
     *
     * @param tokenRequest AccountTokenRequest
     * @return Observable<List<AccessToken>>
     */
    public Observable<List<AccessToken>> authorizeAccount(AccountTokenRequest tokenRequest) {
        // The language code is read now, when the call is built, not when the stream is
        // subscribed. Tokens are stored in doOnNext, so they are already in the session before any
        // downstream observer receives the list.
        return RxUtils.inBackground(authorizationApi.getAccountToken(tokenRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(this::saveAccessTokens);
    }

    /**
     * authorise account in rx2
     *
     * @param tokenRequest AccountTokenRequest
     * @return Observable<List<AccessToken>>
     */
    public io.reactivex.Observable<List<AccessToken>> authorizeAccountRx2(AccountTokenRequest tokenRequest) {
        // Same flow as authorizeAccount, but it uses the Rx2 helpers, so callers get an
        // io.reactivex Observable; the tokens are still saved through saveAccessTokens.
        return RxUtils.inBackgroundRx2(authorizationApi.getAccountTokenRx2(tokenRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .doOnNext(this::saveAccessTokens);
    }

    /**
     * authorise account profile
     *
     * @param profileTokenRequest ProfileTokenRequest
     * @return Observable<List<AccessToken>>
     */
    public Observable<List<AccessToken>> authorizeProfile(ProfileTokenRequest profileTokenRequest) {
        return RxUtils.inBackground(authorizationApi.getProfileToken(profileTokenRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(this::saveAccessTokens);
    }

    /**
     * refresh account token
     *
     * @param tokenRefreshRequest TokenRefreshRequest
     * @return Observable<AccessToken>
     */
    public Observable<AccessToken> refreshToken(TokenRefreshRequest tokenRefreshRequest) {
        // A refresh returns one token, so it goes through saveAccessToken (addToken) and not the
        // list version.
        return RxUtils.inBackground(authorizationApi.refreshToken(tokenRefreshRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(this::saveAccessToken);
    }

    /**
     * authorize account using SSO service
     *
     * @param request SingleSignOnRequest
     * @return Observable<List<AccessToken>>
     */
    public Observable<List<AccessToken>> authorizeAccountWithSso(SingleSignOnRequest request) {
        return RxUtils.inBackground(authorizationApi.singleSignOn(request, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(this::saveAccessTokens);
    }

    /**
     * do sign out request
     *
     * @return Observable<Void>
     */
    public Observable<Void> signOut() {
        // handleSignOut runs on both the success and the error path, so the local session is
        // cleared even if the server call fails. doOnError only observes the error, and the
        // subscriber still receives it.
        return RxUtils.inBackground(authorizationApi.signOut(sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(responseVoidResponse -> handleSignOut())
                .doOnError(throwable -> handleSignOut());
    }

    /**
     * Protected, so a subclass can change what sign-out clears. The tokens are removed first and
     * the account id second.
     */
    protected void handleSignOut() {
        sessionManager.removeAllTokens();
        sessionManager.clearAccountId();
    }

    /**
     * A null list is skipped. Encoding or JSON failures while storing are logged and swallowed, so
     * the stream still emits the tokens even if they were not persisted.
     */
    private void saveAccessTokens(List<AccessToken> accessTokens) {
        try {
            if (accessTokens != null) {
                sessionManager.addTokens(accessTokens);
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            AxisLogger.instance().e(TAG, "Could not save access tokens to session manager", e);
        }
    }

    /**
     * Saves one token. As with the list version, a storage failure is only logged and the token
     * still flows downstream.
     */
    private void saveAccessToken(AccessToken accessToken) {
        try {
            sessionManager.addToken(accessToken);
        } catch (UnsupportedEncodingException | JSONException e) {
            AxisLogger.instance().e(TAG, "Could not save access tokens to session manager", e);
        }
    }

    /**
     * Generate Device Authorisation Code
     *
     * @param request device registration request
     * @return Observable<DeviceAuthorizationCode>
     */
    public io.reactivex.Observable<DeviceAuthorizationCode> generateDeviceAuthorizationCode(DeviceRegistrationRequest request) {
        // Unlike the other requests, nothing is written to the session here: the unwrapped
        // authorization code is returned as is.
        return RxUtils.inBackgroundRx2(authorizationApi.generateDeviceAuthorizationCodeRx2(request, sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());

    }
}
