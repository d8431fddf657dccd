/*
 * Row adapter that builds every row with a Tx1ListItemSummaryViewHolder, whatever the view type.
 * It gives the base adapter no schedule lists, turns refresh off and sets a zero refresh interval.
 */
package axis.android.sdk.app.templates.pageentry.standard.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.base.adapter.BaseListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.Tx1ListItemSummaryViewHolder;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.service.model.ItemList;

public class Tx1ListItemAdapter extends BaseListRowItemAdapter {
    public Tx1ListItemAdapter(Fragment fragment, ItemList itemList, ListItemConfigHelper listItemConfigHelper) {
        super(fragment, itemList, listItemConfigHelper, null, false, 0);
    }

    @Override
    protected BaseListItemSummaryViewHolder createViewHolder(Fragment fragment, View view, ListItemConfigHelper listItemConfigHelper, int viewType) {
        // viewType is ignored, so every row uses this one holder type.
        return new Tx1ListItemSummaryViewHolder(fragment, view, listItemConfigHelper);
    }
}
