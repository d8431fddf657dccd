package axis.android.sdk.client.page;

import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.util.List;

/**
 * Holds a list detail page: its entries and the item list the page is about, both read once from
 * the page at construction.
 */
public class ListDetailHelper {

    private final Page page;
    private final List<PageEntry> pageEntries;
    private final ItemList pageItemList;

    /**
     * Rejects a null page up front, because the entries and list are read from it immediately.
     */
    public ListDetailHelper(Page page) {
        if (page == null) {
            throw new IllegalStateException("Page object can not be null");
        }
        this.page = page;
        this.pageEntries = page.getEntries();
        this.pageItemList = page.getList();
    }

    public Page getPage() {
        return page;
    }

    public List<PageEntry> getPageEntries() {
        return pageEntries;
    }

    public ItemList getPageItemList() {
        return pageItemList;
    }
}
