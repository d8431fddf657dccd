/*
 * Shows a form for changing the account password, with current and new password fields, a save
 * button, a progress bar and an offline view. Text watchers on both fields keep the password
 * visibility toggles and the save button's enabled state in step with what is typed. Pressing save
 * asks ChangePasswordViewModel about the new password's length and either marks the field with an
 * error or sends the change request. The outcome comes back through the view model's success and
 * error subjects, which are subscribed in onResume and cleared in onPause. Success navigates back
 * and shows a toast; errors pick a dialog from the view model's current state.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ChangePasswordViewModel;
import axis.android.sdk.app.ui.dialogs.util.DialogFactory;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.util.StringUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.text.MessageFormat;

import javax.inject.Inject;

public class ChangePasswordFragment extends PageFragment {

    @Inject
    protected ChangePasswordViewModel changePasswordViewModel;

    @Inject
    PageViewModel pageViewModel;

    private Button btnSavePassword;
    private EditText etxtCurrentPassword;
    private EditText etxtNewPassword;
    private Toolbar fragmentToolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextInputLayout txtCurrentPassword;
    private TextInputLayout txtNewPassword;
    private ProgressBar progressBar;
    private TextView txtPasswordLength;
    private View offlineView;

    @Override
    protected void initialise() {
        // Injection follows super.initialise; providePageViewModel returns the injected
        // pageViewModel, so that value is null until this has run.
        super.initialise();
        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call; after that, the cached rootView
        // is returned as it is.
        if (rootView == null) {
            setupLayout(inflater.inflate(R.layout.fragment_change_password, container, false));
        }
        return rootView;
    }

    @NonNull
    @Override
    protected PageViewModel providePageViewModel() {
        // The base class gets its page view model from this injected field.
        return pageViewModel;
    }

    @NonNull
    @Override
    protected View getOfflineView() {
        return offlineView;
    }

    @Override
    protected void setupLayout(View rootView) {
        super.setupLayout(rootView);

        etxtCurrentPassword = rootView.findViewById(R.id.et_txt_password);
        etxtNewPassword = rootView.findViewById(R.id.et_txt_new_password);
        btnSavePassword = rootView.findViewById(R.id.btn_save_pwd);
        fragmentToolbar = rootView.findViewById(R.id.toolbar);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);
        txtCurrentPassword = rootView.findViewById(R.id.txt_inp_password);
        txtNewPassword = rootView.findViewById(R.id.txt_inp_new_password);
        progressBar = rootView.findViewById(R.id.pb_change_pwd);
        txtPasswordLength = rootView.findViewById(R.id.txt_password_length);
        // getOfflineView returns this field and is marked NonNull, so the lookup must happen here,
        // during setup.
        offlineView = rootView.findViewById(R.id.offline_main_layout);

        btnSavePassword.setOnClickListener(view -> onSavePasswordBtnClick());
        etxtCurrentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The current-password toggle is enabled only while the field holds at least one
                // character, spaces included.
                setPwdVisibilityToggle(getCurrentPassword().length() > 0, true);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Called after text changed.
                validateSavePasswordButton();
            }
        });

        etxtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Editing the new password clears any length error set by onSavePasswordBtnClick,
                // and its toggle follows the view model's not-empty check rather than a raw length
                // test.
                setPwdVisibilityToggle(changePasswordViewModel.validatePasswordNotEmpty(getNewPassword()), false);
                txtNewPassword.setError(null);

            }

            // After each edit, the length hint that a rejected save hid is shown again, and then
            // the save button state is rechecked.
            @Override
            public void afterTextChanged(Editable editable) {
                // Called after text changed.
                txtPasswordLength.setVisibility(View.VISIBLE);
                validateSavePasswordButton();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The subjects are subscribed on every resume and cleared on every pause, so the success
        // and error handlers run only while the fragment is resumed.
        bindDataStreams();
    }

    @Override
    public void onPause() {
        super.onPause();

        UiUtils.hideSoftKeyboard(getActivity());
        unbindDataStreams();
    }

    private void bindDataStreams() {
        // Values on the error subject go to onPopulateError; a terminal error on either subject is
        // only logged.
        disposables.add(changePasswordViewModel.getSuccessSubject().subscribe(state -> onSuccess(), AxisLogger.instance()::e));
        disposables.add(changePasswordViewModel.getErrorSubject().subscribe(this::onPopulateError, AxisLogger.instance()::e));
    }

    private void unbindDataStreams() {
        // Clearing subscriptions also drops the change-password request subscribed in
        // onSavePasswordBtnClick, not just the two subject subscriptions held in disposables.
        subscriptions.clear();
        disposables.clear();
    }

    private void onSavePasswordBtnClick() {
        // When validatePasswordLength returns true, the length hint is hidden, the field gets an
        // error, and no request is sent; otherwise the progress bar appears and the change request
        // is subscribed.
        if (changePasswordViewModel.validatePasswordLength(getNewPassword())) {

            txtPasswordLength.setVisibility(View.INVISIBLE);
            txtNewPassword.setError(getString(R.string.hint_password_length));

        } else {

            progressBar.setVisibility(View.VISIBLE);
            // Errors on this subscription are ignored here; the visible result arrives through the
            // view model's success and error subjects.
            subscriptions.add(
                    changePasswordViewModel.changePassword(getNewPassword(), getCurrentPassword())
                            .subscribe(CommonSubscribers.doNothingOnError()));
        }
    }

    private void setPwdVisibilityToggle(boolean isVisible, boolean isCurrentPwd) {
        if(isCurrentPwd) {
            txtCurrentPassword.setPasswordVisibilityToggleEnabled(isVisible);
        } else {
            txtNewPassword.setPasswordVisibilityToggleEnabled(isVisible);
        }
    }

    private void validateSavePasswordButton() {
        // Both fields are trimmed only for this check: a current password of three spaces keeps
        // the button disabled, but the untrimmed text is what the getters pass to the request.
        btnSavePassword.setEnabled(
                !StringUtils.isNullOrEmpty(getCurrentPassword().trim())
                        && !StringUtils.isNullOrEmpty(getNewPassword().trim()));
    }

    private void onPopulateError(String error) {
        // The progress bar is hidden before the switch, so it also goes away for an undefined
        // state that only gets logged.
        progressBar.setVisibility(View.GONE);

        // The dialog is chosen from the view model's current state, not from the error text;
        // BAD_CREDENTIALS shows a fixed message, while the other two cases show the received
        // error.
        switch (changePasswordViewModel.getCurrentState()) {
            case BAD_CREDENTIALS:
                showAlertDialog(DialogFactory.createErrorMessageDialog(
                        getString(R.string.dlg_title_bad_password),
                        getString(R.string.dlg_message_bad_password),
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;
            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(
                        getString(R.string.dlg_title_unknown_error),
                        error,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;
            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(
                        getString(R.string.dlg_title_service_error),
                        error,
                        getString(R.string.dlg_btn_try_again),
                        null,
                        null));
                break;
            default:
                AxisLogger.instance().e(MessageFormat.format("Undefined error state : {0}", changePasswordViewModel.getCurrentState()));
                break;
        }
    }

    private void onSuccess() {
        progressBar.setVisibility(View.GONE);
        // Navigation back uses the page model from pageActions, and the toast is shown afterwards
        // using the fragment's context.
        navigationManager.navigateBack(
                getActivity(),
                pageActions.getPageModel(),
                getFragmentManager());
        ToastUtils.showLongToast(getContext(), R.string.toast_password_update);
    }

    private String getCurrentPassword() {
        return etxtCurrentPassword.getText().toString();
    }

    private String getNewPassword() {
        return etxtNewPassword.getText().toString();
    }

    @Override
    public Toolbar getPageToolBar() {
        return fragmentToolbar;
    }

    @Override
    public AppBarLayout getAppbar() {
        return appBarLayout;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbarLayout;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        // No page progress bar is supplied; save progress uses progressBar instead.
        return null;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        // No toolbar logo is supplied for this page.
        return null;
    }
}
