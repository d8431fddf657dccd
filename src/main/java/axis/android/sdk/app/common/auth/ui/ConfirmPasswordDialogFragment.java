/*
 * Shows a password confirmation dialog driven by a Parcelable ConfirmPasswordUiModel. newInstance
 * puts the model in the arguments Bundle, onCreateDialog reads it back, inflates and binds the
 * content view, and the positive button hands the typed password to the model's confirm action.
 * Text changes show or hide the visibility toggle, and onDestroyView releases the bindings made in
 * onCreateDialog.
 */
package axis.android.sdk.app.common.auth.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.model.ConfirmPasswordUiModel;
import axis.android.sdk.common.util.FragmentUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;

public class ConfirmPasswordDialogFragment extends DialogFragment {

    private static final String KEY_CONFIRM_DIALOG_UI_MODEL = "confirm_dialog_ui_model";

    @BindView(R.id.txt_inp_password)
    TextInputLayout txtPassword;

    @BindView(R.id.et_txt_password)
    EditText etxtPassword;

    private ConfirmPasswordUiModel confirmPasswordUiModel;

    private Unbinder unbinder;

    /**
     * Keeping the model in the arguments Bundle rather than a field lets it survive the fragment
     * being recreated.
     */
    public static ConfirmPasswordDialogFragment newInstance(ConfirmPasswordUiModel confirmPasswordUiModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONFIRM_DIALOG_UI_MODEL, confirmPasswordUiModel);
        ConfirmPasswordDialogFragment fragment = new ConfirmPasswordDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        confirmPasswordUiModel = (ConfirmPasswordUiModel) FragmentUtils.getParcelableArg(this, KEY_CONFIRM_DIALOG_UI_MODEL);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogContentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_confirm_password_layout, null);

        unbinder = ButterKnife.bind(this, dialogContentView);
        dialogBuilder.setView(dialogContentView);
        etxtPassword.requestFocus();
        dialogBuilder.setMessage(confirmPasswordUiModel.getMessage())
                .setPositiveButton(confirmPasswordUiModel.getPositiveButtonTitle(), (dialog, id) -> {
                    // With no confirm action the button only dismisses, because onClickButton
                    // would call a method on a null action.
                    if (confirmPasswordUiModel.getConfirmAction() != null) {
                        onClickButton(ConfirmPasswordUiModel.ButtonAction.CONFIRM, getPassword());
                    }
                    dismiss();
                })
                .setNegativeButton(R.string.dlg_btn_cancel, (dialog, id) -> dismiss());

        return dialogBuilder.create();
    }

    private void setPwdVisibilityToggle(boolean visibilityToggle) {
        txtPassword.setPasswordVisibilityToggleEnabled(visibilityToggle);
    }

    private String getPassword() {
        return etxtPassword.getText().toString();
    }

    @OnTextChanged(R.id.et_txt_password)
    protected void onPasswordTextChange() {
        // The toggle is shown only while the field holds at least one character; deleting the last
        // character hides it again.
        setPwdVisibilityToggle(getPassword().length() > 0);
    }

    /**
     * Public entry point that passes the action and password to the model's confirm action and
     * closes the dialog; callers must make sure that action is non-null.
     */
    public void onClickButton(ConfirmPasswordUiModel.ButtonAction action, String password) {
        confirmPasswordUiModel.getConfirmAction().call(action, password);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields and removes the text watcher; it may run only once per
        // bind, since a second call throws.
        unbinder.unbind();
        super.onDestroyView();
    }

}
