/*
 * Shows a titled list of environment names from the env_list string array and hands the tapped
 * name to the hosting activity, then dismisses itself. The activity must implement Action1; it is
 * captured as the listener in onAttach and released in onDestroy, so the selection callback relies
 * on that attach-before-create order.
 */
package axis.android.sdk.app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.R;
import axis.android.sdk.common.objects.functional.Action1;

import java.util.Arrays;
import java.util.List;

public class EnvironmentSwitcherDialog extends DialogFragment {

    private Action1<String> clickListener;
    private List<String> envList;

    public static EnvironmentSwitcherDialog newInstance() {
        return new EnvironmentSwitcherDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is unchecked for the type argument, so it fails only when the activity does
            // not implement Action1 at all; the rethrown exception names the activity to make the
            // requirement clear.
            clickListener = ((Action1) getActivity());
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement Action1 interface");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Read from the same array resource that fills the list, so the clicked index i maps
        // straight to the matching name.
        envList = Arrays.asList(getResources().getStringArray(R.array.env_list));

        builder.setTitle(R.string.dlg_title_env_switcher)
                .setItems(R.array.env_list, (di, i) -> {
                    clickListener.call(envList.get(i));
                    this.dismiss(); // close dialog
                });

        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the activity so the fragment does not hold it after destruction.
        this.clickListener = null;
        super.onDestroy();
    }
}
