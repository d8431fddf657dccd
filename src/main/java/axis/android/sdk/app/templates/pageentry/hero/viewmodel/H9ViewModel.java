/*
 * Adapts an ImageEntryViewModel for an H9 image hero. Image, size, margin and navigation calls are
 * forwarded to the wrapped model. Link, image text, alignment and text colour are read from its
 * page entry properties. The only state kept is the wrapped model, so margin and dimension calls
 * made here change what that same model later reports to every caller sharing it.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewmodel;

import android.content.Context;

import axis.android.sdk.app.templates.pageentry.ImageEntryViewModel;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;

import java.util.Map;

public class H9ViewModel {

    private final ImageEntryViewModel imageEntryViewModel;

    public H9ViewModel(ImageEntryViewModel imageEntryViewModel) {
        this.imageEntryViewModel = imageEntryViewModel;
    }

    public String getLink() {
        return getPageEntryProperties().getLink();
    }

    public String getImageText() {
        return getPageEntryProperties().getImageText();
    }

    public PageEntryProperties getPageEntryProperties() {
        return imageEntryViewModel.getPageEntryProperties();
    }

    /**
     * The link is read from the properties at click time and passed unchanged to the wrapped
     * model, whatever its value.
     */
    public void openPage(Context context) {
        imageEntryViewModel.openPage(context, getLink());
    }

    public Map<String, String> getImages() {
        return imageEntryViewModel.getImages();
    }

    public ImageType getImageType() {
        return imageEntryViewModel.getImageType();
    }

    public boolean isCustomPropertiesAvailable() {
        return imageEntryViewModel.isCustomPropertiesAvailable();
    }

    public PageEntryProperties.PropertyValue getImgHorizontalAlignment() {
        return imageEntryViewModel.getContentHorizontalAlignment();
    }

    /**
     * An unset vertical alignment defaults to BOTTOM and an unset horizontal one (below) to LEFT,
     * so neither getter returns null.
     */
    public PageEntryProperties.PropertyValue getTextVerticalAlignment() {
        PageEntryProperties.PropertyValue textVerticalAlignment = getPageEntryProperties().getTextVerticalAlignment();
        return textVerticalAlignment != null ? textVerticalAlignment : PageEntryProperties.PropertyValue.BOTTOM;
    }

    public PageEntryProperties.PropertyValue getTextHorizontalAlignment() {
        PageEntryProperties.PropertyValue textHorizontalAlignment = getPageEntryProperties().getTextHorizontalAlignment();
        return textHorizontalAlignment != null ? textHorizontalAlignment : PageEntryProperties.PropertyValue.LEFT;
    }

    /**
     * Looks up the colour property stored under the key "textColor". What an absent key yields is
     * decided by PageEntryProperties.
     */
    public ColorProperty getTextColorProperty() {
        return getPageEntryProperties().getColorProperty("textColor");
    }

    public Image getImage() {
        return imageEntryViewModel.getImage();
    }

    /**
     * Only forwards the value; the margin is kept by the wrapped image model.
     */
    public void setContentMargin(int imageMargin) {
        imageEntryViewModel.setContentMargin(imageMargin);
    }

    public void initDimensions(Context context) {
        imageEntryViewModel.initDimensions(context);
    }

    public Integer getImgWidth() {
        return imageEntryViewModel.getWidth();
    }

    public int getImgHeight() {
        return imageEntryViewModel.getHeight();
    }
}
