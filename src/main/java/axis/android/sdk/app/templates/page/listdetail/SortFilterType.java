/*
 * Two sort-filter options, each with a string code, plus a reverse lookup from code to constant
 * that a static block builds once.
 */
package axis.android.sdk.app.templates.page.listdetail;

import java.util.HashMap;
import java.util.Map;

public enum SortFilterType {

    ALL("all"),
    ENTITLED("entitled");

    private final String value;

    /**
     * Filled in the static block, after the constants exist, and only read afterwards.
     */
    private static final Map<String, SortFilterType> lookup = new HashMap<>();

    static {
        for (SortFilterType envelopeType : SortFilterType.values()) {
            lookup.put(envelopeType.getTypeValue(), envelopeType);
        }
    }

    SortFilterType(String value) {
        this.value = value;
    }

    public static SortFilterType fromString(String value) {
        // Exact, case-sensitive match; an unknown or null code returns null.
        return lookup.get(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getTypeValue() {
        return value;
    }
}
