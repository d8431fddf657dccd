/*
 * Keeps one reusable payload object for each of four context kinds (page, entry, list and item),
 * fills it by copying selected fields from service models, and attaches the matching one to a
 * PayloadContextsItem according to its context type. The four objects are created once and then
 * changed in place by the setters, so anything holding a getter's result sees later updates, and
 * every contexts item given the same type shares the same instance.
 */
package axis.android.sdk.client.analytics;

import axis.android.sdk.analytics.model.PayloadContextsItem;
import axis.android.sdk.analytics.model.PayloadContextsItemEntry;
import axis.android.sdk.analytics.model.PayloadContextsItemItem;
import axis.android.sdk.analytics.model.PayloadContextsItemList;
import axis.android.sdk.analytics.model.PayloadContextsItemPage;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class AnalyticsContext {

    private PayloadContextsItemPage page;
    private PayloadContextsItemEntry entry;
    private PayloadContextsItemList list;
    private PayloadContextsItemItem item;
    /**
     * Creating all four objects up front means the getters and assignContextType never hand out
     * null, even before any setter has run.
     */
    public AnalyticsContext() {
        page = new PayloadContextsItemPage();
        entry = new PayloadContextsItemEntry();
        list = new PayloadContextsItemList();
        item = new PayloadContextsItemItem();
    }

    public PayloadContextsItemPage getPage() {
        return page;
    }

    /**
     * Copies fields into the existing payload object instead of storing contextPage, so
     * contextPage must be non-null and later changes to it are not reflected.
     */
    public void setPage(Page contextPage) {
        page.setId(contextPage.getId());
        page.setTitle(contextPage.getTitle());
        page.setPath(contextPage.getPath());
        page.setPageKey(contextPage.getKey());
    }

    public PayloadContextsItemEntry getEntry() {
        return entry;
    }

    public void setEntry(PageEntry contextEntry) {
        entry.setText(contextEntry.getText());
        entry.setTemplate(contextEntry.getTemplate());
        entry.setTitle(contextEntry.getTitle());
        // getType() must be non-null here, or the toString call throws a NullPointerException.
        entry.setType(contextEntry.getType().toString());
    }

    public PayloadContextsItemList getList() {
        return list;
    }

    public void setList(ItemList contextList) {
        list.setId(contextList.getId());
        list.setPath(contextList.getPath());
        list.setSize(contextList.getSize());
        list.setTitle(contextList.getTitle());
    }

    public PayloadContextsItemItem getItem() {
        return item;
    }

    public void setItem(ItemSummary contextItem) {
        item.setId(contextItem.getId());
        item.setPath(contextItem.getPath());
        item.setTitle(contextItem.getTitle());
        // As in setEntry, a null type from contextItem makes toString throw.
        item.setType(contextItem.getType().toString());
    }

    /**
     * Sets only the one context that matches the type and leaves the item's other contexts
     * untouched; any other enum value falls through to default and changes nothing, while a null
     * type makes the enum switch throw a NullPointerException.
     */
    public void assignContextType(PayloadContextsItem contextsItem) {
        switch (contextsItem.getContextType()) {
            case PAGE:
                contextsItem.setPage(page);
                break;
            case ENTRY:
                contextsItem.setEntry(entry);
                break;
            case LIST:
                contextsItem.setList(list);
                break;
            case ITEM:
                contextsItem.setItem(item);
                break;
            default:
                break;
        }
    }

}
