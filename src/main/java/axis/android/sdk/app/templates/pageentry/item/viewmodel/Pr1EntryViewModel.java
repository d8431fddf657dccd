/*
 * Supplies a PR1 banner entry: the item summary on the page entry, a fixed "hero7x1" image type,
 * navigation to the item's path through the page actions, and the analytics service used for click
 * tracking. isRowEntryValid must be true before getImages, containsBannerImageType or onItemClick
 * are called, because each of them dereferences the item directly.
 */
package axis.android.sdk.app.templates.pageentry.item.viewmodel;

import android.content.Context;

import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseItemEntryViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.util.Map;

public class Pr1EntryViewModel extends BaseItemEntryViewModel {

    private ContentActions contentActions;
    private AnalyticsService analyticsService;

    public Pr1EntryViewModel(Page page, PageEntry pageEntry, ContentActions contentActions, AnalyticsService analyticsService) {
        super(page, pageEntry);
        this.contentActions = contentActions;
        this.analyticsService = analyticsService;
    }

    @Override
    public void init() {

    }

    /**
     * Valid only when the page entry carries an item; the image and navigation methods rely on
     * this.
     */
    @Override
    public boolean isRowEntryValid() {
        return getItemSummary() != null;
    }

    private ItemSummary getItemSummary() {
        return getPageEntry().getItem();
    }

    public Map<String, String> getImages() {
        return getItemSummary().getImages();
    }

    private PageActions getPageActions() {
        return contentActions.getPageActions();
    }

    public void onItemClick(Context context) {
        getPageActions().changePageWithExternal(context, getItemSummary().getPath(), false);
    }

    /**
     * Always the same type, so the image sizing and the banner key check both use "hero7x1".
     */
    public ImageType getImageType() {
        return ImageType.fromString("hero7x1");
    }

    public boolean containsBannerImageType() {
        return getImages().containsKey("hero7x1");
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }
}
