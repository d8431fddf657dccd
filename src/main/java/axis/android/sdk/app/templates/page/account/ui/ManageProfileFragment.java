/*
 * Lets the user create or modify a profile by choosing a type, entering a name and, where
 * required, a PIN, and also lets them delete the profile. onCreate injects dependencies,
 * initialises ManageProfileViewModel from the page route's query parameters and subscribes to its
 * type, success and error streams. After that, onCreateView binds views, wires listeners and
 * pushes the initial state into the view model. User actions call the view model, and results
 * return through those streams: a type emission restyles the three type options, success navigates
 * back with a toast, and an error opens a dialog chosen by the view model's current state.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.ui.ConfirmPasswordDialogFragment;
import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManageProfileViewModel;
import axis.android.sdk.app.ui.dialogs.util.DialogFactory;
import axis.android.sdk.client.account.profile.ProfileType;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.rx.CommonSubscribers;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.text.MessageFormat;

import javax.inject.Inject;

/**
 * Fragment to handle profile actions like create , edit , delete profile.
 */
public class ManageProfileFragment extends PageFragment {

    /**
     * Holds the profile state and actions; every listener, stream and validation in this fragment
     * goes through it.
     */
    @Inject
    ManageProfileViewModel profileViewModel;

    /**
     * Supplied to the base page through providePageViewModel.
     */
    @Inject
    PageViewModel pageViewModel;

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.txt_profile_standard)
    TextView txtStandard;

    @BindView(R.id.txt_profile_kids)
    TextView txtKids;

    @BindView(R.id.txt_profile_restricted)
    TextView txtRestricted;

    @BindView(R.id.btn_save_profile)
    Button btnSave;

    @BindView(R.id.etxt_profile_name)
    TextInputEditText etxtProfileName;

    @BindView(R.id.txt_pin_entry)
    PinEntryEditText etxtPinEntry;

    @BindView(R.id.pg_profile_update)
    ProgressBar progressBar;

    @BindView(R.id.layout_pin)
    View layoutPin;

    @BindView(R.id.txt_user_msg)
    TextView txtUserMsg;

    @BindView(R.id.btn_delete_profile)
    Button btnDeleteProfile;


    /**
     * Handed to the base page through getOfflineView.
     */
    @BindView(R.id.offline_main_layout)
    View offlineView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) axisApp).getMainComponent().inject(this);

        // Gives the view model the route's query parameters before anything asks it for the
        // action, type, name or delete options.
        profileViewModel.initialise(pageRoute.getQueryParams());
        // onCreate runs before onCreateView, so these subscriptions are in place before
        // setupLayout pushes the initial type into the view model.
        bindStreams();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is the inherited field, returned after setupLayout has run on the freshly
        // inflated layout.
        setupLayout(inflater.inflate(R.layout.fragment_manage_profile, container, false));
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the keyboard from staying open over the next screen once this page stops.
        UiUtils.hideSoftKeyboard(getActivity());
    }


    @Override
    protected void setupLayout(View rootView) {
        super.setupLayout(rootView);
        // Must come before any use of the bound fields below; until then they are null.
        ButterKnife.bind(this, rootView);

        //set click listener to parent profile type view
        txtStandard.setOnClickListener(v -> profileViewModel.updateProfileType(ProfileType.STANDARD));
        txtKids.setOnClickListener(v -> profileViewModel.updateProfileType(ProfileType.KIDS));
        txtRestricted.setOnClickListener(v -> profileViewModel.updateProfileType(ProfileType.RESTRICTED));

        //set click listener to profile save/create
        btnSave.setOnClickListener(v -> handleSaveProfile());

        //text watchers for profile name and pin fields
        subscriptions.add(RxTextView.textChanges(etxtProfileName).subscribe(text ->
                        validateSaveChangesButton(String.valueOf(text), getPin()),
                AxisLogger.instance()::e));

        // RxTextView.textChanges emits the current text on subscribe, so the save button is
        // checked once immediately. The PIN watcher passes the name through getValidName, while
        // the name watcher above passes the raw text.
        subscriptions.add(RxTextView.textChanges(etxtPinEntry).subscribe(text ->
                        validateSaveChangesButton(getProfileName(), String.valueOf(text)),
                AxisLogger.instance()::e));

        //delete button click listener
        btnDeleteProfile.setOnClickListener(v -> onDeleteProfile());

        // Runs after the listeners are attached, so setting the name text below also fires the
        // name watcher and re-checks the save button.
        updateLayoutForProfileAction();
    }

    private void updateLayoutForProfileAction() {
        //delete current profile action , if available
        btnDeleteProfile.setVisibility(profileViewModel.isDeleteActionAvailable() ? View.VISIBLE : View.GONE);
        // The delete button can be visible yet disabled. Disabled is drawn at 30% opacity, enabled
        // at full opacity.
        btnDeleteProfile.setEnabled(profileViewModel.isDeleteActionEnabled());
        btnDeleteProfile.setAlpha(profileViewModel.isDeleteActionEnabled() ? 1 : 0.3f);

        //update profile type and name
        profileViewModel.updateProfileType(profileViewModel.getCurrentProfileType());
        // Triggers the name text watcher, which re-validates the save button against the prefilled
        // name.
        etxtProfileName.setText(profileViewModel.getProfileName());

        //kids option is shown only when switching to kids is available
        txtKids.setVisibility(profileViewModel.isSwitchToKidsAvailable() ? View.VISIBLE : View.GONE);
        // MODIFY labels the button as saving changes; any other action labels it as creating a new
        // profile.
        btnSave.setText(getString(profileViewModel.getCurrentAction() == ManageProfileViewModel.Action.MODIFY ?
                R.string.btn_save_changes_profile : R.string.btn_create_new_profile));
    }

    private void bindStreams() {
        // Stream errors are only logged; the UI reacts only to values on these subjects.
        disposables.add(profileViewModel.getProfileTypeSubject().subscribe(this::updateUi,
                AxisLogger.instance()::e));
        disposables.add(profileViewModel.getSuccessSubject().subscribe(s -> onSuccess(), AxisLogger.instance()::e));
        disposables.add(profileViewModel.getErrorSubject().subscribe(this::onError, AxisLogger.instance()::e));
    }

    private void onSuccess() {
        progressBar.setVisibility(View.GONE);
        // Leaves the page first and then toasts. The text is the create message only for CREATE
        // and the update message for every other action.
        navigationManager.navigateBack(
                getActivity(), pageActions.getPageModel(), getFragmentManager());
        ToastUtils.showLongToast(getContext(), this.profileViewModel.getCurrentAction() ==
                ManageProfileViewModel.Action.CREATE ? R.string.toast_profile_create : R.string.toast_profile_update);
    }

    private void onError(String message) {
        progressBar.setVisibility(View.GONE);
        // The dialog is chosen from the view model's state, not from the message. The message is
        // shown only for the unknown and service error cases; the bad password dialog uses fixed
        // strings.
        switch (profileViewModel.getCurrentState()) {
            case BAD_CREDENTIALS:
                showAlertDialog(DialogFactory.createErrorMessageDialog(getString(R.string.dlg_title_bad_password),
                        getString(R.string.dlg_message_bad_password),
                        getString(R.string.dlg_btn_try_again),
                        getString(R.string.dlg_btn_cancel),
                        null));
                break;
            case UNKNOWN_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(getString(R.string.dlg_title_unknown_error),
                        message,
                        getString(R.string.dlg_btn_try_again),
                        null, null));
                break;
            case SERVICE_ERROR:
                showAlertDialog(DialogFactory.createErrorMessageDialog(getString(R.string.dlg_title_service_error),
                        message,
                        getString(R.string.dlg_btn_try_again)
                        , null, null));
                break;
            case INVALID_SETTINGS_TOKEN:
                // Asks for the account password and retries the save through the password
                // overload. Name and PIN are re-read from the fields at that point.
                ConfirmPasswordDialogFragment.newInstance(profileViewModel.createConfirmPasswordUiModel(
                        getString(R.string.dlg_title_confirm_password),
                        getString(R.string.dlg_message_confirm_password),
                        getString(R.string.dlg_btn_confirm_password),
                        (action, password) -> handleSaveProfile(password)))
                        .show(getFragmentManager(), getString(R.string.txt_confirm_password));
                break;
            default:
                AxisLogger.instance().e(MessageFormat.format("Undefined error state : {0}", profileViewModel.getCurrentState()));
        }
    }


    private void validateSaveChangesButton(String profileName, String pin) {
        // preValidate alone decides whether saving is allowed for this name and PIN pair.
        btnSave.setEnabled(profileViewModel.preValidate(profileName, pin));
    }

    private void updateUi(ProfileType profileType) {
        // There is no default branch, so a type other than these three leaves the options
        // unchanged.
        switch (profileType) {
            case STANDARD:
                handleForStandard();
                break;
            case RESTRICTED:
                handleForRestricted();
                break;
            case KIDS:
                handleForKids();
                break;
        }
    }

    private String getProfileName() {
        // Both saving and PIN-driven validation use the name after getValidName, not the raw field
        // text.
        return profileViewModel.getValidName(etxtProfileName.getText().toString());
    }

    private String getPin() {
        return String.valueOf(etxtPinEntry.getText());
    }

    /**
     * Profile save/create action.
     */
    private void handleSaveProfile() {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is hidden only in onSuccess or onError. The returned stream's own error
        // goes to doNothingOnError.
        subscriptions.add(profileViewModel.saveProfile(getProfileName(), getPin()).subscribe(CommonSubscribers.doNothingOnError()));
    }

    /**
     * Profile save/create action based on password.
     *
     * @param password the confirmed account password
     */
    private void handleSaveProfile(String password) {
        progressBar.setVisibility(View.VISIBLE);
        // Reached only from the confirm-password dialog raised for INVALID_SETTINGS_TOKEN.
        subscriptions.add(profileViewModel.saveProfile(getProfileName(), getPin(), password).subscribe(CommonSubscribers.doNothingOnError()));
    }

    private void handleDeleteProfile() {
        progressBar.setVisibility(View.VISIBLE);
        subscriptions.add(profileViewModel.deleteProfile().subscribe(CommonSubscribers.doNothingOnError()));
    }

    private void onDeleteProfile() {
        showAlertDialog(DialogFactory.createErrorMessageDialog(getString(R.string.dlg_title_delete_profile),
                getString(R.string.dlg_message_delete_profile),
                getString(R.string.dlg_btn_delete),
                getString(R.string.dlg_btn_cancel),
                action -> {
                    // Only the positive button deletes; cancel or dismiss leaves the profile and
                    // the progress bar untouched.
                    if (action == ButtonAction.POSITIVE)
                        handleDeleteProfile();
                })
        );
    }

    private void handleForStandard() {
        // In every type handler the selected option gets its enabled icon, a solid background and
        // light text, and the other two get disabled icons, outlines and warm text.
        layoutPin.setVisibility(View.GONE);

        updateTextViewWithDrawable(R.drawable.ic_standard_enabled,
                R.drawable.bg_btn_solid_create_profile,
                R.color.txt_color_light,
                txtStandard);
        updateTextViewWithDrawable(R.drawable.ic_kids_disabled,
                R.drawable.bg_btn_outline_create_profile,
                R.color.txt_color_warm,
                txtKids);
        updateTextViewWithDrawable(R.drawable.ic_restricted_disabled,
                R.drawable.bg_btn_outline_create_profile,
                R.color.txt_color_warm,
                txtRestricted);
        // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift
        // between types.
        txtUserMsg.setVisibility(View.INVISIBLE);
    }

    private void handleForKids() {
        layoutPin.setVisibility(View.GONE);

        updateTextViewWithDrawable(R.drawable.ic_standard_disabled,
                R.drawable.bg_btn_outline_create_profile,
                R.color.txt_color_warm,
                txtStandard);
        updateTextViewWithDrawable(R.drawable.ic_kids_enabled,
                R.drawable.bg_btn_solid_create_profile,
                R.color.txt_color_light,
                txtKids);
        updateTextViewWithDrawable(R.drawable.ic_restricted_disabled,
                R.drawable.bg_btn_outline_create_profile,
                R.color.txt_color_warm,
                txtRestricted);
        txtUserMsg.setVisibility(View.VISIBLE);
        txtUserMsg.setText(R.string.txt_message_user_kids);
    }

    private void handleForRestricted() {
        // The PIN entry appears only for the restricted type, and then only when the view model
        // enforces a PIN.
        layoutPin.setVisibility(profileViewModel.shouldEnforcePin() ? View.VISIBLE : View.GONE);

        updateTextViewWithDrawable(R.drawable.ic_standard_disabled,
                R.drawable.bg_btn_outline_create_profile,
                R.color.txt_color_warm,
                txtStandard);
        updateTextViewWithDrawable(R.drawable.ic_kids_disabled,
                R.drawable.bg_btn_outline_create_profile,
                R.color.txt_color_warm,
                txtKids);
        updateTextViewWithDrawable(R.drawable.ic_restricted_enabled,
                R.drawable.bg_btn_solid_create_profile,
                R.color.txt_color_light,
                txtRestricted);
        txtUserMsg.setVisibility(View.VISIBLE);
        txtUserMsg.setText(R.string.txt_message_user_restricted);
    }

    private void updateTextViewWithDrawable(@DrawableRes int iconRes,
                                            @DrawableRes int bgRes,
                                            @ColorRes int textColor,
                                            @NonNull TextView view) {
        // Places the icon above the text as the top compound drawable, sized to its intrinsic
        // bounds.
        view.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(getContext(), iconRes), null, null);
        view.setTextColor(ContextCompat.getColor(getContext(), textColor));
        view.setBackgroundResource(bgRes);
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
    public ImageView getToolbarLogoImage() {
        // This page supplies no toolbar logo image and, below, no page progress bar; save and
        // delete use progressBar instead.
        return null;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return null;
    }
}
