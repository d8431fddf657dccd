/*
 * Wraps a copied map of custom fields and reads each known key through private helpers. getString
 * turns any non-null value into text, getPropertyValue matches that text against PropertyValue,
 * getDouble accepts numbers or numeric text, and getBoolean accepts booleans or the text true. A
 * colour may be a plain string or a nested map with color and opacity keys. Nothing is parsed up
 * front, so each getter reads the map on every call and a bad value affects only that getter.
 */
package axis.android.sdk.client.ui.pageentry;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed view of a page entry's (or list's) custom fields, the untyped JSON object the service
 * sends and Gson reads as a map. Absent or unreadable values come back as null (false for the
 * is* flags); enumerated values are read with PropertyValue.fromString.
 */
public class PageEntryProperties implements Parcelable {

    /**
     * Keys inside a nested colour object, e.g. {"color": "#FF0000", "opacity": 80}.
     */
    private static final String KEY_COLOR = "color";
    private static final String KEY_OPACITY = "opacity";

    /**
     * Top-level field names, matched exactly and case-sensitively as HashMap keys.
     */
    private static final String TITLE = "title";
    private static final String SUB_HEADING = "subHeading";
    private static final String DESCRIPTION = "description";
    private static final String CAPTION = "caption";
    private static final String IMAGE_TEXT = "imageText";
    private static final String CUSTOM_TAG_LINE = "customTagLine";
    private static final String LINK = "link";
    private static final String MORE_LINK_URL = "moreLinkUrl";
    private static final String TEXT_HORIZONTAL_ALIGNMENT = "textHorizontalAlignment";
    private static final String TEXT_VERTICAL_ALIGNMENT = "textVerticalAlignment";
    private static final String IMAGE_HORIZONTAL_ALIGNMENT = "imageHorizontalAlignment";
    private static final String ASSET_TITLE_POSITION = "assetTitlePosition";
    private static final String VERTICAL_SPACING = "verticalSpacing";
    private static final String IMAGE_WIDTH = "imageWidth";
    private static final String WIDTH_PERCENTAGE = "widthPercentage";
    private static final String HEIGHT = "height";
    private static final String ASPECT_RATIO = "aspectRatio";
    private static final String SEASON_ORDER = "seasonOrder";
    private static final String BREAKOUT_TOP = "breakoutTop";
    private static final String BREAKOUT_BOTTOM = "breakoutBottom";
    private static final String BREAKOUT_LEFT = "breakoutLeft";
    private static final String AUTO_CYCLE_TIMER = "autoCycleTimer";
    private static final String EPISODE_DESC_AVAILABLE = "episodeDescAvailable";
    private static final String SEASON_DESC_AVAILABLE = "seasonDescAvailable";
    private static final String DISPLAY_FILTER_AVAILABLE = "displayFilterAvailable";

    /**
     * Values the enumerated properties take. toString gives the value as the service writes it.
     */
    public enum PropertyValue {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right"),
        TOP("top"),
        MIDDLE("middle"),
        BOTTOM("bottom"),
        NONE("none"),
        BELOW("below"),
        OVERLAY("overlay"),
        DEFAULT("default"),
        IGNORE_TOP("ignoreTop"),
        IGNORE_BOTTOM("ignoreBottom"),
        IGNORE_BOTH("ignoreBoth"),
        CONTENT_WIDTH("contentWidth"),
        FULL_WIDTH("fullWidth"),
        WIDTH_PERCENTAGE("widthPercentage"),
        FIXED_HEIGHT("fixedHeight"),
        ONE_X_ONE("1:1"),
        TWO_X_ONE("2:1"),
        THREE_X_ONE("3:1"),
        SEVEN_X_ONE("7:1"),
        SIXTEEN_X_NINE("16:9"),
        ASCENDING("ascending"),
        DESCENDING("descending"),
        INSET("inset"),
        OUTSET("outset"),
        EDGE("edge");

        /**
         * Holds the text the service uses. fromString also matches the constant name, so both
         * "fullWidth" and "FULL_WIDTH" resolve to FULL_WIDTH.
         */
        private final String value;

        PropertyValue(String value) {
            this.value = value;
        }

        /**
         * Matches the service value or the constant name, ignoring case (also "-" and "_" against
         * camel case, e.g. "content-width"); null when nothing matches.
         */
        @Nullable
        public static PropertyValue fromString(@Nullable String text) {
            // Returning early keeps normalize from being called on null, so absent properties read
            // as null.
            if (text == null) {
                return null;
            }
            String normalized = normalize(text);
            // Constants are tried in declaration order and the first match wins. Example:
            // "Content-Width" normalizes to "contentwidth", which equals the normalized value of
            // CONTENT_WIDTH. Ratios such as "16:9" keep their colon, so "16 : 9" matches but
            // "16x9" does not.
            for (PropertyValue propertyValue : values()) {
                if (propertyValue.value.equalsIgnoreCase(text.trim())
                        || normalize(propertyValue.value).equals(normalized)
                        || normalize(propertyValue.name()).equals(normalized)) {
                    return propertyValue;
                }
            }
            return null;
        }

        private static String normalize(String text) {
            // Drops dashes, underscores and all spaces, then lowercases, so "ignore_top", "Ignore
            // Top" and "ignoreTop" all become "ignoretop".
            return text.trim().replace("-", "").replace("_", "").replace(" ", "").toLowerCase();
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Holds its own copy of the entries. Keys later added to the caller's map do not show here,
     * but nested maps and lists are the same objects.
     */
    private final Map<String, Object> properties = new HashMap<>();

    /**
     * A null map gives an instance in which every getter reports the value as not set.
     */
    public PageEntryProperties(@Nullable Map<String, Object> customFields) {
        if (customFields != null) {
            properties.putAll(customFields);
        }
    }

    @SuppressWarnings("unchecked")
    protected PageEntryProperties(Parcel in) {
        // Fills the final map in place, and the class loader lets readMap rebuild nested values.
        in.readMap(properties, PageEntryProperties.class.getClassLoader());
    }

    public String getTitle() {
        return getString(TITLE);
    }

    public String getSubHeading() {
        return getString(SUB_HEADING);
    }

    public String getDescription() {
        return getString(DESCRIPTION);
    }

    public String getCaption() {
        return getString(CAPTION);
    }

    public String getImageText() {
        return getString(IMAGE_TEXT);
    }

    public String getCustomTagLine() {
        return getString(CUSTOM_TAG_LINE);
    }

    public String getLink() {
        return getString(LINK);
    }

    public String getMoreLinkUrl() {
        return getString(MORE_LINK_URL);
    }

    /**
     * Null when the key is missing or its text matches no PropertyValue, e.g. "diagonal".
     */
    public PropertyValue getTextHorizontalAlignment() {
        return getPropertyValue(TEXT_HORIZONTAL_ALIGNMENT);
    }

    public PropertyValue getTextVerticalAlignment() {
        return getPropertyValue(TEXT_VERTICAL_ALIGNMENT);
    }

    public PropertyValue getImageHorizontalAlignment() {
        return getPropertyValue(IMAGE_HORIZONTAL_ALIGNMENT);
    }

    public PropertyValue getAssetTitlePosition() {
        return getPropertyValue(ASSET_TITLE_POSITION);
    }

    public PropertyValue getVerticalSpacing() {
        return getPropertyValue(VERTICAL_SPACING);
    }

    public PropertyValue getImageWidth() {
        return getPropertyValue(IMAGE_WIDTH);
    }

    public PropertyValue getAspectRatio() {
        return getPropertyValue(ASPECT_RATIO);
    }

    public PropertyValue getSeasonOrder() {
        return getPropertyValue(SEASON_ORDER);
    }

    public PropertyValue getBreakoutTop() {
        return getPropertyValue(BREAKOUT_TOP);
    }

    public PropertyValue getBreakoutBottom() {
        return getPropertyValue(BREAKOUT_BOTTOM);
    }

    public PropertyValue getBreakoutLeft() {
        return getPropertyValue(BREAKOUT_LEFT);
    }

    /**
     * Unlike getHeight, this returns null when absent, so callers can tell an unset value from 0.
     */
    public Double getWidthPercentage() {
        return getDouble(WIDTH_PERCENTAGE);
    }

    /**
     * Fixed height of the entry; 0 when not set.
     */
    public double getHeight() {
        // Example: 120, "120" or 120.0 all give 120.0, while "tall" or a missing key gives 0.
        Double height = getDouble(HEIGHT);
        return height != null ? height : 0;
    }

    /**
     * Seconds between automatic carousel moves; 0 when not set.
     */
    public int getAutoCycleTimer() {
        Double seconds = getDouble(AUTO_CYCLE_TIMER);
        return seconds != null ? seconds.intValue() : 0;
    }

    /**
     * The return type is boxed, but the value comes from the primitive getBoolean, so it is never
     * null.
     */
    public Boolean isEpisodeDescAvailable() {
        return getBoolean(EPISODE_DESC_AVAILABLE);
    }

    public boolean isSeasonDescAvailable() {
        return getBoolean(SEASON_DESC_AVAILABLE);
    }

    public boolean isDisplayFilterAvailable() {
        return getBoolean(DISPLAY_FILTER_AVAILABLE);
    }

    /**
     * Never null: a missing colour gives a ColorProperty whose colour and opacity are null.
     */
    @NonNull
    public ColorProperty getColorProperty(String key) {
        // An absent key or an unsupported value type, such as a number or a list, gives null here,
        // and the next line replaces it with an empty ColorProperty.
        ColorProperty colorProperty = readColorProperty(key);
        return colorProperty != null ? colorProperty : new ColorProperty();
    }

    /**
     * The entry's colour when it sets one, otherwise defaultValue.
     */
    public ColorProperty getColorProperty(String key, ColorProperty defaultValue) {
        ColorProperty colorProperty = readColorProperty(key);
        // A nested object with only an opacity has a null colour, so it also falls back to
        // defaultValue and that opacity is dropped.
        return colorProperty != null && colorProperty.getColor() != null ? colorProperty : defaultValue;
    }

    @Nullable
    private ColorProperty readColorProperty(String key) {
        Object value = properties.get(key);
        if (value instanceof Map) {
            Map<?, ?> colorMap = (Map<?, ?>) value;
            Object color = colorMap.get(KEY_COLOR);
            return new ColorProperty(color != null ? String.valueOf(color) : null, toDouble(colorMap.get(KEY_OPACITY)));
        } else if (value instanceof String) {
            // String form: the whole value is the colour and there is no opacity.
            return new ColorProperty((String) value, null);
        }
        return null;
    }

    @Nullable
    private String getString(String key) {
        Object value = properties.get(key);
        // String.valueOf lets non-string values read as text, e.g. a Double 3.0 becomes "3.0".
        return value != null ? String.valueOf(value) : null;
    }

    @Nullable
    private PropertyValue getPropertyValue(String key) {
        return PropertyValue.fromString(getString(key));
    }

    @Nullable
    private Double getDouble(String key) {
        return toDouble(properties.get(key));
    }

    /**
     * Accepts a real boolean or text. Boolean.parseBoolean is true only for "true" in any letter
     * case, so "yes", "1", numbers and a missing key all give false.
     */
    private boolean getBoolean(String key) {
        Object value = properties.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    @Nullable
    private static Double toDouble(Object value) {
        // Any Number subtype converts, so Integer, Long and Double values all work.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            // parseDouble trims surrounding whitespace, so " 12.5 " parses. Non-numeric text
            // yields null instead of a NumberFormatException.
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every entry as it is. Each value must be a type Parcel.writeValue supports, such
        // as strings, numbers, booleans, maps and lists, or writing throws.
        dest.writeMap(properties);
    }

    public static final Creator<PageEntryProperties> CREATOR = new Creator<PageEntryProperties>() {
        @Override
        public PageEntryProperties createFromParcel(Parcel in) {
            return new PageEntryProperties(in);
        }

        @Override
        public PageEntryProperties[] newArray(int size) {
            return new PageEntryProperties[size];
        }
    };
}
