/*
 * Row adapter for list entries that picks a view holder per row template: the sport, EPG and
 * my-list-in-menu templates get their own holders, any other template the standard one, and
 * position 0 gets a header holder when the config helper reports a header. One constructor serves
 * page list entries and takes schedule lists, refresh flag and refresh interval from the
 * ListEntryViewModel. The other serves account content, passes no schedules, no refresh and a zero
 * interval, and takes the template as an argument. The reported item count is capped.
 */
package axis.android.sdk.app.templates.pageentry.standard.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.drawer.viewmodel.AccountContentViewModel;
import axis.android.sdk.app.templates.pageentry.base.adapter.BaseListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.ItemRowTemplate;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.EpgItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListItemSummaryHeaderViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.MyListMenuItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.SportItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.service.model.ItemList;

public class ListEntryItemAdapter extends BaseListRowItemAdapter {
    public static final String TAG = "ListEntryItemAdapter";
    /**
     * View type codes returned by getItemViewType and switched on in createViewHolder; any other
     * code throws there.
     */
    public static final int VIEW_ITEM_TYPE_LIST_STANDARD = 0;
    public static final int VIEW_ITEM_TYPE_LIST_STANDARD_WITH_HEADER = 1;
    private final ListEntryViewModel listEntryViewModel;
    private final AccountContentViewModel accountContentViewModel;
    /**
     * Chooses the holder for non-header rows; only the constructors set it.
     */
    private ItemRowTemplate rowTemplate;

    public ListEntryItemAdapter(Fragment fragment, ItemList itemList, ListItemConfigHelper listItemConfigHelper, ListEntryViewModel listEntryViewModel) {
        super(fragment, itemList, listItemConfigHelper, listEntryViewModel.getItemScheduleLists(), listEntryViewModel.isRefreshable(), listEntryViewModel.getRailRefreshIntervalSeconds());
        this.listEntryViewModel = listEntryViewModel;
        this.accountContentViewModel = null;
        // Here the template comes from the view model, whereas the account constructor receives it
        // directly.
        this.rowTemplate = listEntryViewModel.getItemRowTemplate();
    }


    public ListEntryItemAdapter(Fragment fragment, ItemList itemList, ListItemConfigHelper listItemConfigHelper, AccountContentViewModel accountContentViewModel, ItemRowTemplate rowTemplate) {
        super(fragment, itemList, listItemConfigHelper, null, false, 0);
        this.accountContentViewModel = accountContentViewModel;
        this.listEntryViewModel = null;
        this.rowTemplate = rowTemplate;
    }

    @Override
    public BaseListItemSummaryViewHolder createViewHolder(Fragment fragment, View view, ListItemConfigHelper listItemConfigHelper, int viewType) {
        switch (viewType) {
            case VIEW_ITEM_TYPE_LIST_STANDARD:
                // This nested switch only decides standard rows; a header row ignores the
                // template.
                switch (rowTemplate) {
                    case SPORT:
                        return new SportItemSummaryViewHolder(fragment, view, listItemConfigHelper, listEntryViewModel);
                    case EPG:
                        return new EpgItemSummaryViewHolder(fragment, view, listItemConfigHelper, listEntryViewModel);
                    case MY_LIST_IN_MENU:
                        // Only this holder receives the account view model; the others receive
                        // listEntryViewModel.
                        return new MyListMenuItemSummaryViewHolder(fragment, view, listItemConfigHelper, accountContentViewModel);
                    default:
                        return new ListItemSummaryViewHolder(fragment, view, listItemConfigHelper, listEntryViewModel);
                }
            case VIEW_ITEM_TYPE_LIST_STANDARD_WITH_HEADER:
                return new ListItemSummaryHeaderViewHolder(fragment, view, listItemConfigHelper, listEntryViewModel);
            default:
                throw new IllegalStateException("Unrecognized view item type : " + viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position can be a header, and only when the helper reports one; every
        // other position is a standard row.
        if (position == 0 && listItemConfigHelper.isHeaderItemAvailable()) {
            return VIEW_ITEM_TYPE_LIST_STANDARD_WITH_HEADER;
        } else {
            return VIEW_ITEM_TYPE_LIST_STANDARD;
        }
    }

    // Rows show at most 24 items
    @Override
    public int getItemCount() {
        // For example 30 items report 24 and 10 items report 10; when a header is shown it counts
        // as one of the 24.
        return super.getItemCount() <= 24 ? super.getItemCount() : 24;
    }


}
