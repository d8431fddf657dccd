/*
 * Looks up the season header's title view by id and assigns it into SeasonHeaderViewHolder, then
 * clears it on unbind.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SeasonHeaderViewHolder_ViewBinding implements Unbinder {
    private SeasonHeaderViewHolder target;

    @UiThread
    public SeasonHeaderViewHolder_ViewBinding(SeasonHeaderViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SeasonHeaderViewHolder target = this.target;
        // Clearing target first makes any later unbind fail the null check above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
