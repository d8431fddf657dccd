/*
 * Holds an image page entry: it reads the entry's image map, takes one image type and URL from it,
 * and derives the display height from a width. Construction throws IllegalStateException when the
 * entry has no image map or no image type can be found, so every built instance starts with an
 * Image. initDimensions sets the width from the context and then the height from that width.
 * openPage hands routes to PageActions.
 */
package axis.android.sdk.app.templates.pageentry;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseDynamicContentEntryVm;
import axis.android.sdk.app.ui.image.AppImageType;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import java.text.MessageFormat;
import java.util.Map;

public class ImageEntryViewModel extends BaseDynamicContentEntryVm {

    private static final String TAG = "ImageEntryViewModel";
    private ImageType imageType;
    private Image image;
    private String imgUrl;
    private Map<String, String> images;

    private final PageActions pageActions;
    private final ConfigActions configActions;
    private final AccountActions accountActions;

    public ImageEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry,
                               @NonNull PageActions pageActions, @NonNull ConfigActions configActions,
                               @NonNull AccountActions accountActions) {
        super(page, pageEntry);

        this.pageActions = pageActions;
        this.configActions = configActions;
        this.accountActions = accountActions;

        images = pageEntry.getImages();

        // Without this check, a null map would reach setupImage, which skips the loop and fails
        // with the less specific image type message.
        if (images == null) {
            throw new IllegalStateException("Images should not be null");
        }

        // setupImage can be overridden and runs inside the constructor, so a subclass override
        // runs before that subclass's own fields are assigned.
        setupImage();
    }

    @Override
    public void init() {
        // do nothing
    }

    @Override
    public void initDimensions(Context context) {
        // Order matters: getImgHeight is passed getWidth, which must already hold the new dynamic
        // width.
        setWidth(getDynamicWidth(context));
        setHeight(getImgHeight(getWidth()));
    }

    @Override
    public boolean isRowEntryValid() {
        // Always valid, since the constructor already rejects entries without a usable image.
        return true;
    }

    public void openPage(Context context, String route) {

        pageActions.changePageWithExternal(context, route, false);
    }

    protected void setupImage() {
        if (getImages() != null) {
            // Only the first image entry is used
            for (Map.Entry<String, String> entry : getImages().entrySet()) {
                // The key names the image type and the value is its URL. If fromString yields null
                // for the key, the check below rejects it.
                imageType = AppImageType.fromString(entry.getKey());
                imgUrl = entry.getValue();
                break;
            }
        }

        // Also reached when the map is empty, because the loop never runs and imageType stays
        // null.
        if (imageType == null) {
            throw new IllegalStateException(MessageFormat.format("{0} : Could not retrieve image type", TAG));
        }

        // imgUrl is passed to Image as is, even if the map stored a null value for it.
        image = new Image(imageType, imgUrl);
    }

    private int getImgHeight(int width) {
        // The height comes from the Image built in setupImage, which the constructor has already
        // run.
        return getImage().calculateHeight(width);
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        // Looks up the global theme colours from config on every call; nothing is cached here.
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    public PageActions getPageActions() {
        return pageActions;
    }

    public ConfigActions getConfigActions() {
        return configActions;
    }

    public AccountActions getAccountActions() {
        return accountActions;
    }
}
