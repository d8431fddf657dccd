/*
 * Collects a fixed-length PIN in an AlertDialog and passes it to the caller's Consumer, or leaves
 * cancellation to the caller's Action, through a ConfirmPinDialogViewModel. newInstance keeps both
 * callbacks in fields, and onCreate injects dependencies, gets the view model and copies the
 * callbacks into it. onStart, once the dialog and its buttons exist, binds the views, applies
 * theme colours and wires the PIN listener and buttons. The PIN stays in temporaryPin only until
 * it is submitted, cancelled or the view is destroyed.
 */
package axis.android.sdk.app.common.auth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.viewmodel.ConfirmPinDialogViewModel;
import axis.android.sdk.app.common.auth.viewmodel.ConfirmPinDialogViewModelFactory;
import axis.android.sdk.app.ui.widget.AxisPinEntryEditText;
import axis.android.sdk.app.ui.widget.FontStyleableTextView;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.log.AxisLogger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public class ConfirmPinDialogFragment extends DialogFragment {
    public static final String PIN_DIALOG_TAG = "pin_dialog_tag";
    private static final String TAG = ConfirmPinDialogFragment.class.getSimpleName();

    @BindView(R.id.txt_pin_entry)
    AxisPinEntryEditText pinEntry;

    @BindView(R.id.pin_entry_layout)
    LinearLayout pinEntryLayout;

    @BindView(R.id.pb_loading)
    RelativeLayout loadingLayout;

    @BindView(R.id.visibility_toggle)
    ToggleButton visibilityToggle;

    @BindView(R.id.tv_enter_pin)
    FontStyleableTextView tvEnterPin;

    @BindView(R.id.tv_enter_pin_title)
    FontStyleableTextView tvEnterPinTitle;

    @BindView(R.id.pin_input_header)
    FontStyleableTextView pinInputHeader;

    @Inject
    ConfirmPinDialogViewModelFactory confirmPinDialogViewModelFactory;

    @Inject
    ContentActions contentActions;

    private Button confirmButton;
    private Button cancelButton;
    private Unbinder unbinder;
    /**
     * Set only when the field reaches its maximum length; reset to an empty string after
     * submission, cancel and view destruction.
     */
    private String temporaryPin;

    private Consumer<String> onPinEnteredAction;
    private Action onCanceledAction;
    private ConfirmPinDialogViewModel viewModel;

    /**
     * The callbacks are not placed in the arguments Bundle, so a fragment recreated by the system
     * starts with both fields null.
     */
    public static ConfirmPinDialogFragment newInstance(Consumer<String> onPinEnteredAction, Action onCanceledAction) {
        ConfirmPinDialogFragment fragment = new ConfirmPinDialogFragment();
        fragment.onPinEnteredAction = onPinEnteredAction;
        fragment.onCanceledAction = onCanceledAction;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);
        // A view model from ViewModelProviders survives configuration changes, so the null checks
        // below keep callbacks it already holds when a recreated fragment has none.
        viewModel = ViewModelProviders.of(this, confirmPinDialogViewModelFactory).get(ConfirmPinDialogViewModel.class);

        if (onPinEnteredAction != null) {
            viewModel.setAuthorizeWithPinAction(onPinEnteredAction);
        }

        if (onCanceledAction != null) {
            viewModel.setOnCanceledAction(onCanceledAction);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is passed by id, so its views exist only once the dialog is shown, which is
        // why binding waits for onStart.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.WrappedAlertDialog)
                .setView(R.layout.fragment_dlg_confirm_pin)
                .setNegativeButton(R.string.dlg_btn_cancel, (dialog1, id) -> dismiss())
                .setPositiveButton(R.string.dlg_btn_confirm, (dialog12, which) -> {
                    try {
                        setupViewsState(true);

                        viewModel.getAuthorizeWithPinAction().accept(temporaryPin);
                        temporaryPin = "";
                    } catch (Exception e) {
                        AxisLogger.instance().e(TAG, e.getMessage(), e);
                    }
                    dismiss();
                })
                .create();

        if (dialog.getWindow() != null) {
            // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when the dialog opens,
            // so the PIN can be typed at once.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Touches outside do not close the dialog; the back key still cancels it and reaches
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        // AlertDialog returns its buttons only after super.onStart has shown the dialog, so this
        // lookup cannot move to onCreateDialog.
        confirmButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_one));

        confirmButton.setEnabled(false);
        cancelButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_one));

        // Views are bound against the dialog because its content came from setView with a layout
        // id; onDestroyView undoes this binding.
        unbinder = ButterKnife.bind(this, getDialog());
        // The loading layout's first child is cast to ProgressBar, so that layout must keep its
        // progress bar as the first child.
        PccwThemingHelper.skinPinDialog(ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions()), tvEnterPinTitle, tvEnterPin, pinInputHeader, pinEntry, (ProgressBar)loadingLayout.getChildAt(0), confirmButton, cancelButton);

        temporaryPin = "";
        if (pinEntry != null && loadingLayout != null) {
            pinEntry.setOnPinEnteredListener(s -> {
                if (pinEntry != null) {
                    // Example: with a maximum length of 4, a 4-digit entry stores the PIN, hides
                    // the keyboard and enables confirm, while a 3-digit report disables confirm.
                    if (pinEntry.getText().length() == pinEntry.getMaxLength()) {
                        temporaryPin = pinEntry.getText().toString();

                        // Hide the keyboard once the full PIN has been entered.
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(pinEntry.getWindowToken(), 0);
                        }

                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                        // A shorter entry whose reported value is "close" closes the dialog, which
                        // runs the cancel action (onDestroyView).
                        if (s != null && s.equals("close")) {
                            dismiss();
                        }
                    }
                }
            });

            // Checked turns the mask off to reveal the digits; unchecked masks them again.
            visibilityToggle.setOnCheckedChangeListener((toggle, isChecked) -> {
                if (isChecked) {
                    pinEntry.disableMask();
                } else {
                    pinEntry.enableMask();
                }
            });

            pinEntry.requestFocus();
        }

        // A custom click listener stops AlertDialog from dismissing by itself, so dismiss is
        // called explicitly at the end.
        confirmButton.setOnClickListener(v -> {
            try {
                // The confirmed flag is set before submitting and set back to false if the
                // consumer throws; the PIN is cleared on both paths and the dialog closes either
                // way.
                viewModel.setConfirmClicked(true);
                setupViewsState(true);
                viewModel.getAuthorizeWithPinAction().accept(temporaryPin);
                temporaryPin = "";
            } catch (Exception e) {
                AxisLogger.instance().e(TAG, e);
                temporaryPin = "";
                viewModel.setConfirmClicked(false);
            }
            dismiss();
        });

        // The cancel action runs once, from onDestroyView after dismissal, so the caller sees the dialog already gone.
        cancelButton.setOnClickListener(v -> {
            getDialog().dismiss();
        });

        // Covers text already at full length when onStart runs, for example when the dialog is
        // shown again, so confirm is enabled without waiting for another entry event.
        if (pinEntry != null && pinEntry.getText() != null) {
            if (pinEntry.getText().length() == pinEntry.getMaxLength()) {
                temporaryPin = pinEntry.getText().toString();
                confirmButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling with the back key drops any stored PIN.
        temporaryPin = "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        temporaryPin = "";
        // unbind nulls every bound view, which is why the PIN listener checks pinEntry again
        // before using it.
        unbinder.unbind();
        viewModel.onDestroyDialog();
    }

    /**
     * Clears the digits in both states; true hides the entry area, texts and confirm button and
     * shows the loading layout, false restores them. confirmButton must already be set by onStart.
     */
    public void setupViewsState(boolean isLoading) {
        pinEntry.setText("");
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            pinEntryLayout.setVisibility(View.GONE);

            tvEnterPin.setVisibility(View.INVISIBLE);
            tvEnterPinTitle.setVisibility(View.INVISIBLE);
            pinInputHeader.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            pinEntryLayout.setVisibility(View.VISIBLE);

            tvEnterPin.setVisibility(View.VISIBLE);
            tvEnterPinTitle.setVisibility(View.VISIBLE);
            pinInputHeader.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }
}
