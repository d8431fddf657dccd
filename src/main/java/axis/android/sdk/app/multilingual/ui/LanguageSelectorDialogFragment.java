/*
 * Shows a single-choice list of languages in a dialog and reports the pick back through the
 * model's callback. newInstance puts the model in the fragment arguments. onCreate reads it back
 * and injects ContentActions, onCreateDialog builds the list from it, and onStart colors the
 * cancel button with the app's theme colors. onCreateDialog reads the model without a check, so
 * the model must be present by then.
 */
package axis.android.sdk.app.multilingual.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.multilingual.model.LanguageSelectorUiModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.util.FragmentUtils;

import javax.inject.Inject;

public class LanguageSelectorDialogFragment extends DialogFragment {

    private static final String KEY_LANGUAGE_SELECTOR_DIALOG_UI_MODEL = "language_selector_dialog_ui_model";
    @Inject
    ContentActions contentActions;
    /**
     * The model is restored from the arguments each time the fragment is created. After recreation
     * from saved state its callback is gone, because the model's parcel leaves it out.
     */
    private LanguageSelectorUiModel languageSelectorUiModel;

    public static LanguageSelectorDialogFragment newInstance(LanguageSelectorUiModel languageSelectorUiModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_LANGUAGE_SELECTOR_DIALOG_UI_MODEL, languageSelectorUiModel);
        LanguageSelectorDialogFragment fragment = new LanguageSelectorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is read before injection, and both must be done before onCreateDialog, which
        // the fragment lifecycle calls after onCreate.
        languageSelectorUiModel = (LanguageSelectorUiModel) FragmentUtils.getParcelableArg(this,
                KEY_LANGUAGE_SELECTOR_DIALOG_UI_MODEL);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> languageArrayAdapter = new ArrayAdapter<>(getContext(),
                R.layout.dialog_fragment_language_selector, languageSelectorUiModel.getLanguages());
        builder.setTitle(R.string.dlg_title_language_selector)
                .setSingleChoiceItems(languageArrayAdapter, languageSelectorUiModel.getDefaultPosition(),
                        ((dialog, which) -> {
                            if (languageSelectorUiModel.getSelectedAction() != null) {
                                languageSelectorUiModel.getSelectedAction().call(which);
                            }
                            dismiss();
                        })).setNegativeButton(R.string.dlg_btn_cancel,
                ((dialog, which) -> {
                    dismiss();
                }));
        Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only once the dialog is shown, which DialogFragment does in its
        // onStart, so this lookup comes after super.onStart().
        Button negButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        // Theming is skipped while ContentActions has not been injected or the config has no app
        // config yet.
        if (contentActions != null && contentActions.getConfigActions() != null
                && contentActions.getConfigActions().getConfigModel() != null
                && contentActions.getConfigActions().getConfigModel().getAppConfig() != null){
            PccwThemingHelper.skinErrorDialog(ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions()),
                    null, negButton);
        }
    }
}
