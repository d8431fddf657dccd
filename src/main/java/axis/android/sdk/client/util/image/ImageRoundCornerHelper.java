package axis.android.sdk.client.util.image;

/**
 * Corner radius that ImageLoader applies to every image it loads, in pixels of the device.
 */
public class ImageRoundCornerHelper {

    private final int cornerRadius;

    public ImageRoundCornerHelper(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getCornerRadiusDp() {
        return cornerRadius;
    }
}
