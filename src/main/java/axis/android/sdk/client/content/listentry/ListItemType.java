/*
 * Names the fixed list ids that the list manager treats specially. A map built once at class load
 * turns an id string into its constant.
 */
package axis.android.sdk.client.content.listentry;

import java.util.HashMap;
import java.util.Map;

/**
 *Built in types of AXIS supported lists
 */
public enum ListItemType {
    BOOKMARKS("Bookmarks"),
    WATCHED("Watched"),
    RATED("Rated"),
    CONTINUE_WATCHING("ContinueWatching"),
    ENTITLEMENTS("Entitlements"),
    LIBRARY("Library"),
    DOWNLOADS("Downloads"),

    DEFAULT_LIST("DefaultList");

    private static final String TAG = ListItemType.class.getSimpleName();

    /**
     * Filled once from values(), and each constant's value is distinct, so every string maps to
     * one constant.
     */
    private static final Map<String, ListItemType> lookup = new HashMap<>();
    static {
        for (ListItemType modeType : ListItemType.values()) {
            lookup.put(modeType.getUserEntryListTypeValue(), modeType);
        }
    }
    private String value;

    ListItemType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive lookup. It returns null for unknown or null ids, and callers treat
     * that as a custom list.
     */
    public static ListItemType fromString(String type) {
        return lookup.get(type);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getUserEntryListTypeValue() {
        return value;
    }
}
