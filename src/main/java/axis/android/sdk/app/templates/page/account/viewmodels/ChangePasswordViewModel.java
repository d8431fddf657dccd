/*
 * Changes the account password in two steps: the current password first re-authorizes the account
 * for the settings scope, then the new password is sent. Results reach the UI through
 * messageSuccess and messageError. The kind of the last error is also kept in currentState for
 * getCurrentState. ResponseWrapper routes HTTP errors back to the onError overloads here. The
 * length helpers let the UI check input before calling changePassword.
 */
package axis.android.sdk.app.templates.page.account.viewmodels;

import axis.android.sdk.app.base.BaseServiceViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.ChangePasswordRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChangePasswordViewModel extends BaseServiceViewModel<ChangePasswordViewModel.ChangePasswordState> implements ResponseListener {
    private final AccountActions accountActions;
    private final AuthActions authActions;
    private ChangePasswordState currentState;
    /**
     * Minimum number of characters that validatePasswordLength compares against.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;

    public ChangePasswordViewModel(AccountActions accountActions, AuthActions authActions, ConnectivityModel connectivityModel) {
        super(connectivityModel);
        this.accountActions = accountActions;
        this.authActions = authActions;
        // currentState starts as DEFAULT, so getCurrentState does not return null before the first
        // error.
        init();
    }

    public Observable<Void> changePassword(String newPassword, String verifiedPassword) {

        // If authorization fails, the change request is never made; the error goes to handleError
        // and then on to the subscriber. Success is messaged for each item the change call emits.
        return authActions.authorizeAccount(createAccountTokenRequest(verifiedPassword))
                .flatMap(scopes -> accountActions.changePassword(createChangePasswordRequest(newPassword)))
                .doOnError(this::handleError)
                .doOnNext(v -> messageSuccess(ChangePasswordState.SUCCESS));

    }

    @Override
    public ResponseWrapper provideResponseHandler() {
        return new ResponseWrapper(this);
    }

    @Override
    public void onError(String errorMessage, Integer code, HttpResponseCode httpResponseCode) {
        currentState = ChangePasswordState.UNKNOWN_ERROR;

        // BAD_REQUEST and INVALID_ACCESS_TOKEN are both reported as BAD_CREDENTIALS; every other
        // response code becomes SERVICE_ERROR.
        switch (httpResponseCode) {
            case BAD_REQUEST:
            case INVALID_ACCESS_TOKEN:
                currentState = ChangePasswordState.BAD_CREDENTIALS;
                break;
            default:
                currentState = ChangePasswordState.SERVICE_ERROR;
                break;
        }
        messageError(errorMessage, currentState);
    }

    @Override
    public void onError(Throwable throwable) {
        currentState = ChangePasswordState.UNKNOWN_ERROR;
        messageError(throwable.getMessage(), currentState);
    }

    public void init() {
        currentState = ChangePasswordState.DEFAULT;
    }

    //Request methods
    private ChangePasswordRequest createChangePasswordRequest(String newPassword) {
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        changePasswordRequest.setPassword(newPassword);
        return changePasswordRequest;
    }

    private AccountTokenRequest createAccountTokenRequest(String verifiedPassword) {
        AccountTokenRequest accountTokenRequest = new AccountTokenRequest();
        accountTokenRequest.setPassword(verifiedPassword);
        // The email is read from the current account model, so the token request is for the
        // signed-in account.
        accountTokenRequest.setEmail(getEmail());
        accountTokenRequest.setScopes(getScopes());
        return accountTokenRequest;
    }

    private AccountModel getAccountModel() {
        return accountActions.getAccountModel();
    }

    private String getEmail() {
        return getAccountModel().getAccountEmail();
    }

    private List<AccountTokenRequest.ScopesEnum> getScopes() {
        // Each call builds a fresh list holding only the SETTINGS scope.
        List<AccountTokenRequest.ScopesEnum> scopes = new ArrayList<>();
        scopes.add(AccountTokenRequest.ScopesEnum.SETTINGS);

        return scopes;
    }

    public ChangePasswordState getCurrentState() {
        return currentState;
    }

    public boolean validatePasswordLength(String newPassword) {
        // Returns true when the password is too short: "abc" (3 characters) gives true and
        // "abcdef" (6) gives false. A null argument throws a NullPointerException.
        return newPassword.length() < PASSWORD_MIN_LENGTH;
    }
    public boolean validatePasswordNotEmpty(String newPassword) {
        // True for any non-empty string; a null argument throws a NullPointerException.
        return newPassword.length() > 0;
    }

    public enum ChangePasswordState {DEFAULT, BAD_CREDENTIALS, SUCCESS, SERVICE_ERROR, UNKNOWN_ERROR}

}
