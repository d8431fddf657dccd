/*
 * Wraps a shared ListEntryViewModel for a branded row's background. It forwards images, themes,
 * properties and loader lookups to that model and adds height math for the background image.
 * Whether a background image exists depends on whether the item-list image map holds the key of
 * getImageTypeBackground(), which subclasses can override. Its only own state is
 * listContainerHeight, which starts at 0 and serves as the background height on tablets, so it
 * must be set before getBackgroundImageHeight returns a useful value there.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.ThemeUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.service.model.Theme;
import axis.android.sdk.service.model.ThemeColor;

import java.util.List;
import java.util.Map;

public class BrandedBackgroundViewModel {

    private final ListEntryViewModel listEntryViewModel;

    private int listContainerHeight;

    public BrandedBackgroundViewModel(@NonNull ListEntryViewModel listEntryViewModel) {
        this.listEntryViewModel = listEntryViewModel;
    }

    /**
     * The map is checked for null before the lookup. The key comes from the overridable image
     * type, so a subclass changes which image counts as the background.
     */
    public boolean isBackgroundImageAvailable() {
        return getItemListImages() != null && getItemListImages()
                .containsKey(getImageTypeBackground().toString());
    }

    public PageEntryProperties getPageEntryProperties() {
        return listEntryViewModel.getPageEntryProperties();
    }

    public ListItemConfigHelper getListItemConfigHelper() {
        return listEntryViewModel.getListItemConfigHelper();
    }

    public ImageLoader getImageLoader() {
        return listEntryViewModel.getImageLoader();
    }

    public int getGridItems() {
        return listEntryViewModel.getGridItems();
    }

    /**
     * Adds the aspect height of the list item image at the list item width to the top padding
     * dimension taken twice. The padding is cut to an int before doubling, so 12.5 px gives 24,
     * not 25.
     */
    public int calculateBackgroundImageHeight(Context context) {
        return UiUtils.getAspectHeight(listEntryViewModel.getListItemImageType(),
                listEntryViewModel.getListItemWidth())
                +  (int) UiUtils.getDimensionRes(context,
                R.dimen.padding_top_rcv_branded_image) * 2;
    }

    public ThemeColor getBackgroundThemeColor() {
        return ThemeUtils.getPrimaryColor(getThemes(), Theme.TypeEnum.BACKGROUND);

    }


    /**
     * On a tablet this returns the stored container height, which is 0 until set. On a phone it is
     * the aspect height of the background type at the full screen width.
     */
    public int getBackgroundImageHeight(Context context) {
        return UiUtils.isTablet(context) ? listContainerHeight : UiUtils.getAspectHeight(getImageTypeBackground(),
                UiUtils.getScreenWidth(context));
    }

    public ImageType getImageTypeBackground() {
        return ImageType.fromString("tile");
    }

    public int getListContainerHeight() {
        return listContainerHeight;
    }

    public void setListContainerHeight(int listContainerHeight) {
        this.listContainerHeight = listContainerHeight;
    }

    public boolean isRowMetadataAvailable() {
        return listEntryViewModel.isRowMetadataAvailable();
    }

    public List<Theme> getThemes() {
        return listEntryViewModel.getThemes();
    }

    public Map<String, String> getItemListImages() {
        return listEntryViewModel.getItemListImages();
    }

    public ListEntryViewModel getListEntryViewModel() {
        return listEntryViewModel;
    }
}
