/*
 * Base for the account management view models that share one State set. It maps an uncategorised
 * failure to either OFFLINE or UNKNOWN_ERROR, using the connectivity model.
 */
package axis.android.sdk.app.templates.page.account.viewmodels;

import androidx.annotation.NonNull;

import axis.android.sdk.app.base.BaseServiceViewModel;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.common.network.ConnectivityModel;

public abstract class BaseAccountManageViewModel extends BaseServiceViewModel<BaseAccountManageViewModel.State> implements ResponseListener {

    public enum State {
        DEFAULT,
        BAD_CREDENTIALS,
        SUCCESS,
        SERVICE_ERROR,
        INVALID_SETTINGS_TOKEN,
        UNKNOWN_ERROR,
        PROFILE_UPDATED,
        PROFILE_DELETED,
        CHANGE_PIN,
        OFFLINE
    }

    /**
     * The constructor is package-private, so only subclasses in this package can construct it.
     */
    BaseAccountManageViewModel(@NonNull ConnectivityModel connectivityModel) {
        super(connectivityModel);
    }

    /**
     * To be used when the error is UNKNOWN.
     * Will check for online status and messages error based on that.
     *
     * @param throwable the error received
     */
    @Override
    public void onError(Throwable throwable) {
        // Either check is enough for OFFLINE: a NoConnectivityException still counts as offline
        // even while the connectivity model reports the device as online.
        if (!isOnline() || throwable instanceof NoConnectivityException) {
            messageError(throwable.getMessage(), State.OFFLINE);
        } else {
            messageError(throwable.getMessage(), State.UNKNOWN_ERROR);
        }
    }
}
