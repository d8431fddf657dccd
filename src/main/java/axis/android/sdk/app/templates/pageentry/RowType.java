/*
 * Lists the row layouts a list entry can be built with, each tied to a string. Strings are mapped
 * back to constants through a static map filled at class initialization, defaulting to STANDARD.
 */
package axis.android.sdk.app.templates.pageentry;

import java.util.HashMap;
import java.util.Map;

public enum RowType {

    STANDARD("Standard"),

    STANDARD_WITH_HEADER("StandardWithHeader"),

    CONTINUOUS("Continuous"),

    DOUBLE("Double"),
    DOUBLE_WITH_HEADER("DoubleWithHeader"),

    BRANDED("Branded"),
    EDITORIAL_TEXT("EditorialText"),
    EDITORIAL_IMAGE("EditorialImage"),
    EDITORIAL_BUTTON("EditorialButton"),

    HERO_IMAGE("HeroImage"),
    HERO_CAROUSAL("HeroCarousal"),

    USER("User"),

    CUSTOM("Custom");


    private static final Map<String, RowType> lookup = new HashMap<>();

    static {
        for (RowType d : RowType.values())
            lookup.put(d.getRowTypeValue(), d);
    }

    private String value;

    RowType(String returnValue) {

        value = returnValue;
    }

    /**
     * Unlike PageEntryTemplate.fromString, there is no null check, but HashMap.get(null) just
     * returns null, so null, "standard" or any unknown string yields STANDARD, while "Double"
     * yields DOUBLE.
     */
    public static RowType fromString(String stringValue) {

        if (lookup.get(stringValue) != null) {
            return lookup.get(stringValue);
        } else {
            return RowType.STANDARD;
        }
    }

    @Override
    public String toString() {

        return String.valueOf(value);
    }

    public String getRowTypeValue() {

        return value;
    }
}
