/*
 * Exposes a page entry's item list to a list header view: title, tagline, description and image
 * map come straight from that list, and image lookups turn a fixed image type into a path from
 * that map. The constructor passes a null third argument to the base class, stores the content
 * actions, then calls init. init throws when there is no item list, so every later getter can
 * dereference getItemList without a null check. Theme colours are fetched on demand through the
 * configuration actions held by contentActions.
 */
package axis.android.sdk.app.templates.pageentry.listdeatil.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseItemListViewModel;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

public class ListHeaderViewModel extends BaseItemListViewModel {
    private ContentActions contentActions;

    /**
     * contentActions is assigned before init runs; construction fails with IllegalStateException
     * when the page entry yields no item list.
     */
    public ListHeaderViewModel(ContentActions actions, Page page, PageEntry pageEntry) {
        super(page, pageEntry, null);
        this.contentActions = actions;
        init();
    }

    @Override
    public void init() {
        if (getItemList() == null) {
            throw new IllegalStateException("ItemList should not be null");
        }
    }

    @Override
    public boolean isRowEntryValid() {
        // No further check is made here, because a null item list never gets past the constructor.
        return true;
    }

    public ImageType getHeroImageType() {
        return ImageType.fromString("wallpaper");
    }

    public Image getBrandedTitleImage() {
        return new Image(getBrandedTitleImageType(), getBrandedTitlePath());
    }

    public Image getChannelLogoImage() {
        return new Image(getChannelLogoImageType(), getChannelLogoPath());
    }

    public boolean isImageAvailable(@NonNull ImageType imageType) {
        return UiUtils.isImageAvailable(imageType, getImages());
    }

    public boolean isHeaderHeroAvailable() {
        // The image map is null-checked first, so a list without images reports no hero before any
        // type lookup runs.
        return null != getImages() && isImageAvailable(getHeroImageType());
    }

    public String getImagePath(@NonNull ImageType imageType) {
        Map<String, String> images = getImages();
        // The map is read only after isImageAvailable reports the type, using the type's string
        // form as the key; an unavailable type yields null without a lookup.
        return isImageAvailable(imageType) ? images.get(imageType.toString()) : null;
    }

    public ImageType getBrandedTitleImageType() {
        return ImageType.fromString("brand");
    }

    public ImageType getChannelLogoImageType() {
        return ImageType.fromString("badge");
    }

    public String getBrandedTitlePath() {
        return getImagePath(getBrandedTitleImageType());
    }

    public String getChannelLogoPath() {
        return getImagePath(getChannelLogoImageType());
    }

    public boolean isBrandedTitleAvailable() {
        return isImageAvailable(getBrandedTitleImageType());
    }

    public boolean isChannelLogoAvailable() {
        return isImageAvailable(getChannelLogoImageType());
    }

    @Override
    public String getTitle() {
        return getItemList().getTitle();
    }

    @Override
    public String getTagLine() {
        return getItemList().getTagline();
    }

    public Map<String, String> getImages() {
        return getItemList().getImages();
    }

    public String getDescription() {
        return getItemList().getDescription();
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions());
    }
}
