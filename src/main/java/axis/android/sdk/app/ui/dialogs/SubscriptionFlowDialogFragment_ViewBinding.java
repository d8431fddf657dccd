/*
 * Connects a SubscriptionFlowDialogFragment to its inflated layout: it looks up three text views
 * and two buttons, stores them in the fragment's fields and routes the watch and cancel clicks to
 * onClickWatch and onClickCancel. The listener-bearing views are kept here so unbind can detach
 * them. unbind clears every field and listener and may run only once per binding.
 */
package axis.android.sdk.app.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubscriptionFlowDialogFragment_ViewBinding implements Unbinder {
    private View btnWatchView;
    private View btnCloseView;
    private SubscriptionFlowDialogFragment target;

    @UiThread
    public SubscriptionFlowDialogFragment_ViewBinding(final SubscriptionFlowDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or has the wrong type, naming the
        // field in the message.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.dialog_sub_flow_title, "field 'txtTitle'", TextView.class);
        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.dialog_sub_flow_text, "field 'txtMessage'", TextView.class);
        target.txtRentalMessage = Utils.findRequiredViewAsType(source, R.id.dialog_sub_flow_rental_text, "field 'txtRentalMessage'", TextView.class);
        // Buttons are looked up as plain views first so the same view can carry both the field and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.btn_dialog_watch, "field 'btnWatch' and method 'onClickWatch'");
        target.btnWatch = Utils.castView(view, R.id.btn_dialog_watch, "field 'btnWatch'", Button.class);
        btnWatchView = view;
        // Debouncing ignores rapid repeat taps, so one tap does not run the watch callback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWatch();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dialog_cancel, "field 'btnClose' and method 'onClickCancel'");
        target.btnClose = Utils.castView(view, R.id.btn_dialog_cancel, "field 'btnClose'", Button.class);
        btnCloseView = view;
        // Same debouncing for cancel, which always dismisses after its callback.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SubscriptionFlowDialogFragment target = this.target;
        // A null target marks a binding that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.txtTitle = null;
        target.txtMessage = null;
        target.txtRentalMessage = null;
        target.btnWatch = null;
        target.btnClose = null;

        // Detaching the listeners stops stale clicks from reaching a fragment whose fields are now
        // null.
        btnWatchView.setOnClickListener(null);
        btnWatchView = null;
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }
}
