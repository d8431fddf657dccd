/*
 * Exposes a branded title row's text, theme colours and brand image by reading from a shared
 * ListEntryViewModel, with no state of its own. The brand image is found under the "brand" key of
 * the item-list image map, and isBrandedImageAvailable tells whether that key exists.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewmodel;

import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.util.ThemeUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.service.model.Theme;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

public class BrandedTitleViewModel {

    private final ListEntryViewModel listEntryViewModel;

    public BrandedTitleViewModel(ListEntryViewModel listEntryViewModel) {
        this.listEntryViewModel = listEntryViewModel;
    }

    public boolean isBrandedImageAvailable() {
        return listEntryViewModel.getItemListImages() != null && listEntryViewModel.getItemListImages()
                .containsKey(getBrandedTitleImageType().toString());
    }

    /**
     * Map.get gives a null URL when the key is absent, and a null map throws here, so this pairs
     * with isBrandedImageAvailable.
     */
    public Image getBrandedImage() {
        return new Image(getBrandedTitleImageType(),
                listEntryViewModel.getItemListImages().get(getBrandedTitleImageType().toString()));
    }

    public ImageLoader getImageLoader() {
        return listEntryViewModel.getImageLoader();
    }

    public ImageType getBrandedTitleImageType() {
        return ImageType.fromString("brand");
    }

    /**
     * Both colours are the primary colour that ThemeUtils picks from the entry's themes for the
     * given theme type.
     */
    public ThemeColor getBackgroundThemeColor() {
        return ThemeUtils.getPrimaryColor(listEntryViewModel.getThemes(), Theme.TypeEnum.BACKGROUND);
    }

    public ThemeColor getTextThemeColor() {
        return ThemeUtils.getPrimaryColor(listEntryViewModel.getThemes(), Theme.TypeEnum.TEXT);
    }

    public String getTagLine() {
        return listEntryViewModel.getTagLine();
    }

    public Map<String, String> getItemListImages() {
        return listEntryViewModel.getItemListImages();
    }

    public String getTitle() {
        return listEntryViewModel.getTitle();
    }


}
