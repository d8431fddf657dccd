/*
 * A divider drawer item that keeps the parent's behaviour but reports its own view type and
 * layout, drawer_empty_divider_item, so the adapter inflates and recycles it apart from ordinary
 * dividers.
 */
package axis.android.sdk.app.drawer.ui;

import axis.android.sdk.app.R;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

public class CustomEmptyDividerDrawerItem extends DividerDrawerItem {

    @Override
    public int getType() {
        return R.id.drawer_empty_divider_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_empty_divider_item;
    }
}
