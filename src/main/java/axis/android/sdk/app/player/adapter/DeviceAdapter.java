/*
 * Shows the devices from a deregister dialog model as rows, one per device in list order, each
 * with its name, its type and a button.
 */
package axis.android.sdk.app.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.player.dialog.DeregisterDeviceDialogUiModel;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.Device;

import java.util.List;

/**
 * Lists the account's registered devices, each with a deregister button. A click hands the device
 * to the button action and then closes the dialog through the dismiss action.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * getItemCount treats a null list as empty and returns zero rows, so onBindViewHolder is never
     * reached with a null list.
     */
    private final List<Device> devices;
    /**
     * May be null; a click then only dismisses.
     */
    private final Action1<Device> buttonAction;
    /**
     * Required, because every click ends by calling it, after the button action if there is one.
     */
    private final Action dismissAction;

    public DeviceAdapter(@NonNull DeregisterDeviceDialogUiModel deregisterDeviceDialogUiModel,
                         Action1<Device> buttonAction,
                         @NonNull Action dismissAction) {
        this.devices = deregisterDeviceDialogUiModel.getDevices();
        this.buttonAction = buttonAction;
        this.dismissAction = dismissAction;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent only for its layout params; RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_registered_device, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        Device device = devices.get(position);
        holder.deviceName.setText(device.getName());
        holder.deviceType.setText(device.getType());
        // A new listener is set on every bind and captures this position's device, so a recycled
        // holder always acts on the device it currently shows.
        holder.deregisterButton.setOnClickListener(v -> {
            if (buttonAction != null) {
                buttonAction.call(device);
            }
            dismissAction.call();
        });
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Looks up the three row views once per holder, so binding only sets text and the listener.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView deviceName;
        final TextView deviceType;
        final Button deregisterButton;

        DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.txt_device_name);
            deviceType = itemView.findViewById(R.id.txt_device_type);
            deregisterButton = itemView.findViewById(R.id.btn_deregister_device);
        }
    }
}
