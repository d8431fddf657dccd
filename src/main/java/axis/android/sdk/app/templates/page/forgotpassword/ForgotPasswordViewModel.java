/*
 * View model for the forgot-password flow. It holds the email the user entered and a
 * ForgotPasswordState the fragment reads to choose an error dialog. forgotPassword wraps the email
 * in a PasswordResetEmailRequest and sends it through AccountActions. A successful emission
 * publishes SUCCESS. A failure goes to handleError, which, through the ResponseWrapper supplied by
 * provideResponseHandler, can reach one of the onError overloads here that set the state and
 * publish the message.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import android.os.Bundle;

import androidx.annotation.NonNull;

import axis.android.sdk.app.base.BaseServiceViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.service.model.PasswordResetEmailRequest;

import rx.Observable;

public class ForgotPasswordViewModel extends BaseServiceViewModel<ForgotPasswordViewModel.ForgotPasswordState>
        implements ResponseListener {

    /**
     * Intent-extra key read by updateEmailFromBundle; the starting screen must use the same key.
     */
    public static final String KEY_EMAIL = "email";

    public enum ForgotPasswordState {
        DEFAULT,
        SUCCESS,
        SERVICE_ERROR,
        UNKNOWN_ERROR
    }

    private final AccountActions accountActions;
    /**
     * Null until init, setCurrentState or an error sets it.
     */
    private ForgotPasswordState currentState;
    private String email;

    public ForgotPasswordViewModel(@NonNull AccountActions accountActions,
                                   @NonNull ConnectivityModel connectivityModel) {
        super(connectivityModel);
        this.accountActions = accountActions;
    }

    public Observable<Void> forgotPassword() {
        // The request is built from the stored email at call time, so setEmail must have run
        // first. The side effects run only when the caller subscribes.
        return accountActions.forgotPassword(createPasswordResetEmailRequest(this.email))
                .doOnError(this::handleError)
                .doOnNext((v) -> messageSuccess(ForgotPasswordState.SUCCESS));
    }

    private PasswordResetEmailRequest createPasswordResetEmailRequest(String email) {
        PasswordResetEmailRequest request = new PasswordResetEmailRequest();
        request.setEmail(email);
        return request;
    }

    @Override
    public void onError(String errorMessage, Integer responseCode, HttpResponseCode httpResponseCode) {
        // Every path through the switch ends with SERVICE_ERROR, so any HTTP error is shown with
        // the service-error dialog.
        currentState = ForgotPasswordState.UNKNOWN_ERROR;

        switch (httpResponseCode) {
            case BAD_REQUEST:
                break;
            case INVALID_ACCESS_TOKEN:
                break;
            default:

        }

        currentState = ForgotPasswordState.SERVICE_ERROR;
        messageError(errorMessage, currentState);
    }

    @Override
    public void onError(Throwable error) {
        // For non-HTTP failures the throwable's message, possibly null, becomes the dialog text.
        currentState = ForgotPasswordState.UNKNOWN_ERROR;
        messageError(error.getMessage(), currentState);
    }

    public void init() {
        currentState = ForgotPasswordState.DEFAULT;
    }

    @Override
    public ResponseWrapper provideResponseHandler() {
        return new ResponseWrapper(this);
    }

    public ForgotPasswordState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(ForgotPasswordState errorState) {
        this.currentState = errorState;
    }

    public boolean isEmailFormatValid(@NonNull String email) {
        // Only surrounding whitespace is removed before validation; inner spaces still count.
        return (UiUtils.isValidEmail(email.trim()));
    }

    public void updateEmailFromBundle(@NonNull Bundle bundle) {
        // Bundle.getString returns null when the key is absent, which clears any email already
        // stored.
        email = bundle.getString(KEY_EMAIL);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
