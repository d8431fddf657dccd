/*
 * Wraps a Page through ListDetailHelper and, when constructed, gives the page's item list to each
 * entry whose template is LH_1 or one of CS_1 to CS_5; any other template is logged as a warning
 * and left alone. The hero is always the first page entry. Its list's image map, together with the
 * fixed "wallpaper" image type and the entry's template, decide whether a hero image is shown.
 */
package axis.android.sdk.app.templates.page.listdetail;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.client.page.ListDetailHelper;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class ListDetailPageHelper extends ListDetailHelper {

    /**
     * The hero is always the first entry; List.get(0) on an empty entry list throws
     * IndexOutOfBoundsException, so the hero methods need at least one entry.
     */
    private static final int HERO_PAGE_ENTRY_POSITION = 0;

    public ListDetailPageHelper(Page page) {
        super(page);
        feedItemListToRows(getPageEntries());
    }

    protected void feedItemListToRows(@NonNull List<PageEntry> entries) {
        for (PageEntry entry : entries) {
            // If fromString returns null, the enum switch below throws NullPointerException.
            PageEntryTemplate template = PageEntryTemplate.fromString(entry.getTemplate());
            switch (template) {
                case LH_1:
                case CS_1:
                case CS_2:
                case CS_3:
                case CS_4:
                case CS_5: {
                    // Giving matching rows the item list is what lets getHeroImages read images
                    // from an LH_1 hero entry's list.
                    entry.setList(getPageItemList());
                    break;
                }
                default:
                    AxisLogger.instance().w(MessageFormat.format("PageEntryTemplate : {0} not identified as a CS row", template));
            }
        }
    }

    public Map<String, String> getHeroImages() {
        // Null when there is no hero entry or it has no list.
        return getHeroPageEntry() != null && getHeroPageEntry().getList() != null ? getHeroPageEntry().getList().getImages() : null;
    }

    public ImageType getHeroImageType() {
        return ImageType.fromString("wallpaper");
    }

    public PageEntry getHeroPageEntry() {
        return getPageEntries().get(HERO_PAGE_ENTRY_POSITION);
    }

    protected boolean isHeroImageAvailable() {
        boolean isImageAvailable = false;

        PageEntry heroPageEntry = getHeroPageEntry();
        if (heroPageEntry != null && UiUtils.isImageAvailable(getHeroImageType(), getHeroImages())) {
            PageEntryTemplate template = PageEntryTemplate.fromString(heroPageEntry.getTemplate());
            // Only LFH_1 and LH_1 heroes qualify. LFH_1 is not given the item list above, so its
            // images come from whatever list the entry already holds.
            if (template == PageEntryTemplate.LFH_1 || template == PageEntryTemplate.LH_1) {
                isImageAvailable = true;
            }
        }
        return isImageAvailable;
    }

    public Map<String, String> getImages() {
        return getPageItemList().getImages();
    }

    public String getTitle() {
        return getPageItemList().getTitle();
    }
}
