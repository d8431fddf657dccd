package axis.android.sdk.app.templates.pageentry.base.viewmodels;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.Pagination;
import axis.android.sdk.service.model.Theme;

import java.util.List;
import java.util.Map;

/**
 * Define an abstract list view model responsible for any common tasks
 * of page entries that hold an {@link ItemList}
 */
public abstract class BaseItemListViewModel extends BasePageEntryViewModel {

    private ItemList itemList;
    private ListConfigHelper listConfigHelper;

    /**
     * Construction fails with IllegalStateException when the entry has no list. This constructor
     * leaves listConfigHelper null.
     */
    public BaseItemListViewModel(@NonNull Page page, @NonNull PageEntry pageEntry) {
        super(page, pageEntry);
        itemList = getPageEntry().getList();
        if (itemList == null) {
            throw new IllegalStateException("ItemList should not be null");
        }
    }

    public BaseItemListViewModel(@NonNull Page page, @NonNull PageEntry pageEntry,
                                 ListConfigHelper listConfigHelper) {
        this(page, pageEntry);
        this.listConfigHelper = listConfigHelper;
    }


    /**
     * Does nothing without an item config helper. Otherwise it copies both the entry-level and the
     * list-level custom properties into it.
     */
    public void addPropertiesToItemConfig() {
        if (getListItemConfigHelper() != null) {
            getListItemConfigHelper().setRowProperties(getPageEntryProperties());
            getListItemConfigHelper().setItemListProperties(getItemListProperties());
        }
    }

    /**
     * This method updates the current row list in the application.
     *
     * @param itemList updated list.
     */
    public void updateItemList(ItemList itemList) {
        // Both the page entry and this view model are updated, so they keep pointing at the same
        // list.
        getPageEntry().setList(itemList);
        setItemList(itemList);
    }

    public ListItemConfigHelper getListItemConfigHelper() {
        // Null when either the list config helper or its item helper is missing.
        return listConfigHelper != null && listConfigHelper.getListItemConfigHelper() != null ?
                listConfigHelper.getListItemConfigHelper() : null;
    }

    public void setListItemConfigHelper(ListItemConfigHelper listItemConfigHelper) {
        // Needs a listConfigHelper, which the two-argument constructor does not set; call
        // setListConfigHelper first.
        listConfigHelper.setListItemConfigHelper(listItemConfigHelper);
    }

    public Map<String, String> getItemListImages() {
        return itemList.getImages();
    }


    /**
     * Retrieves the taglines for the current item list.
     *
     * @return String
     */
    public String getTagLine() {
        return itemList.getTagline();
    }

    /**
     * Retrieves the title of the current item list.
     *
     * @return String
     */
    public String getTitle() {
        return itemList.getTitle();
    }

    public String getListId() {
        return itemList.getId();
    }

    /**
     * Count of items held in the list, 0 when there are none; this can differ from
     * getActualListSize, which returns the list's own size value.
     */
    public int getCurrentListSize() {
        return getItems() != null ? getItems().size() : 0;
    }

    public int getActualListSize() {
        return itemList.getSize();
    }

    public ItemList getItemList() {
        return itemList;
    }

    public void setItemList(ItemList itemList) {
        this.itemList = itemList;
    }

    /**
     * Retrieves the pagination for the <code>ItemList</code>
     *
     * @return Pagination
     */
    public Pagination getPaging() {
        return itemList.getPaging();
    }

    /**
     * Retrieves a list of all the item summaries for the <code>ItemList</code>
     *
     * @return List<ItemSummary>
     */
    public List<ItemSummary> getItems() {
        return itemList.getItems();
    }

    public PageEntryProperties getItemListProperties() {
        // List-level custom fields, separate from the entry-level ones in getPageEntryProperties.
        return ListUtils.getCustomProperties(itemList.getCustomFields());
    }

    /**
     * Retrieves a list of all themes for the <code>ItemList</code>
     *
     * @return List<Theme>
     */
    public List<Theme> getThemes() {
        return itemList.getThemes();
    }

    /**
     * Get's the list path
     *
     * @return path of the <code>ItemList</code>
     */
    public String getListPath() {
        return itemList.getPath();
    }

    public ListConfigHelper getListConfigHelper() {
        return listConfigHelper;
    }

    public void setListConfigHelper(ListConfigHelper listConfigHelper) {
        this.listConfigHelper = listConfigHelper;
    }

    public boolean isRefreshable() {
        // A missing refreshable flag counts as false.
        return getPageEntry().getRefreshable() != null ? getPageEntry().getRefreshable() : false;
    }
}
