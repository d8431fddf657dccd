/*
 * Binds views from a DownloadVideoQualityDialogFragment layout onto the fragment's fields and
 * routes clicks on both quality description views to the fragment's highStandardLayoutClick. The
 * constructor looks up each view in the given source view and fails if a required id is missing.
 * It keeps the two clickable views so that unbind can detach their listeners. unbind may run only
 * once: it nulls the fragment's fields and this binding's own references.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadVideoQualityDialogFragment_ViewBinding implements Unbinder {
    private DownloadVideoQualityDialogFragment target;

    /**
     * Kept only so unbind can remove the click listener from the high-quality description view;
     * the next field does the same for the standard one.
     */
    private View view7f090167;
    private View view7f0902d5;

    @UiThread
    public DownloadVideoQualityDialogFragment_ViewBinding(final DownloadVideoQualityDialogFragment target, View source) {
        this.target = target;

        target.radioGroupId = Utils.findRequiredViewAsType(source, R.id.video_quality_group, "field 'radioGroupId'", RadioGroup.class);
        target.btnStandard = Utils.findRequiredViewAsType(source, R.id.standard_video_quality_button, "field 'btnStandard'", RadioButton.class);
        target.btnHigh = Utils.findRequiredViewAsType(source, R.id.high_video_quality_button, "field 'btnHigh'", RadioButton.class);
        // Both description views share one handler, and the clicked view is passed to it as the
        // argument; the debouncing listener filters out rapid repeat clicks.
        View view = Utils.findRequiredView(source, R.id.high_video_quality_description, "method 'highStandardLayoutClick'");
        view7f090167 =  view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.highStandardLayoutClick(p0);
                    }
                }
        );
        view = Utils.findRequiredView(source, R.id.standard_video_quality_description, "method 'highStandardLayoutClick'");
        view7f0902d5 =  view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.highStandardLayoutClick(p0);
                    }
                }
        );
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadVideoQualityDialogFragment target = this.target;
        // Clearing target before the fields are nulled makes a second unbind throw instead of
        // running again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroupId = null;
        target.btnStandard = null;
        target.btnHigh = null;

        view7f090167.setOnClickListener(null);
        view7f090167 = null;
        view7f0902d5.setOnClickListener(null);
        view7f0902d5 = null;

    }
}
