/*
 * Connects an ErrorPageFragment to its inflated layout: it finds the error page button, stores it
 * in the fragment's backToHome field and routes its clicks to the fragment's onClick. unbind
 * reverses both steps and may run only once per binding.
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
public class ErrorPageFragment_ViewBinding implements Unbinder {
    private ErrorPageFragment target;

    private View backToHomeView;

    @UiThread
    public ErrorPageFragment_ViewBinding(final ErrorPageFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this view; the message names the field and method that needed
        // it.
        view = Utils.findRequiredView(source, R.id.error_page_button, "field 'backToHome' and method 'onClick'");
        target.backToHome = Utils.castView(view, R.id.error_page_button, "field 'backToHome'", Button.class);
        backToHomeView = view;
        // The debouncing listener ignores rapid repeat clicks, so one tap does not fire onClick
        // twice.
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
        ErrorPageFragment target = this.target;
        // A null target marks a binding that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.backToHome = null;

        backToHomeView.setOnClickListener(null);
        backToHomeView = null;
    }
}
