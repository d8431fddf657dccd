/*
 * Shows an alert dialog built from a parcelled message model and sends its positive and negative
 * clicks back to the model's callback. newInstance stores the model in the arguments bundle,
 * onCreate injects contentActions from the application's main component, and onCreateDialog reads
 * the model back and builds the dialog. onStart, which runs once the dialog exists, tints its
 * buttons from app configuration. The model field is set in onCreateDialog, read by onClickButton
 * and cleared in onDestroy.
 */
package axis.android.sdk.app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.FragmentUtils;

import javax.inject.Inject;

/**
 * Error Dialog
 */
public class ErrorDialogFragment extends DialogFragment {
    /**
     * Public fragment tag for callers that show this dialog.
     */
    public static final String ERROR_MESSAGE_DIALOG_TAG = "error_message_dialog";
    private static final String TAG = "ErrorDialogFragment";

    /**
     * Bundle key that newInstance writes and onCreateDialog reads; both must use the same string.
     */
    private static final String KEY_MESSAGE_DLG_UI_MODEL = "message_dialog_ui_model";

    /**
     * Null until onCreateDialog runs and again after onDestroy.
     */
    private MessageDialogUiModel messageDialogUiModel;

    /**
     * Filled by the members injector during onCreate; onStart checks it for null and skips
     * skinning when it is missing.
     */
    @Inject
    ContentActions contentActions;

    /**
     * The model travels in the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment.
     */
    public static ErrorDialogFragment newInstance(MessageDialogUiModel messageDialogUiModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MESSAGE_DLG_UI_MODEL, messageDialogUiModel);
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection needs an attached activity, so it runs here; it must happen before onStart
        // reads contentActions.
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity()
                .getApplicationContext())
                .getMainComponent()
                .inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Yields null when the arguments hold no model, which sends control to the fallback after
        // this block.
        this.messageDialogUiModel = (MessageDialogUiModel) FragmentUtils.getParcelableArg(this, KEY_MESSAGE_DLG_UI_MODEL);
        if (messageDialogUiModel != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            // Positive and negative go through onClickButton; the neutral one (shown when titled)
            // only closes. AlertDialog closes itself after a standard button click, whatever
            // isDismissOnAction says.
            alertDialogBuilder.setTitle(messageDialogUiModel.getTitle())
                    .setMessage(messageDialogUiModel.getMessage())
                    .setPositiveButton(messageDialogUiModel.getPositiveButtonTitle(),
                            (dialog, id) -> {
                                onClickButton(ButtonAction.POSITIVE);
                            })
                    .setNegativeButton(messageDialogUiModel.getNegativeButtonTitle(),
                            (dialog, id) -> {
                                onClickButton(ButtonAction.NEGATIVE);
                            })
                    .setNeutralButton(messageDialogUiModel.getNeutralButtonTitle(), null);
            AxisLogger.instance().d(TAG, "Message dialog created, title="
                    + messageDialogUiModel.getTitle()
                    + " message=" + messageDialogUiModel.getMessage());
            return alertDialogBuilder.create();
        }
        // With no model there is nothing to show, so the fragment removes itself; a plain Dialog
        // is still returned because this method must not return null.
        dismiss();

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //Skin positive & negative buttons
        AlertDialog dialog = (AlertDialog) getDialog();
        // AlertDialog creates its buttons only once it is shown, which is why skinning happens
        // here instead of in onCreateDialog.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The whole config chain must be present before the global theme colour map can be read;
        // otherwise the buttons keep their default styling.
        if (contentActions != null && contentActions.getConfigActions() != null
                && contentActions.getConfigActions().getConfigModel() != null && contentActions.getConfigActions().getConfigModel().getAppConfig() != null) {
            PccwThemingHelper.skinErrorDialog(ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions()), positiveButton, negativeButton);
        }
    }

    /**
     * onClick handler
     *
     * @param buttonAction Type of Buttons
     */
    public void onClickButton(ButtonAction buttonAction) {
        // The callback is optional; with none, a click can at most dismiss the fragment.
        if (messageDialogUiModel.getButtonAction() != null) {
            messageDialogUiModel.getButtonAction().call(buttonAction);
        }
        if (messageDialogUiModel.isDismissOnAction()) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the model reference once the fragment is destroyed.
        messageDialogUiModel = null;
        super.onDestroy();
    }
}
