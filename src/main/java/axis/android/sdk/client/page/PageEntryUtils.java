/*
 * Helpers for reading a page's entries. Each goes through getPageEntries, which turns a null page
 * or null entry list into an empty list, so callers get empty results instead of exceptions.
 * Entries are matched to a component by template name, and the first match in list order wins.
 */
package axis.android.sdk.client.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.util.Collections;
import java.util.List;

public final class PageEntryUtils {

    private PageEntryUtils() {
    }

    @NonNull
    public static List<PageEntry> getPageEntries(Page page) {
        return (page != null && page.getEntries() != null) ? page.getEntries() : Collections.emptyList();
    }

    @Nullable
    public static PageEntry getFirstAvailablePageEntry(Page page, @NonNull String componentName) {
        for (PageEntry entry : getPageEntries(page)) {
            // The template is compared with componentName through StringUtils.isEqual; the
            // earliest matching entry is returned, or null if none.
            if (StringUtils.isEqual(entry.getTemplate(), componentName)) {
                return entry;
            }
        }

        return null;
    }

    public static int getPageEntryCount(Page page) {
        return getPageEntries(page).size();
    }

    public boolean isPageEntryAvailable(Page page, String componentName) {
        for (PageEntry entry : getPageEntries(page)) {
            if (StringUtils.isEqual(entry.getTemplate(), componentName)) {
                return true;
            }
        }

        return false;
    }

    public int getPageEntryPosition(Page page, @NonNull PageEntry findPageEntry) {
        // Returns -1 when the entry is absent or the page has no entries; matching uses
        // PageEntry.equals.
        return getPageEntries(page).indexOf(findPageEntry);
    }

}
