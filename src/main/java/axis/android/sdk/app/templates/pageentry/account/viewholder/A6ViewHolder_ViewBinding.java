/*
 * Binds the A6 settings row. It looks up nine views into the holder's fields and attaches
 * listeners that call the holder's handlers: two switches report their checked state, and two
 * views report clicks. Each view that gets a listener is also kept in this object, so unbind can
 * detach those listeners after the holder's fields have been cleared. The constructor has to run
 * before unbind, and unbind can run only once.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class A6ViewHolder_ViewBinding implements Unbinder {

    private A6ViewHolder target;

    /**
     * These are the four views that get listeners. unbind needs its own references to them because
     * it nulls the holder's fields first.
     */
    private View switchScoresView;
    private View deleteLayoutView;
    private View switchStreamView;
    private View txtVideoTypeView;

    @UiThread
    public A6ViewHolder_ViewBinding(A6ViewHolder target, View source) {
        this.target = target;

        // Reused for each view that gets both a field and a listener, so the same reference is
        // cast into the field and then stored below.
        View view;
        target.txtRowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        // Bound as a plain View with no type check, unlike the typed lookups around it.
        target.switchNotificationsLL = Utils.findRequiredView(source, R.id.switch_notifications_ll, "field 'switchNotificationsLL'");
        target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'progressIndicator'", ProgressBar.class);
        target.deleteProgressBar = Utils.findRequiredViewAsType(source, R.id.delete_progress_bar, "field 'deleteProgressBar'", ProgressBar.class);
        // The description names both the field and the handler, so the exception for a missing
        // view reports both.
        view = Utils.findRequiredView(source, R.id.switch_scores, "field 'switchScores' and method 'onSwitchScoresClick'");
        target.switchScores = Utils.castView(view, R.id.switch_scores, "field 'switchScores'", SwitchCompat.class);
        switchScoresView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSwitchScoresClick(p1);
            }
        });
        // This switch gets no listener from this binding; it is only assigned to its field.
        target.switchNotifications = Utils.findRequiredViewAsType(source, R.id.switch_notifications, "field 'switchNotifications'", SwitchCompat.class);
        view = Utils.findRequiredView(source, R.id.delete_downloads, "field 'deleteLayout' and method 'onDeleteDownloads'");
        target.deleteLayout = Utils.castView(view, R.id.delete_downloads, "field 'deleteLayout'", RelativeLayout.class);
        deleteLayoutView = view;
        // The debouncing listener ignores further clicks until the first has been handled on the
        // main thread, so a quick double tap calls onDeleteDownloads once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteDownloads();
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_stream_network, "field 'switchStream' and method 'onSwitchStreamNetworkClick'");
        target.switchStream = Utils.castView(view, R.id.switch_stream_network, "field 'switchStream'", SwitchCompat.class);
        switchStreamView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSwitchStreamNetworkClick(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_type, "field 'txtVideoType' and method 'onVideoQualityClick'");
        target.txtVideoType = Utils.castView(view, R.id.video_type, "field 'txtVideoType'", TextView.class);
        txtVideoTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoQualityClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        A6ViewHolder target = this.target;
        // target doubles as the bound flag: it is nulled before the fields are cleared, so a
        // second unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtRowTitle = null;
        target.switchNotificationsLL = null;
        target.progressIndicator = null;
        target.deleteProgressBar = null;
        target.switchScores = null;
        target.switchNotifications = null;
        target.deleteLayout = null;
        target.switchStream = null;
        target.txtVideoType = null;

        ((CompoundButton) switchScoresView).setOnCheckedChangeListener(null);
        switchScoresView = null;
        deleteLayoutView.setOnClickListener(null);
        deleteLayoutView = null;
        ((CompoundButton) switchStreamView).setOnCheckedChangeListener(null);
        switchStreamView = null;
        txtVideoTypeView.setOnClickListener(null);
        txtVideoTypeView = null;
    }
}
