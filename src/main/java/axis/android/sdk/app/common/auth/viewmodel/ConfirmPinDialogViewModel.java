/*
 * Holds the callbacks of a PIN confirmation dialog and decides at teardown whether the cancel
 * callback runs. The owner sets the authorize and cancel actions, the dialog records a
 * confirmation through setConfirmClicked, and onDestroyDialog runs the cancel action only if that
 * flag is still false. So setConfirmClicked(true) must come before the dialog is destroyed, or a
 * confirmed dialog is reported as cancelled.
 */
package axis.android.sdk.app.common.auth.viewmodel;

import axis.android.sdk.client.base.viewmodel.BaseViewModel;
import axis.android.sdk.common.log.AxisLogger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class ConfirmPinDialogViewModel extends BaseViewModel {

    private static final String TAG = "ConfirmPinDialogViewModel";

    private Action onCanceledAction;
    /**
     * Handed back to the dialog through the getter; this class never invokes it itself.
     */
    private Consumer<String> authorizeWithPinAction;

    private boolean isConfirmClicked;

    public Consumer<String> getAuthorizeWithPinAction() {
        return authorizeWithPinAction;
    }

    public void setAuthorizeWithPinAction(Consumer<String> authorizeWithPinAction) {
        this.authorizeWithPinAction = authorizeWithPinAction;
    }

    public void setOnCanceledAction(Action onCanceledAction) {
        this.onCanceledAction = onCanceledAction;
    }

    /**
     * Does nothing when no cancel action is set; an exception from the action is logged, not
     * rethrown.
     */
    public void runOnCanceledAction() {
        if (onCanceledAction == null) return;
        try {
            onCanceledAction.run();
        } catch (Exception e) {
            AxisLogger.instance().e(TAG, e);
        }
    }

    public void onDestroyDialog() {
        if(!isConfirmClicked){
            runOnCanceledAction();
        }
    }

    public void setConfirmClicked(boolean confirmClicked) {
        isConfirmClicked = confirmClicked;
    }
}
