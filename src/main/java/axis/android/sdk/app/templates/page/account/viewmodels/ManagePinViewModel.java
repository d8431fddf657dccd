/*
 * Creates or resets a profile PIN, either after re-authorizing the account with its password for
 * the settings scope or directly without it. Whether the screen is in CREATE or RESET mode comes
 * from the account model's PIN flag when init runs, and the constructor calls init. Success and
 * errors are pushed through messageSuccess and messageError. ResponseWrapper routes HTTP failures
 * to the onError overload that maps response and error codes to a PinState. Building the password
 * confirmation UI is delegated to the injected ConfirmPasswordViewModel.
 */
package axis.android.sdk.app.templates.page.account.viewmodels;

import axis.android.sdk.app.base.BaseServiceViewModel;
import axis.android.sdk.app.common.auth.model.ConfirmPasswordUiModel;
import axis.android.sdk.app.common.auth.viewmodel.ConfirmPasswordViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.ChangePinRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ManagePinViewModel extends BaseServiceViewModel<ManagePinViewModel.PinState> implements ResponseListener {

    /**
     * The exact PIN length that isValidPinLength requires, not just an upper bound.
     */
    private static final int PIN_LENGTH_MAX = 4;

    private final AccountActions accountActions;
    private final AuthActions authActions;
    private final ConfirmPasswordViewModel confirmPasswordViewModel;
    private ManagePinViewModel.PinState currentState;
    /**
     * Set to CREATE or RESET when init runs; a PIN change does not update it until init is called
     * again.
     */
    private ManagePinViewModel.Action currentPinAction;


    public ManagePinViewModel(AccountActions accountActions, AuthActions authActions, ConfirmPasswordViewModel confirmPasswordViewModel, ConnectivityModel connectivityModel) {
        super(connectivityModel);
        this.accountActions = accountActions;
        this.authActions = authActions;
        this.confirmPasswordViewModel = confirmPasswordViewModel;

        init();
    }

    public void init() {
        // With no PIN enabled a new PIN is created; with a PIN enabled the existing one is reset.
        if (!isProfileLocked()) {
            currentPinAction = ManagePinViewModel.Action.CREATE;
        } else {
            currentPinAction = ManagePinViewModel.Action.RESET;
        }
        currentState = ManagePinViewModel.PinState.DEFAULT;
    }

    @Override
    public ResponseWrapper provideResponseHandler() {
        return new ResponseWrapper(this);
    }

    /**
     * Authorizes the account with the given password, then changes the PIN.
     *
     * @param newPin to update.
     * @param verifiedPassword account password used for authorization.
     */
    public Observable<Void> changePin(String newPin, String verifiedPassword) {

        // A failed authorization stops the chain before changePin is called, and the error goes to
        // handleError and on to the subscriber. mapToVoid makes the emitted items Void before
        // success is messaged.
        return authActions.authorizeAccount(createAccountTokenRequest(verifiedPassword))
                .flatMap(scopes -> accountActions.changePin(createChangePinRequest(newPin)))
                .compose(AppTransformers.mapToVoid())
                .doOnError(this::handleError)
                .doOnNext(v -> messageSuccess(ManagePinViewModel.PinState.SUCCESS));
    }

    /**
     * Changes the PIN without authorizing the account first.
     *
     * @param newPin to update.
     */
    public Observable<Void> changePin(String newPin) {
        // Sends the change request without first requesting a settings token; errors and success
        // are handled the same way as in the other overload.
        return accountActions.changePin(createChangePinRequest(newPin))
                .compose(AppTransformers.mapToVoid())
                .doOnError(this::handleError)
                .doOnNext(v -> messageSuccess(ManagePinViewModel.PinState.SUCCESS));
    }

    @Override
    public void onError(String errorMessage, Integer code, HttpResponseCode httpResponseCode) {
        currentState = ManagePinViewModel.PinState.UNKNOWN_ERROR;
        // INVALID_ACCESS_TOKEN with no error code gives INVALID_SETTINGS_TOKEN, with code 4 it
        // gives BAD_CREDENTIALS, and with any other code it keeps UNKNOWN_ERROR (for example, code
        // 7). Any other response code gives SERVICE_ERROR.
        switch (httpResponseCode) {
            case INVALID_ACCESS_TOKEN:
                if (code == null) {
                    currentState = ManagePinViewModel.PinState.INVALID_SETTINGS_TOKEN;
                    break;
                }
                // code is non-null here because the null case breaks out above, so unboxing it for
                // the comparison cannot throw.
                if (code == 4) {
                    currentState = ManagePinViewModel.PinState.BAD_CREDENTIALS;
                }
                break;
            default:
                currentState = ManagePinViewModel.PinState.SERVICE_ERROR;
                break;
        }

        messageError(errorMessage, currentState);
    }

    @Override
    public void onError(Throwable throwable) {
        // Non-HTTP failures always map to UNKNOWN_ERROR, carrying the throwable's message.
        currentState = PinState.UNKNOWN_ERROR;
        messageError(throwable.getMessage(), currentState);
    }

    //Request methods
    private ChangePinRequest createChangePinRequest(String newPin) {
        ChangePinRequest changePinRequest = new ChangePinRequest();
        changePinRequest.setPin(newPin);
        return changePinRequest;
    }

    private AccountTokenRequest createAccountTokenRequest(String verifiedPassword) {
        AccountTokenRequest accountTokenRequest = new AccountTokenRequest();
        accountTokenRequest.setPassword(verifiedPassword);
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
        List<AccountTokenRequest.ScopesEnum> scopes = new ArrayList<>();
        scopes.add(AccountTokenRequest.ScopesEnum.SETTINGS);

        return scopes;
    }

    public ManagePinViewModel.PinState getCurrentState() {
        return currentState;
    }

    //PinState UI helper methods
    public boolean isProfileLocked() {
        // A profile counts as locked whenever the account has a PIN enabled.
        return getAccountModel().isPinEnabled();
    }

    public boolean isValidPinLength(String newPin) {
        // "1234" passes, while "123", "12345" and null fail. Only the length is checked, so four
        // non-digit characters also pass.
        return (!StringUtils.isNull(newPin) && newPin.length() == ManagePinViewModel.PIN_LENGTH_MAX);
    }

    public Action getCurrentPinAction() {
        return currentPinAction;
    }

    public enum PinState {DEFAULT, BAD_CREDENTIALS, SUCCESS, INVALID_SETTINGS_TOKEN, SERVICE_ERROR, UNKNOWN_ERROR}

    public enum Action {CREATE, RESET;}

    public ConfirmPasswordUiModel createConfirmPasswordUiModel(String title, String message, String confirmButton, Action2<ConfirmPasswordUiModel.ButtonAction, String> uiListener) {

        // Passes all arguments through unchanged.
        return confirmPasswordViewModel.createConfirmPasswordUiModel(title, message, confirmButton, uiListener);
    }

}
