package axis.android.sdk.app.ui.image;

import axis.android.sdk.client.util.image.ImageType;

/**
 * The app's image type: the REST image type keys of {@link ImageType}.
 */
public class AppImageType extends ImageType {

    protected AppImageType(String imageKey) {
        super(imageKey);
    }

    public static AppImageType fromString(String imageKey) {
        return new AppImageType(imageKey);
    }
}
