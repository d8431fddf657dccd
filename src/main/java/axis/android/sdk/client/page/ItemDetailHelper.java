/*
 * Wraps a page fetched for an item detail screen and reads its entry list and item detail once, at
 * construction, so callers can reach both without going back to the page. Each setter replaces one
 * field on its own, so replacing the page later does not update the stored entries or item.
 */
package axis.android.sdk.client.page;

import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.util.List;

public class ItemDetailHelper {
    private Page itemDetailPage;
    private List<PageEntry> pageEntries;
    private ItemDetail itemDetail;

    public ItemDetailHelper(Page itemDetailPage) {
        if (itemDetailPage == null) {
            // The constructor rejects a null page because the next lines dereference it.
            throw new IllegalStateException("Page object can not be null");
        }

        this.itemDetailPage = itemDetailPage;
        this.pageEntries = this.itemDetailPage.getEntries();
        this.itemDetail = this.itemDetailPage.getItem();
    }

    public Page getItemDetailPage() {
        return itemDetailPage;
    }

    public void setItemDetailPage(Page itemDetailPage) {
        this.itemDetailPage = itemDetailPage;
    }

    public List<PageEntry> getPageEntries() {
        return pageEntries;
    }

    public void setPageEntries(List<PageEntry> pageEntries) {
        this.pageEntries = pageEntries;
    }

    public ItemDetail getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ItemDetail itemDetail) {
        this.itemDetail = itemDetail;
    }
}
