/*
 * Shows an ErrorDialogFragment built from the given message model, tagged "message_dialog", on the
 * supplied fragment manager whenever the observed lifecycle reaches ON_RESUME. Because it reacts
 * to every resume, the dialog is shown again on each later resume while the observer stays
 * registered.
 */
package axis.android.sdk.app.util;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;

public class ErrorDialogLifecycleObserver implements LifecycleObserver {
    /**
     * Both fields are fixed at construction and reused for every dialog shown.
     */
    private FragmentManager supportFragmentManager;
    private MessageDialogUiModel messageDialogUiModel;

    public ErrorDialogLifecycleObserver(FragmentManager supportFragmentManager, MessageDialogUiModel messageDialogUiModel) {
        this.supportFragmentManager = supportFragmentManager;
        this.messageDialogUiModel = messageDialogUiModel;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void connectListener() {

        ErrorDialogFragment.newInstance(messageDialogUiModel)
                .show(supportFragmentManager, "message_dialog");
    }

}
