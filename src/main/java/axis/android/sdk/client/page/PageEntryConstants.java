/*
 * Argument key strings for a page entry, an item entry and a position; the class cannot be
 * instantiated.
 */
package axis.android.sdk.client.page;

public final class PageEntryConstants {

    public static final String ARG_PAGE_ENTRY = "page_entry";
    public static final String ARG_ITEM_ENTRY = "item_entry";
    public static final String ARG_POSITION = "position";

    private PageEntryConstants() {
    }
}
