/*
 * Sends email and password or single sign-on requests through AccountActions and reports each
 * outcome twice: through the returned Observable and through the error and success PublishSubjects
 * that the screen listens to. signInState is shared mutable state. onError and onSuccess set it
 * before they emit, so a subscriber that reads getSignInState inside its handler sees the matching
 * state. Both request kinds use CATALOG scopes by default, and setters can replace those lists
 * before a request is built. Config-backed helpers expose an app id and theme colours.
 */
package axis.android.sdk.app.templates.page.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.auth.SsoErrorCode;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.AppConfigGeneral;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.ServiceError;
import axis.android.sdk.service.model.SingleSignOnRequest;
import axis.android.sdk.service.model.ThemeColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SignInViewModel {

    @NonNull
    private final AccountActions accountActions;
    private final ConfigActions configActions;
    /**
     * Holds CATALOG after construction; setScopes replaces the whole list used by later requests.
     */
    private List<AccountTokenRequest.ScopesEnum> scopes = new ArrayList<>();
    private List<SingleSignOnRequest.ScopesEnum> ssoScopes = new ArrayList<>();
    /**
     * Starts as DEFAULT and keeps the last outcome, because only onError and onSuccess ever change
     * it.
     */
    private SignInState signInState = SignInState.DEFAULT;
    /**
     * Subjects with no replay: only subscribers attached at the moment of emission receive an
     * event.
     */
    private final PublishSubject<String> error;
    private final PublishSubject<Boolean> success;

    public SignInViewModel(@NonNull AccountActions accountActions, @NonNull ConfigActions configActions) {
        this.accountActions = accountActions;
        this.configActions = configActions;
        scopes.add(AccountTokenRequest.ScopesEnum.CATALOG);
        ssoScopes.add(SingleSignOnRequest.ScopesEnum.CATALOG);
        error = PublishSubject.create();
        success = PublishSubject.create();
    }

    public String getFacebookAppId() {
        AppConfigGeneral generalConfig = configActions.getConfigModel().getGeneral();
        // Returns null when the config has no general section.
        return generalConfig != null ? generalConfig.getFacebookAppId() : null;
    }

    public Observable<ProfileDetail> signIn(@NonNull String email, @NonNull String password) {

        // onSuccess runs for each emitted profile and onError runs on failure; the error still
        // reaches the caller's subscriber after being forwarded.
        return accountActions
                .signIn(getTokenRequest(email, password))
                .doOnNext(profileDetail -> onSuccess())
                .doOnError(this::onError);
    }

    public Observable<ProfileDetail> signInWithSso(@NonNull String token, @NonNull String deviceId, @NonNull String userAgent) {

        return accountActions
                .signInWithSso(getSsoTokenRequest(token, deviceId, userAgent))
                .doOnNext(profileDetail -> onSuccess())
                .doOnError(this::onError);
    }

    /**
     * Works out the state from the failure. Any throwable that is not an AxisApiException gives
     * UNKNOWN with its own message, and an API error without a ServiceError body also gives
     * UNKNOWN, but with a null message. With a body, BAD_REQUEST gives BAD_CREDENTIALS and any
     * other code except INVALID_ACCESS_TOKEN gives SERVICE_ERROR. Example: an INVALID_ACCESS_TOKEN
     * response whose body code maps to ACCOUNT_NOT_LINKED gives SSO_ERROR_LINK_ACCOUNTS, while a
     * body code with no SsoErrorCode mapping gives BAD_CREDENTIALS.
     */
    protected void onError(Throwable throwable) {
        String message = null;
        signInState = SignInState.UNKNOWN;

        if (throwable instanceof AxisApiException) {

            AxisServiceError axisServiceError = ((AxisApiException) throwable).getAxisServiceError();
            if (axisServiceError != null && axisServiceError.getServiceError() != null) {
                ServiceError serviceError = axisServiceError.getServiceError();
                message = serviceError.getMessage();
                if (axisServiceError.getResponseCode() == HttpResponseCode.BAD_REQUEST.getValue()) {
                    signInState = SignInState.BAD_CREDENTIALS;
                } else if (axisServiceError.getResponseCode() == HttpResponseCode.INVALID_ACCESS_TOKEN.getValue()) {
                    if (getSsoServiceError(serviceError) != null) {
                        if (getSsoServiceError(serviceError) == SsoErrorCode.ACCOUNT_NOT_LINKED) {
                            signInState = SignInState.SSO_ERROR_LINK_ACCOUNTS;
                        } else {
                            signInState = SignInState.SSO_ERROR_DEFAULT;
                        }
                    } else {
                        signInState = SignInState.BAD_CREDENTIALS;
                    }
                } else {
                    signInState = SignInState.SERVICE_ERROR;
                }
            }
        } else {
            message = throwable.getMessage();
        }
        // Emitted only after signInState is final, so the fragment's handler reads the matching
        // state.
        error.onNext(message);
    }

    protected SsoErrorCode getSsoServiceError(@NonNull ServiceError serviceError) {
        return SsoErrorCode.fromInt(serviceError.getCode());
    }

    protected void onSuccess() {
        signInState = SignInState.SUCCESS;
        // The state is set before emitting, for the same reason as in onError.
        success.onNext(true);
    }

    protected AccountTokenRequest getTokenRequest(String email, String password) {
        final AccountTokenRequest request = new AccountTokenRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setScopes(scopes);
        return request;
    }

    protected SingleSignOnRequest getSsoTokenRequest(String token, String deviceId, String userAgent) {
        SingleSignOnRequest request = new SingleSignOnRequest();
        request.setToken(token);
        request.setDeviceId(deviceId);
        request.setUserAgent(userAgent);
        request.setScopes(ssoScopes);
        return request;
    }

    public boolean isFieldValid(String value) {
        // Throws a NullPointerException on null because trim runs first; values that are only
        // whitespace count as invalid.
        return !StringUtils.isNullOrEmpty(value.trim());
    }

    public List<AccountTokenRequest.ScopesEnum> getScopes() {
        return scopes;
    }

    public void setScopes(List<AccountTokenRequest.ScopesEnum> scopes) {
        this.scopes = scopes;
    }

    public PublishSubject<String> getError() {
        return error;
    }

    public PublishSubject<Boolean> getSuccess() {
        return success;
    }

    public SignInState getSignInState() {
        return signInState;
    }

    public List<SingleSignOnRequest.ScopesEnum> getSsoScopes() {
        return ssoScopes;
    }

    public void setSsoScopes(List<SingleSignOnRequest.ScopesEnum> ssoScopes) {
        this.ssoScopes = ssoScopes;
    }

    public List<String> getFacebookPermissions() {
        return Arrays.asList("public_profile", "email");
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    @Nullable
    public ThemeColor getComponentThemeColor() {
        // Returns null when the theme map has no "Component" entry.
        return getGlobalThemeColorMap().get("Component");
    }
}
