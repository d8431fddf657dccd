/*
 * Builds an error dialog fragment by wrapping the texts and button callback in the app's message
 * model and passing that model to ErrorDialogFragment.newInstance.
 */
package axis.android.sdk.app.ui.dialogs.util;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.common.objects.functional.Action1;

public final class DialogFactory {

    /**
     * Private, so the class is used only through its static method.
     */
    private DialogFactory() {
    }

    /**
     * The nullable negative title and callback are passed through unchanged to the five-argument
     * model constructor.
     */
    public static DialogFragment createErrorMessageDialog(String title, String message,
                                                          String positiveButtonTitle,
                                                          @Nullable String negativeButtonTitle,
                                                          @Nullable Action1<ButtonAction> buttonAction) {
        return ErrorDialogFragment.newInstance(
                new MessageDialogUiModel(title, message, positiveButtonTitle, negativeButtonTitle, buttonAction));
    }
}
