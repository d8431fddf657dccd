/*
 * Wraps a view as a page entry holder with no state of its own, so unbind has nothing to release.
 */
package axis.android.sdk.app.templates.pageentry;

import android.view.View;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;

public class DefaultViewHolder extends BasePageEntryViewHolder {

    public DefaultViewHolder(View view) {
        super(view);
    }

    @Override
    public void unbind() {
        // nothing to release here
    }
}
