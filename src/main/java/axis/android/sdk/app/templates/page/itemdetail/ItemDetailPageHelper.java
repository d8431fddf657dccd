/*
 * Item-detail page helper built on ItemDetailHelper. On construction it copies the page's item
 * detail into each ITEMDETAILENTRY page entry, then answers hero questions for the fragment and
 * view model. Hero images come from the item itself on movie or program templates and from its
 * show otherwise. A hero counts as available only when the first page entry uses the DH_1 or DH_2
 * template and a wallpaper image exists. A static method adds expand and season options to page
 * parameters according to the page key.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import android.os.Build;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.ui.image.AppImageType;
import axis.android.sdk.client.content.itementry.ItemDetailType;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.page.ItemDetailHelper;
import axis.android.sdk.client.page.PageParams;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ItemDetailPageHelper extends ItemDetailHelper {

    private static final String TAG = ItemDetailPageHelper.class.getSimpleName();
    private static final int HERO_PAGE_ENTRY_POSITION = 0;

    public ItemDetailPageHelper(Page itemDetailPage) {
        super(itemDetailPage);
        feedItemDetailEntries(getPageEntries());
    }

    /**
     * Mutates and returns the same PageParams. A key parsed as SHOW_DETAIL gets expand ALL and
     * season FIRST, SEASON_DETAIL or EPISODE_DETAIL get expand ALL only, and any other type leaves
     * the params unchanged.
     */
    public static PageParams getItemDetailPageParams(@NonNull PageParams pageParams, String pageKey) {
        // A key that StringUtils.isNull rejects is an error, with no fallback to default params.
        if (StringUtils.isNull(pageKey)) {
            throw new IllegalStateException("PageKey returned null/empty");
        }
        ItemDetailType itemDetailType = ItemDetailType.fromString(pageKey);
        switch (itemDetailType) {
            case SHOW_DETAIL:
                pageParams.setItemDetailExpand(ItemParams.ExpandType.ALL.toString());
                pageParams.setItemDetailSelectSeason(ItemParams.SelectSeason.FIRST.toString());
                break;
            case SEASON_DETAIL:
            case EPISODE_DETAIL:
                pageParams.setItemDetailExpand(ItemParams.ExpandType.ALL.toString());
                break;
        }
        return pageParams;
    }

    protected void feedItemDetailEntries(List<PageEntry> entries) {
        // Both branches do the same work; the stream form runs only on API level N and above,
        // where java.util.stream is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Objects.requireNonNull(entries).stream()
                    .filter((entry) -> entry.getType() == PageEntry.TypeEnum.ITEMDETAILENTRY)
                    .forEach((entry) -> entry.setItem(getItemDetail()));
        } else {
            for (PageEntry entry : entries) {
                if (entry.getType() == PageEntry.TypeEnum.ITEMDETAILENTRY) {
                    entry.setItem(getItemDetail());
                }
            }
        }
    }

    public Map<String, String> getHeroImages() {
        ItemDetail item;

        // For example, an episode page with any other template gets the show's images, reached
        // through the episode's season; a null item gives a null map.
        PageTemplate pageTemplate = PageTemplate.fromString(getItemDetailPage().getTemplate());
        if (pageTemplate == PageTemplate.MOVIE_DETAIL || pageTemplate == PageTemplate.PROGRAM_DETAIL) {
            item = getItemDetail();
        } else {
            item = getShow();
        }

        return item != null ? item.getImages() : null;
    }

    public ItemDetail getShow() {
        ItemDetail show;
        switch (getItemDetail().getType()) {
            case SHOW:
                show = getItemDetail();
                break;
            case SEASON:
                show = getItemDetail().getShow();
                break;
            case EPISODE:
                // An episode with no season logs a warning and yields null instead of throwing.
                if (getItemDetail().getSeason() != null) {
                    show = getItemDetail().getSeason().getShow();
                } else {
                    show = null;
                    AxisLogger.instance().w(TAG, "Could not retrieve Show Details from Season");
                }
                break;
            default:
                // Types other than show, season and episode have no show.
                show = null;
        }

        return show;
    }

    public static ImageType getHeroImageType() {
        return ImageType.fromString("wallpaper");
    }

    public ImageType getHeroLogoType() {
        return AppImageType.fromString("logo");
    }

    public PageEntry getHeroPageEntry() {
        // The hero is always the page's first entry, at position 0.
        return getPageEntries().get(HERO_PAGE_ENTRY_POSITION);
    }

    protected boolean isHeroImageAvailable() {
        PageEntry heroPageEntry = getHeroPageEntry();
        // Both conditions must hold: a DH_1 entry with no wallpaper image is still reported as
        // unavailable.
        if (heroPageEntry != null && UiUtils.isImageAvailable(getHeroImageType(), getHeroImages())) {
            PageEntryTemplate template = PageEntryTemplate.fromString(heroPageEntry.getTemplate());
            if (template == PageEntryTemplate.DH_1 || template == PageEntryTemplate.DH_2) {
                return true;
            }
        }
        return false;
    }

    public boolean isHeroLogoAvailable() {
        return UiUtils.isImageAvailable(getHeroLogoType(), getHeroImages());
    }
}
