/*
 * Overrides the base summary manager's item processing to bind loaded row elements to their
 * pending bindables. Each element is paired with the schedule list at the same index. Binding
 * starts at the first index of the current page, adjusted for removals in my-list edit mode.
 */
package axis.android.sdk.client.content.listentry;

import android.content.Context;

import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemScheduleList;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class CsViewListItemSummaryManager extends ListItemSummaryManager {

    private static final int FIRST_ITEM = 0;

    public CsViewListItemSummaryManager(Context context,
                                        CompositeSubscription subscription,
                                        ItemList itemList,
                                        List<ItemScheduleList> itemScheduleLists,
                                        ListItemConfigHelper itemConfigHelper,
                                        boolean isEditMode, int removedItemsCount) {
        super(context, subscription, itemList, itemScheduleLists, itemConfigHelper, isEditMode, removedItemsCount);
    }

    @Override
    protected void processItems() {
        updateWatchedForItems();

        // The first index of the page is the page number times the page size. For example, page 2
        // with a size of 20 starts at 40.
        int firstItemIndex = pagination.getPage() * itemList.getPaging().getSize();

        // Items removed during my-list editing shift the later elements down. With 3 removed, the
        // start of 40 becomes 37.
        if (isUserListRow() && isMyListEditMode) {
            firstItemIndex = firstItemIndex - removedItemsCount;
        }

        for (int i = firstItemIndex; i < rowElementList.size(); i++) {
            RowElementBindable rowElementBindable = pendingBindable.get(i);

            ListItemRowElement listItemRowElement = rowElementList.get(i);

            // The schedule list is taken at the same index as the row element, and is null when no
            // schedule lists were supplied.
            ItemScheduleList itemScheduleList = itemScheduleLists != null && !itemScheduleLists.isEmpty() ? itemScheduleLists.get(i) : null;

            // An element is bound only when both the bindable and the element are present at that
            // index.
            if (rowElementBindable != null && rowElementList.get(i) != null) {
                rowElementBindable.setRowElementItem(listItemRowElement, itemScheduleList);
            }
        }

    }

}
