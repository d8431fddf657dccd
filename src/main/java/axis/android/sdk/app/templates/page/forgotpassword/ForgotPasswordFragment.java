/*
 * Forgot-password screen. The email is taken from the host activity's intent, prefilled into the
 * field and kept in sync with the view model as the user types. The reset button is enabled only
 * while the trimmed text is a valid email. While resumed, the fragment listens to the view model's
 * success and error subjects. On success it swaps to a confirmation message; on error it shows a
 * dialog chosen by the view model's current state.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.ui.dialogs.util.DialogFactory;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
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

public class ForgotPasswordFragment extends BaseFragment {

    @BindView(R.id.txt_heading)
    TextView txtHeading;

    @BindView(R.id.txt_sub_heading)
    TextView txtSubHeading;

    @BindView(R.id.etxt_email)
    TextInputEditText etxtEmail;

    @BindView(R.id.txtinp_email)
    TextInputLayout txtInpEmail;

    @BindView(R.id.btn_reset_link)
    Button btnResetLink;

    @BindView(R.id.btn_sign_in_page)
    Button btnSignInPage;

    @BindView(R.id.pb_load_forgot_pwd)
    ProgressBar progressBar;

    @Inject
    protected ForgotPasswordViewModel forgotPasswordViewModel;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        // Injection must happen here, before onCreate, because onCreate already uses
        // forgotPasswordViewModel.
        super.onAttach(context);
        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The email arrives in the host activity's intent extras, not in fragment arguments. A
        // missing bundle only logs, leaving the view model's email unset.
        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            forgotPasswordViewModel.updateEmailFromBundle(bundle);
        } else {
            AxisLogger.instance().e("Bundle not passed from requested activity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Prefills the field before super so the cursor can be placed after the last character; a
        // null email shows an empty field.
        etxtEmail.setText(forgotPasswordViewModel.getEmail());
        //set the cursor position at the end of the text
        etxtEmail.setSelection(etxtEmail.getText().length());

        super.onViewCreated(view, savedInstanceState);
    }

    @OnTextChanged(R.id.etxt_email)
    protected void onEmailTextChange() {
        // Keeps the view model's email equal to the field text, because forgotPassword sends the
        // view model's copy, not the field's.
        forgotPasswordViewModel.setEmail(getEmail());
        validateResetButton();
    }

    @OnClick(R.id.btn_reset_link)
    public void handleSendingLink() {
        // The spinner stays visible until onSuccess or onPopulateError hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The request's subscription goes into subscriptions, which onPause clears, so leaving the
        // screen mid-request also unsubscribes it. The result reaches the UI through the subjects
        // bound in bindDataStreams, so the direct subscriber only needs to absorb the error.
        subscriptions.add(forgotPasswordViewModel.forgotPassword()
                .subscribe(CommonSubscribers.doNothingOnError()));
    }

    @OnClick(R.id.btn_sign_in_page)
    public void gotoSignInPage() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on resume and clearing on pause means success and error events are handled
        // only while the fragment is in the foreground.
        bindDataStreams();
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtils.hideSoftKeyboard(getActivity());
        unbindDataStreams();
    }

    @Override
    public void onDestroyView() {
        // After this the bound view fields are null, so nothing may touch them once the view is
        // destroyed.
        unbinder.unbind();
        super.onDestroyView();
    }

    protected void validateResetButton() {
        // The email is trimmed before checking, so leading or trailing spaces alone do not disable
        // the button.
        boolean emailStatus = forgotPasswordViewModel.isEmailFormatValid(getEmail());
        btnResetLink.setEnabled(emailStatus);
    }

    private void bindDataStreams() {
        disposables.add(forgotPasswordViewModel
                .getSuccessSubject()
                .subscribe(success -> onSuccess(),
                        AxisLogger.instance()::e));

        disposables.add(forgotPasswordViewModel
                .getErrorSubject()
                .subscribe(this::onPopulateError,
                        AxisLogger.instance()::e));
    }

    private void unbindDataStreams() {
        // Both collections are cleared, not disposed, so they can be refilled on the next resume.
        subscriptions.clear();
        disposables.clear();
    }

    private void onPopulateError(String errorMessage) {
        progressBar.setVisibility(View.GONE);

        // The dialog depends on the state the view model set before publishing the error. Any
        // state other than the two error states is only logged, and the spinner still hides.
        switch (forgotPasswordViewModel.getCurrentState()) {
            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(
                                getString(R.string.dlg_title_unknown_error),
                                errorMessage,
                                getString(R.string.dlg_btn_try_again),
                                null,
                                null)
                );
                break;
            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(
                        getString(R.string.dlg_title_service_error),
                        errorMessage,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null)
                );
                break;
            default:
                AxisLogger.instance().e(MessageFormat.format("Undefined error state : {0}",
                        forgotPasswordViewModel.getCurrentState()));
        }
    }

    private void onSuccess() {
        progressBar.setVisibility(View.GONE);

        // hide unwanted views from ui
        txtInpEmail.setVisibility(View.GONE);
        // The email field and reset button are hidden, leaving the sign-in button as the only
        // action.
        btnResetLink.setVisibility(View.GONE);
        UiUtils.hideSoftKeyboard(getActivity());

        txtHeading.setText(R.string.txt_email_confirmation);
        // The confirmation text takes the current field text, the same address that was sent.
        txtSubHeading.setText(getString(R.string.txt_email_confirmation_description, getEmail()));

        btnSignInPage.setBackgroundResource(R.drawable.bg_btn_sign_in);
        btnSignInPage.setTextColor(getResources().getColor(R.color.blue_one));
    }

    private void showAlertDialog(@NonNull DialogFragment dialog) {
        // Uses the fragment manager under a fixed tag, so repeated errors each add another dialog
        // with the same tag.
        dialog.show(getFragmentManager(), "create_alert");
    }

    private String getEmail() {
        return etxtEmail.getText().toString();
    }
}
