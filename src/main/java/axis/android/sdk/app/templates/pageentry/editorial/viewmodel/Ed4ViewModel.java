/*
 * Exposes an ImageEntryViewModel's images and its page entry properties for an editorial
 * image-and-text row. Both alignment getters fall back to LEFT when the properties hold no value.
 * Title, description and text colour come straight from the properties. Every getter that reads
 * properties needs them to be non-null, since none of them checks.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewmodel;

import axis.android.sdk.app.templates.pageentry.ImageEntryViewModel;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;

import java.util.Map;

public class Ed4ViewModel {


    private final ImageEntryViewModel imageEntryViewModel;

    public Ed4ViewModel(ImageEntryViewModel imageEntryViewModel) {
        this.imageEntryViewModel = imageEntryViewModel;
    }

    public PageEntryProperties getPageEntryProperties() {
        return imageEntryViewModel.getPageEntryProperties();
    }

    public Map<String, String> getImages() {
        return imageEntryViewModel.getImages();
    }

    public ImageType getImageType() {
        return imageEntryViewModel.getImageType();
    }

    public Image getImage() {
        return imageEntryViewModel.getImage();
    }

    public PageEntryProperties.PropertyValue getImgHorizontalAlignment() {
        // For example, an entry with no image alignment set gives LEFT.
        PageEntryProperties.PropertyValue alignmentProperty = getPageEntryProperties().getImageHorizontalAlignment();
        return alignmentProperty == null ? PageEntryProperties.PropertyValue.LEFT : alignmentProperty;
    }

    public ColorProperty getTextColorProperty() {
        // Unlike Ed5ViewModel, no default colour is filled in here when the property has none.
        return getPageEntryProperties().getColorProperty("textColor");
    }

    public PageEntryProperties.PropertyValue getTextHorizontalAlignment() {
        PageEntryProperties.PropertyValue alignmentProperty = getPageEntryProperties().getTextHorizontalAlignment();
        return alignmentProperty == null ? PageEntryProperties.PropertyValue.LEFT : alignmentProperty;
    }

    public String getDescription() {
        return getPageEntryProperties().getDescription();
    }

    public String getTitle() {
        return getPageEntryProperties().getTitle();
    }
}
