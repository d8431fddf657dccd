/*
 * Drives the email and password sign-in form. ButterKnife binds the views, and the text-change
 * handlers enable the sign-in button only when both fields are non-blank; a click then calls
 * SignInViewModel.signIn. Results do not come from that subscription. They arrive through the view
 * model's success and error subjects, which bindStreams subscribes to in onResume and which are
 * cleared from the shared subscriptions in onPause. On success the activity finishes with
 * RESULT_OK and the sign-in state; on error, the state the view model chose decides which alert
 * dialog is shown.
 */
package axis.android.sdk.app.templates.page.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordActivity;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.rx.CommonSubscribers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.MessageFormat;

import javax.inject.Inject;

public class SignInFragment extends BaseFragment {
    /**
     * ButterKnife.bind returns this in onCreateView, and onDestroyView releases it so the bound
     * views are not kept after the view is gone.
     */
    private Unbinder unbinder;

    /**
     * The main Dagger component fills this in onCreate, so it must be set before onResume or any
     * view handler runs.
     */
    @Inject protected SignInViewModel signInViewModel;

    private static final String TAG = "SignInFragment";

    @BindView(R.id.btn_sign_in) Button btnSignIn;
    @BindView(R.id.etxt_email) TextInputEditText etxtEmailAddress;
    @BindView(R.id.etxt_password) TextInputEditText etxtPassword;
    @BindView(R.id.txtinp_password) TextInputLayout txtInputPassword;
    @BindView(R.id.pb_load_sign_in) ProgressBar pbSignIn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        // Pans the window instead of resizing it when the keyboard opens, so the form keeps its
        // layout size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on each resume pairs with the clear in onPause, so results are handled only
        // while the fragment is visible. Because the subjects are PublishSubjects, an event
        // emitted while paused is not replayed.
        bindStreams();
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtils.hideSoftKeyboard(getActivity());
        // Unsubscribes both result streams and any sign-in request started from this fragment, so
        // the view model's doOnNext and doOnError hooks no longer run for those requests.
        subscriptions.clear();
    }

    @OnTextChanged(R.id.etxt_email)
    protected void onEmailTextChange() {
        validateSignInButton();
    }

    @OnTextChanged(R.id.etxt_password)
    protected void onPasswordTextChange() {
        // The show and hide toggle appears only when the password has at least one character.
        setPwdVisibilityToggle(getPassword().length() > 0);
        validateSignInButton();
    }

    protected void validateSignInButton() {
        // isFieldValid trims its input, so a field of only spaces counts as empty. Example: the
        // password " a " enables the button and is sent as " a ", because getPassword does not
        // trim.
        btnSignIn.setEnabled(signInViewModel.isFieldValid(getEmail()) && signInViewModel.isFieldValid(getPassword()));
    }

    @OnClick(R.id.btn_sign_in)
    public void onSignIn() {
        // Shows the spinner before the request starts. Only onPopulateError hides it again, since
        // onSuccess finishes the activity.
        onPrePopulate();
        // Errors are swallowed here because the view model's doOnError has already pushed them to
        // the error subject that bindStreams handles.
        subscriptions.add(signInViewModel.signIn(getEmail(), getPassword()).subscribe(CommonSubscribers.doNothingOnError()));
    }

    private void bindStreams() {
        subscriptions.add(signInViewModel.getSuccess()
                .subscribe(success -> onSuccess(), AxisLogger.instance()::e));

        subscriptions.add(signInViewModel.getError()
                .subscribe(s -> onPopulateError(signInViewModel.getSignInState(), s)));

    }

    protected void setFormState(SignInState state) {
        switch (state) {
            case BAD_CREDENTIALS:
            case UNKNOWN:
            case SSO_ERROR_LINK_ACCOUNTS:
            case SSO_ERROR_DEFAULT:
                break;
            case DEFAULT:
            default:
                break;
        }
    }

    protected void setPwdVisibilityToggle(boolean isEnabled) {
        txtInputPassword.setPasswordVisibilityToggleEnabled(isEnabled);
    }

    protected void onPrePopulate() {
        pbSignIn.setVisibility(View.VISIBLE);
        UiUtils.hideSoftKeyboard(getActivity());
    }

    /**
     * Turns the view model's state into a dialog. BAD_CREDENTIALS and SSO_ERROR_LINK_ACCOUNTS use
     * fixed strings, while UNKNOWN, SSO_ERROR_DEFAULT and SERVICE_ERROR show the server or
     * exception message, which may be null. DEFAULT and SUCCESS fall through to the logged
     * default.
     */
    protected void onPopulateError(SignInState state, String message) {
        pbSignIn.setVisibility(View.INVISIBLE);
        switch (state) {
            case BAD_CREDENTIALS:
                showAlertDialog(getString(R.string.dlg_title_bad_credentials),
                        getString(R.string.dlg_message_bad_credentials),
                        getString(R.string.dlg_btn_try_again),
                        getString(R.string.dlg_btn_cancel), null);
                break;
            case UNKNOWN:
                showAlertDialog(getString(R.string.dlg_title_unknown_error),
                        message,
                        getString(R.string.dlg_btn_try_again), null, null);
                break;
            case SSO_ERROR_DEFAULT:
                showAlertDialog(getString(R.string.dlg_title_sso_error),
                        message,
                        getString(R.string.dlg_btn_try_again), null, null);
                break;
            case SSO_ERROR_LINK_ACCOUNTS:
                showAlertDialog(getString(R.string.dlg_title_sso_error_link_account),
                        getString(R.string.dlg_message_sso_error_link_account),
                        getString(R.string.dlg_btn_link),getString(R.string.dlg_btn_cancel),
                        action -> {
                            // Only the positive button starts account linking; any other button
                            // action does nothing here.
                            if (action == ButtonAction.POSITIVE) {
                                linkAccountWithSso();
                            }
                        });
                break;
            case SERVICE_ERROR:
                showAlertDialog(getString(R.string.dlg_title_service_error),
                        message, getString(R.string.dlg_btn_try_again), null, null);
                break;
            default:
                AxisLogger.instance().e(MessageFormat.format("Undefined error state : {0}", state));
                break;
        }
    }

    /**
     * Follows the same flow as onSignIn but with a token, device id and user agent; results come
     * back through the same success and error subjects.
     */
    protected void bindSignInWithSso(String token, String deviceId, String userAgent) {
        onPrePopulate();
        subscriptions.add(signInViewModel.signInWithSso(token, deviceId, userAgent).subscribe(CommonSubscribers.doNothingOnError()));
    }

    protected void linkAccountWithSso() {
    }

    protected void onSuccess() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // SignInState is an enum and therefore Serializable, so it can be placed directly in the
        // extra.
        intent.putExtra(SignInActivity.KEY_SIGN_IN_STATE, signInViewModel.getSignInState());
        // MainActivity is named only in the result intent; whatever started this activity decides
        // what RESULT_OK leads to.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    protected String getEmail() {
        // Trimmed, so spaces around the address neither enable the button nor reach the request.
        return etxtEmailAddress.getText().toString().trim();
    }

    protected String getPassword() {
        // Left untrimmed, so spaces stay part of the password.
        return etxtPassword.getText().toString();
    }

    private void showAlertDialog(String title, String message, String positiveButtonText, String negativeButtonText,
                                 Action1<ButtonAction> callback) {
        final MessageDialogUiModel dialogUiModel = new MessageDialogUiModel(title, message, positiveButtonText,
                negativeButtonText, callback);
        // Every sign-in alert uses this same fragment tag.
        ErrorDialogFragment.newInstance(dialogUiModel).show(getFragmentManager(), "sign_in_error_alert");
    }

    @OnClick(R.id.txt_forgot_password)
    public void onForgotPassword() {
        Bundle bundle = new Bundle();
        // Fills the forgot-password screen with the current trimmed email, which may be empty.
        bundle.putString("email", getEmail());
        Intent sendToForgotPasswordIntent = new Intent(getActivity(), ForgotPasswordActivity.class);
        sendToForgotPasswordIntent.putExtras(bundle);
        startActivity(sendToForgotPasswordIntent);
    }

    @OnClick(R.id.txt_create_new_account)
    public void onCreateNewAccount() {
        // Account creation is not offered here; the link only shows a notice with a single OK
        // button.
        showAlertDialog(getString(R.string.dlg_title_not_available),
                getString(R.string.dlg_message_not_available),
                getString(R.string.dlg_btn_ok),
                null, null);
    }
}
