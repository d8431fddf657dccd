/*
 * Feeds a grid of list item summaries to a RecyclerView and hands data loading and binding to a
 * summary manager built from the item list and config helper. The manager's row element list sets
 * the item count, and each bind asks the manager to fill the holder at that position. Position 0
 * gets a header holder type when the config helper reports a header, and every other position uses
 * the standard summary holder. The first standard holder created is also kept aside, so callers
 * can pass it to the manager when they request later rows.
 */
package axis.android.sdk.app.templates.pageentry.continuous.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.base.adapter.BaseListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListItemSummaryHeaderViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.content.listentry.CsViewListItemSummaryManager;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager;
import axis.android.sdk.service.model.ItemList;

import com.bumptech.glide.Glide;

/**
 * Controls general adapter logic.
 */
public class CsEntryListItemAdapter extends RecyclerView.Adapter<BaseListItemSummaryViewHolder> {

    public static final String TAG = BaseListRowItemAdapter.class.getSimpleName();
    private static final int VIEW_ITEM_TYPE_LIST_STANDARD = 0;
    private static final int VIEW_ITEM_TYPE_LIST_STANDARD_WITH_HEADER = 1;
    protected final ListItemConfigHelper listItemConfigHelper;
    protected final LayoutInflater layoutInflater;
    /**
     * Set on the first standard holder creation to a separate instance that shares the inflated
     * view, and it stays null until then, so getNewViewHolder returns null before any standard row
     * exists.
     */
    private BaseListItemSummaryViewHolder newViewHolder;
    protected final Fragment pageFragment;
    private ItemList itemList;
    private ListEntryViewModel listEntryViewModel;
    private ListItemSummaryManager listItemSummaryManager;

    public CsEntryListItemAdapter(Fragment pageFragment, ItemList itemList,
                                  ListItemConfigHelper listItemConfigHelper,
                                  ListEntryViewModel listEntryViewModel) {
        layoutInflater = LayoutInflater.from(pageFragment.getContext());
        this.itemList = itemList;
        this.pageFragment = pageFragment;
        this.listItemConfigHelper = listItemConfigHelper;
        this.listEntryViewModel = listEntryViewModel;
        // The fragment must be a BaseFragment because its subscriptions go to the manager; any
        // other fragment throws ClassCastException here.
        listItemSummaryManager = new CsViewListItemSummaryManager(pageFragment.getContext(), ((BaseFragment)
                pageFragment).getSubscriptions(), itemList, null, listItemConfigHelper, false, 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position can be a header: with a header configured, position 0 returns 1
        // and position 1 returns 0.
        if (position == 0 && listItemConfigHelper.isHeaderItemAvailable()) {
            return VIEW_ITEM_TYPE_LIST_STANDARD_WITH_HEADER;
        }
        return VIEW_ITEM_TYPE_LIST_STANDARD;
    }

    @NonNull
    @Override
    public BaseListItemSummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same item layout and differ only in the holder class built
        // around it.
        View view = layoutInflater.inflate(listItemConfigHelper.getItemResourceId(), parent, false);
        return createViewHolder(pageFragment, view, listItemConfigHelper, viewType);
    }

    public BaseListItemSummaryViewHolder getNewViewHolder() {
        return newViewHolder;
    }

    private BaseListItemSummaryViewHolder createViewHolder(Fragment pageFragment, View view, ListItemConfigHelper configHelper, int viewType) {
        switch (viewType) {
            case VIEW_ITEM_TYPE_LIST_STANDARD:
                if (newViewHolder == null) {
                    newViewHolder = new ListItemSummaryViewHolder(pageFragment, view, configHelper, this.listEntryViewModel);
                }
                return new ListItemSummaryViewHolder(pageFragment, view, configHelper, this.listEntryViewModel);
            case VIEW_ITEM_TYPE_LIST_STANDARD_WITH_HEADER:
                return new ListItemSummaryHeaderViewHolder(pageFragment, view, configHelper, this.listEntryViewModel);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        throw new IllegalStateException("Unrecognized view item type : " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseListItemSummaryViewHolder holder, int position) {
        if (holder.getImageContainer() != null) {
            // Cancels any pending Glide load into a recycled holder's image view, so an earlier
            // row's image cannot land on the newly bound row.
            Glide.with(pageFragment).clear(holder.getImageContainer().getImageView());
        }
        listItemSummaryManager.requestAt(position, holder);
    }

    @Override
    public int getItemCount() {
        // Counts the rows the manager holds, not the items of itemList, so the count grows as the
        // manager loads more pages.
        return listItemSummaryManager.getRowElementList().size();
    }

    public ItemList getItemList() {
        return itemList;
    }

    public void setItemList(ItemList itemList) {
        // Replaces only this field; the manager keeps the item list it was constructed with.
        this.itemList = itemList;
    }

    public ListItemSummaryManager getListItemSummaryManager() {
        return listItemSummaryManager;
    }
}
