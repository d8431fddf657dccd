/*
 * Shows a simple message dialog from a custom layout with a title, a message and a confirm button
 * that closes it. The model travels in the arguments bundle from newInstance to onCreateDialog,
 * which fills the layout and returns the dialog, or dismisses the fragment when no model is found.
 */
package axis.android.sdk.app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.common.util.FragmentUtils;

/**
 * Message Dialog
 */
public class MessageDialogFragment extends DialogFragment {
    public static final String MESSAGE_DIALOG_TAG = "message_dialog";
    /**
     * Key shared by newInstance and onCreateDialog.
     */
    private static final String KEY_MESSAGE_DLG_UI_MODEL = "message_dialog_ui_model";

    private MessageDialogUiModel messageDialogUiModel;

    public static MessageDialogFragment newInstance(MessageDialogUiModel messageDialogUiModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MESSAGE_DLG_UI_MODEL, messageDialogUiModel);
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.messageDialogUiModel = (MessageDialogUiModel) FragmentUtils.getParcelableArg(this, KEY_MESSAGE_DLG_UI_MODEL);
        // Needs the fragment to be attached to an activity, as it is while the framework creates
        // the dialog.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (messageDialogUiModel != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            // No parent is passed because the alert dialog supplies its own container through
            // setView.
            View dialogView = inflater.inflate(R.layout.error_dialog, null);
            ((TextView) dialogView.findViewById(R.id.error_title)).setText(messageDialogUiModel.getTitle());
            ((TextView) dialogView.findViewById(R.id.error_message)).setText(messageDialogUiModel.getMessage());
            // The confirm button only dismisses; nothing in the model is called.
            dialogView.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
            alertDialogBuilder.setView(dialogView);
            return alertDialogBuilder.create();
        }
        // No model means nothing to show; the fragment removes itself and still returns a non-null
        // default dialog.
        dismiss();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the model when the fragment is destroyed.
        messageDialogUiModel = null;
        super.onDestroy();
    }
}
