/*
 * Screen for creating or resetting a PIN. Once injection finishes, the view model is initialised.
 * setupLayout then finds the views, labels the button from the view model's current action, and
 * enables the button only while the typed PIN passes the view model's length check. A click
 * submits changePin, and outcomes reach the screen through the view model's success and error
 * subjects, which are subscribed in onResume and cleared in onPause. Errors become dialogs chosen
 * by the view model's current state, and an invalid settings token prompts for the password and
 * retries the change with it.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.ui.ConfirmPasswordDialogFragment;
import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManagePinViewModel;
import axis.android.sdk.app.ui.dialogs.util.DialogFactory;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.rx.CommonSubscribers;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.text.MessageFormat;

import javax.inject.Inject;

public class ManagePinFragment extends PageFragment {
    private PinEntryEditText pinEntryEditText;
    private Button resetBtn;
    private ProgressBar progressBar;
    private View offlineView;
    private Toolbar fragmentToolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Inject
    PageViewModel pageViewModel;

    @Inject
    protected ManagePinViewModel managePinViewModel;

    @Override
    protected void initialise() {
        super.initialise();

        ((MainApplication) axisApp).getMainComponent()
                .inject(this);

        // managePinViewModel is null until inject runs, so init has to come after it.
        managePinViewModel.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view goes through setupLayout, but the method returns the base class's
        // rootView rather than the inflated view.
        setupLayout(inflater.inflate(R.layout.fragment_change_pin, container, false));
        return rootView;
    }

    @NonNull
    @Override
    protected PageViewModel providePageViewModel() {
        return pageViewModel;
    }

    @NonNull
    @Override
    protected View getOfflineView() {
        return offlineView;
    }

    @Override
    protected void setupLayout(View currentView) {
        super.setupLayout(currentView);
        fragmentToolbar = currentView.findViewById(R.id.toolbar);
        appBarLayout = currentView.findViewById(R.id.appbar_layout);
        collapsingToolbarLayout = currentView.findViewById(R.id.collapsing_toolbar);
        pinEntryEditText = currentView.findViewById(R.id.txt_pin_entry);
        resetBtn = currentView.findViewById(R.id.btn_change_pin);
        progressBar = currentView.findViewById(R.id.pb_change_pin);
        offlineView = currentView.findViewById(R.id.offline_main_layout);
        // The action is read once, when the layout is set up: CREATE shows the create label, and
        // any other action shows the reset label.
        resetBtn.setText(managePinViewModel
                .getCurrentPinAction() == ManagePinViewModel.Action.CREATE
                ? R.string.txt_create_pin
                : R.string.txt_reset_pin);
        resetBtnListener();

        // The enabled state is recalculated only after an edit, so before the first keystroke the
        // button keeps whatever state the layout gives it.
        pinEntryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateChangePin();
            }
        });
    }

    private void validateChangePin() {
        resetBtn.setEnabled(managePinViewModel.isValidPinLength(getNewPin()));
    }

    private void resetBtnListener() {
        // The returned stream's values are not used here, and unlike updatePinWithAuthorization no
        // progress bar is shown; the screen reacts only through the subjects bound in
        // bindDataStreams.
        resetBtn.setOnClickListener(view ->
                subscriptions.add(managePinViewModel.changePin(getNewPin())
                        .subscribe(CommonSubscribers.doNothingOnError())));
    }

    private String getNewPin() {
        // Reads the field's current text on every call, so an empty field gives an empty string.
        return pinEntryEditText.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subjects are re-subscribed on each resume because onPause clears them.
        bindDataStreams();
    }

    private void bindDataStreams() {
        disposables.add(managePinViewModel.getSuccessSubject()
                .subscribe(state -> onSuccess(),
                        AxisLogger.instance()::e));

        disposables.add(managePinViewModel.getErrorSubject()
                .subscribe(this::onPopulateError,
                        AxisLogger.instance()::e));
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtils.hideSoftKeyboard(getActivity());
        // Clears both the subscriptions started by clicks and the subject bindings made in
        // onResume.
        unbindDataStreams();
    }

    private void onPopulateError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        // The branch depends on the view model's state when the error arrives. errorMessage is
        // shown only for UNKNOWN_ERROR and SERVICE_ERROR; BAD_CREDENTIALS shows fixed text with a
        // cancel button, INVALID_SETTINGS_TOKEN asks for the password, and any other state is only
        // logged.
        switch (managePinViewModel.getCurrentState()) {
            case BAD_CREDENTIALS:
                showAlertDialog(DialogFactory.createErrorMessageDialog(getString(R.string.dlg_title_bad_password),
                        getString(R.string.dlg_message_bad_password),
                        getString(R.string.dlg_btn_try_again),
                        getString(R.string.dlg_btn_cancel), null));
                break;
            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(getString(R.string.dlg_title_unknown_error),
                        errorMessage, getString(R.string.dlg_btn_try_again), null, null));
                break;
            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(getString(R.string.dlg_title_service_error),
                        errorMessage, getString(R.string.dlg_btn_try_again), null, null));
                break;
            case INVALID_SETTINGS_TOKEN:
                // The confirm callback ignores its action argument and retries using the password
                // typed in the dialog and whatever text is in the PIN field at that moment.
                ConfirmPasswordDialogFragment.newInstance(managePinViewModel.createConfirmPasswordUiModel(getString(R.string.dlg_title_confirm_password),
                        getString(R.string.dlg_message_confirm_password),
                        getString(R.string.dlg_btn_confirm_password),
                        (action, password) -> updatePinWithAuthorization(password)))
                        .show(getFragmentManager(), getString(R.string.txt_confirm_password));
                break;
            default:
                AxisLogger.instance().e(MessageFormat.format("Undefined error state : {0}",
                        managePinViewModel.getCurrentState()));
        }
    }

    private void updatePinWithAuthorization(String password) {
        // Progress stays visible until onSuccess or onPopulateError hides it.
        progressBar.setVisibility(View.VISIBLE);
        subscriptions.add(managePinViewModel.changePin(getNewPin(), password)
                .subscribe(CommonSubscribers.doNothingOnError()));
    }

    private void onSuccess() {
        progressBar.setVisibility(View.GONE);
        // Navigation back happens before the toast, and the action is read again so the message
        // matches create or update.
        navigationManager.navigateBack(getActivity(), pageActions.getPageModel(),
                getFragmentManager());
        ToastUtils.showLongToast(getContext(),
                managePinViewModel.getCurrentPinAction() == ManagePinViewModel.Action.CREATE
                        ? R.string.toast_pin_create
                        : R.string.toast_pin_update);
    }

    private void unbindDataStreams() {
        subscriptions.clear();
        disposables.clear();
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
        // No page progress bar or toolbar logo exists on this screen, so both getters return null.
        return null;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        return null;
    }
}
