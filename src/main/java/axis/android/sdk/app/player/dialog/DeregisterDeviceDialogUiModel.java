/*
 * Pairs the account's device list with the callback run on a chosen device, as handed to the
 * deregister dialog and its adapter.
 */
package axis.android.sdk.app.player.dialog;

import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.AccountDevices;
import axis.android.sdk.service.model.Device;

import java.util.List;

/**
 * Encapsulate devices and action button to perform
 */
public class DeregisterDeviceDialogUiModel {
    private AccountDevices accountDevices;
    private Action1<Device> buttonAction;

    public DeregisterDeviceDialogUiModel(AccountDevices accountDevices, Action1<Device> buttonAction) {
        this.accountDevices = accountDevices;
        this.buttonAction = buttonAction;
    }

    /**
     * Delegates to accountDevices on every call, so a null AccountDevices makes this throw
     * NullPointerException.
     */
    public List<Device> getDevices() {
        return accountDevices.getDevices();
    }

    public Action1<Device> getButtonAction() {
        return buttonAction;
    }
}
