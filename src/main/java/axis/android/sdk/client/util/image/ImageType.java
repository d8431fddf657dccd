package axis.android.sdk.client.util.image;

import axis.android.sdk.common.util.StringUtils;

/**
 * Image type keys and their aspect ratios.
 */

public class ImageType {

    public static final String BADGE = "badge";
    public static final String BRAND = "brand";
    public static final String CUSTOM = "custom";
    public static final String HERO_3_X_1 = "hero3x1";
    public static final String HERO_4_X_3 = "hero4x3";
    public static final String HERO_7_X_1 = "hero7x1";
    public static final String POSTER = "poster";
    public static final String SQUARE = "square";
    public static final String TALL = "tall";
    public static final String WIDE_2_X_1 = "wide2x1";
    public static final String WALLPAPER = "wallpaper";
    public static final String TILE = "tile";
    public static final String BLOCK = "block";
    public static final String LOGO = "logo";
    public static final String ICON = "icon";
    /** Transparent */
    public static final String ICON_BLACK = "iconblack";
    /** Transparent */
    public static final String ICON_WHITE = "iconwhite";

    /**
     * Set before the validity check, but an invalid key still makes construction throw, so callers
     * never receive an instance that holds one.
     */
    protected String imageKey;

    /**
     * @param imageKey using the REST image type key.
     */
    protected ImageType(String imageKey) {
        this.imageKey = imageKey;
        // isValid can be overridden, and the override runs here before a subclass's own fields are
        // initialised, so it should rely only on the argument.
        if (!isValid(imageKey)) {
            throw new IllegalStateException("Invalid ImageType specified. If you are using a custom ImageType please ensure a validity check is made. ImageType imageKey provided is " + imageKey);
        }
    }

    /**
     * Convenience constructor which returns the specified {@link ImageType} from the imageKey.
     * @param imageKey using the REST image type key.
     * @return {@link ImageType}
     */
    public static ImageType fromString(String imageKey) {
        return new ImageType(imageKey);
    }

    /** @return float aspect ratio for this image type. */
    public float getAspectRatio() {
        // Ratio is width divided by height. A null key gives 1, and so do keys with no case below
        // (square, badge, brand, logo, icon, custom).
        float result = 1;
        if (!StringUtils.isNull(imageKey)) {
            switch (imageKey) {
                case WIDE_2_X_1:
                    result = 2f;
                    break;
                case HERO_3_X_1:
                    result = 3f;
                    break;
                case HERO_4_X_3:
                case BLOCK:
                    result = 4f / 3f;
                    break;
                case HERO_7_X_1:
                    result = 7f;
                    break;
                case POSTER:
                    result = 2f / 3f;
                    break;
                case TALL:
                    result = 0.5f;
                    break;
                case WALLPAPER:
                case TILE:
                    result = 16f / 9f;
                    break;
                default:
                    result = 1f;
                    break;
            }
        }
        return result;
    }

    /**
     * Pseudo-method that validates an imageType key - does not access any state
     * @return whether imageKey is a valid string.
     */
    public boolean isValid(String imageKey) {
        // && binds tighter than ||, so this is true exactly when the key is non-null and equals
        // one of the listed constants, logo and custom included. Comparison is case-sensitive.
        return !(StringUtils.isNull(imageKey)
                || ( !imageKey.equals(ImageType.WALLPAPER)
                && !imageKey.equals(ImageType.TILE)
                && !imageKey.equals(ImageType.HERO_3_X_1)
                && !imageKey.equals(ImageType.HERO_4_X_3)
                && !imageKey.equals(ImageType.BLOCK)
                && !imageKey.equals(ImageType.HERO_7_X_1)
                && !imageKey.equals(ImageType.POSTER)
                && !imageKey.equals(ImageType.TALL)
                && !imageKey.equals(ImageType.SQUARE)
                && !imageKey.equals(ImageType.BRAND)
                && !imageKey.equals(ImageType.BADGE)
                && !imageKey.equals(ImageType.ICON)
                && !imageKey.equals(ImageType.ICON_BLACK)
                && !imageKey.equals(ImageType.ICON_WHITE)
                && !imageKey.equals(ImageType.WIDE_2_X_1))
                && !imageKey.equals(ImageType.LOGO)
                && !imageKey.equals(ImageType.CUSTOM));
    }

    public boolean isTransparent() {
        // Only the keys listed here count as transparent; a null key gives false.
        return !StringUtils.isNull(imageKey)
                && (imageKey.equals(ImageType.TALL)
                || imageKey.equals(ImageType.SQUARE)
                || imageKey.equals(ImageType.BRAND)
                || imageKey.equals(ImageType.BADGE)
                || imageKey.equals(ImageType.ICON)
                || imageKey.equals(ImageType.ICON_BLACK)
                || imageKey.equals(ImageType.ICON_WHITE));
    }

    /**
     * Always height here; subclasses may return one of the SCALE_PREFERENCE constants below
     * instead.
     */
    public int getScalingPreference() {
        return SCALE_PREFERENCE_HEIGHT;
    }

    // Image scaling preference enums
    /** Use the currently scaled width - apply a scaling factor to the width so that it matches the height. */
    public static final int SCALE_PREFERENCE_WIDTH = 1;
    /** Use the currently scaled height - apply a scaling factor to the height so that it matches the width. */
    public static final int SCALE_PREFERENCE_HEIGHT = 2;
    /** Apply a uniform scaling factor to the image so that it covers the target area */
    public static final int SCALE_PREFERENCE_UNIFORM = 0;

    /**
     * Width 400 with wide2x1 (ratio 2) gives 200; with poster (2/3) it gives 600. The result is
     * rounded to the nearest int.
     */
    public static int getAspectHeight(ImageType imageType, int width) {
        return Math.round(width / imageType.getAspectRatio());
    }

    /**
     * Height 300 with hero4x3 gives round(300 * 4/3) = 400.
     */
    public static int getAspectWidth(ImageType imageType, int height) {
        return Math.round(height * imageType.getAspectRatio());
    }

    public String getImageKey() {
        return imageKey;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" rather than throwing if a subclass leaves imageKey null.
        return String.valueOf(imageKey);
    }
}
