/*
 * Shows a user's item list as rows built by MyListItemViewHolder, and gives each row a callback
 * that removes its entry. A removal records the id in the view model and animates the row out. It
 * then builds a copy of the current ItemList without the matching item, installs that copy as the
 * adapter's list and hands it to the list item summary manager. Every update signal from that
 * manager redraws all rows. setEditMode switches the manager into edit mode before it redraws.
 */
package axis.android.sdk.app.templates.page.mylist.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.page.mylist.viewholder.MyListItemViewHolder;
import axis.android.sdk.app.templates.page.mylist.viewmodel.MyListViewModel;
import axis.android.sdk.app.templates.pageentry.base.adapter.BaseListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemScheduleList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.ThemeColor;

import java.util.List;
import java.util.Map;

public class MyListAdapter extends BaseListRowItemAdapter {

    public static final String TAG = "MyListAdapter";

    private MyListViewModel myListViewModel;
    private Map<String, ThemeColor> globalThemeColorMap;
    private String listId;

    public MyListAdapter(Fragment fragment, MyListViewModel myListViewModel,
                         ItemList itemList, ListItemConfigHelper config,
                         Map<String, ThemeColor> globalThemeColorMap,
                         List<ItemScheduleList> itemScheduleList, String listId) {
        super(fragment, itemList, config, itemScheduleList, false, 0);
        this.myListViewModel = myListViewModel;
        this.globalThemeColorMap = globalThemeColorMap;
        this.listId = listId;
        // Subscribes once for each adapter instance. Each emission of the manager's update subject
        // triggers a full redraw, and errors are only logged with their message.
        bindUpdateObserver();
    }

    private void bindUpdateObserver() {
        listItemSummaryManager.getUpdateListSubject()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(r -> notifyDataSetChanged(),
                        e -> AxisLogger.instance().w(TAG, e.getMessage()));
    }

    @Override
    public BaseListItemSummaryViewHolder createViewHolder(Fragment fragment,
                                                          View itemView,
                                                          ListItemConfigHelper config,
                                                          int sizeType) {
        // The lambda lets each row ask this adapter to remove it, passing the row's id and its
        // adapter position.
        return new MyListItemViewHolder(fragment, itemView, myListViewModel, config, globalThemeColorMap, listId,
                                        (id, position) -> removeItem(id, position));
    }

    private void removeItem(String id, int position) {
        // Ignores calls that have no id or a negative position, such as RecyclerView.NO_POSITION
        // for a row that is no longer bound.
        if (StringUtils.isNullOrEmpty(id) || position < 0) {
            return;
        }

        myListViewModel.setRemovedItemIdList(id);
        notifyItemRemoved(position);

        ItemSummary itemSummaryToRemove = null;
        // Builds a fresh ItemList by copying the item references, so the removal edits the copy
        // rather than the list currently shown.
        ItemList itemList = new ItemList();
        for(ItemSummary item: getItemList().getItems()) {
            itemList.addItemsItem(item);
        }
        for(ItemSummary item: itemList.getItems()) {
            // Rows of the "ContinueWatching" list are matched by item id, and all other lists by
            // custom id. For example, on that list a removed id "abc" matches the item whose
            // getId() returns "abc".
            String itemId = listId.equals("ContinueWatching")
                    ? item.getId()
                    : item.getCustomId();
            if (itemId.equals(id)) {
                itemSummaryToRemove = item;
                break;
            }
        }

        // Only the first match is removed. When nothing matches, the copy keeps every item.
        if (itemSummaryToRemove != null) {
            itemList.getItems().remove(itemSummaryToRemove);
        }

        setItemListEditMode(itemList);
        listItemSummaryManager.removeUserListItem(itemList, position);
    }

    private void setItemListEditMode(ItemList itemList) {
        // Copies the list metadata onto the new list and lowers the reported size by one, so a
        // size of 12 becomes 11.
        itemList.setPath(getItemList().getPath());
        itemList.setId(getItemList().getId());
        itemList.setParameter(getItemList().getParameter());
        itemList.setSize(getItemList().getSize() - 1);
        itemList.setPaging(getItemList().getPaging());
        setItemList(itemList);
    }

    public void setEditMode() {
        listItemSummaryManager.setUserListToggleEditMode(true);
        notifyDataSetChanged();
    }
}
