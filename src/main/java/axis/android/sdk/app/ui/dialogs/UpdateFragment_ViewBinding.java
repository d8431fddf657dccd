/*
 * Binds an UpdateFragment to its layout: it looks up the update_page_cta button, stores it in the
 * fragment's updateCta field and sends its clicks to the fragment's onClick. unbind clears the
 * field and listener and throws if called a second time.
 */
package axis.android.sdk.app.ui.dialogs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * mostly generated code from butterknife
 */
public class UpdateFragment_ViewBinding implements Unbinder {
    private UpdateFragment target;

    private View updateCtaView;

    @UiThread
    public UpdateFragment_ViewBinding(final UpdateFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this view, naming the field and method that required it.
        view = Utils.findRequiredView(source, R.id.update_page_cta, "field 'updateCta' and method 'onClick'");
        target.updateCta = Utils.castView(view, R.id.update_page_cta, "field 'updateCta'", Button.class);
        updateCtaView = view;
        // Debouncing ignores rapid repeat taps, so one tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateFragment target = this.target;
        // A null target means this binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.updateCta = null;

        updateCtaView.setOnClickListener(null);
        updateCtaView = null;
    }
}
