/*
 * Looks up the more-episodes button by id, assigns it into MoreEpisodesViewHolder's field, and
 * clears that field again on unbind.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MoreEpisodesViewHolder_ViewBinding implements Unbinder {
    private MoreEpisodesViewHolder target;

    @UiThread
    public MoreEpisodesViewHolder_ViewBinding(MoreEpisodesViewHolder target, View source) {
        this.target = target;

        target.moreEpisodesButton = Utils.findRequiredViewAsType(source, R.id.btn_more_episodes, "field 'moreEpisodesButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreEpisodesViewHolder target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.moreEpisodesButton = null;
    }
}
