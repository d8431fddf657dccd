/*
 * Shows a non-cancelable dialog saying the device limit is reached, with counts and a time taken
 * from the injected ProfileModel. It also lists the registered devices so the user can act on one.
 * newInstance stores the ui model and its button action on the instance. onAttach injects
 * profileModel before onCreateView reads it, and onViewCreated then wires a DeviceAdapter that
 * receives the action and dismiss as callbacks. If the model is missing, the dialog closes at
 * once.
 */
package axis.android.sdk.app.player.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.player.adapter.DeviceAdapter;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.Device;

import javax.inject.Inject;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Notify to user to deregister device from account profile
 */
public class DeregisterDeviceDialogFragment extends DialogFragment {

    @Inject
    ProfileModel profileModel;
    private RecyclerView registeredDeviceList;
    private DeregisterDeviceDialogUiModel deregisterDeviceDialogUiModel;
    private Action1<Device> buttonAction;

    /**
     * The model and action are held in plain fields, not in fragment arguments. A fragment
     * recreated by the system therefore has neither, which is the case that the null check in
     * onViewCreated handles by dismissing.
     */
    public static DeregisterDeviceDialogFragment newInstance(DeregisterDeviceDialogUiModel deregisterDeviceDialogUiModel) {
        DeregisterDeviceDialogFragment deregisterDeviceDialogFragment = new DeregisterDeviceDialogFragment();
        deregisterDeviceDialogFragment.setModel(deregisterDeviceDialogUiModel);
        deregisterDeviceDialogFragment.setAction(deregisterDeviceDialogUiModel.getButtonAction());
        return deregisterDeviceDialogFragment;
    }

    private void setModel(DeregisterDeviceDialogUiModel model) {
        this.deregisterDeviceDialogUiModel = model;
    }

    @Override
    public void onAttach(Context context) {
        // Injection must happen here, before onCreateView, which dereferences profileModel.
        super.onAttach(context);
        ((MainApplication) context.getApplicationContext())
                .getMainComponent().inject(this);
    }

    private void setAction(Action1<Device> buttonAction) {
        this.buttonAction = buttonAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_deregister_device_layout, container, false);
        TextView messageView = view.findViewById(R.id.text_view_message);
        TextView remainingMessageView = view.findViewById(R.id.text_remaining_message);

        // The pattern comes from a string resource, so the shown date format of the remaining
        // window follows the app's resources.
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(getString(R.string.device_default_datetime_format));

        // The first message takes the remaining registration count. The second takes the remaining
        // deregistration count and the formatted window time.
        messageView.setText(getString(R.string.device_limit_reached_text, profileModel.getDeviceRegistrationsRemaining()));
        remainingMessageView.setText(getString(R.string.device_limit_dereg_left_text, profileModel.getDeviceDeregistrationsRemaining(),
                dateTimeFormatter.print(profileModel.getRegistrationWindowRemaining())));

        return view;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initialize(rootView);

        if (deregisterDeviceDialogUiModel != null) {
            // this::dismiss is passed so the adapter can close the dialog itself, alongside the
            // device action taken from the model.
            DeviceAdapter deviceAdapter = new DeviceAdapter(deregisterDeviceDialogUiModel, buttonAction, this::dismiss);
            registeredDeviceList.setAdapter(deviceAdapter);
        } else {
            dismiss();
        }
    }

    private void initialize(View rootView) {
        getDialog().setCancelable(false);
        registeredDeviceList = rootView.findViewById(R.id.registered_device_list);
    }

    @Override
    public void onDestroy() {
        // Clearing the model on destroy drops this fragment's reference to the device list and its
        // action.
        deregisterDeviceDialogUiModel = null;
        super.onDestroy();
    }
}
