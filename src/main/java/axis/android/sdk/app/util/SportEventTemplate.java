/*
 * Enumerates sport event templates, each paired with the text used for it in custom fields, and
 * maps that text back to a constant.
 */
package axis.android.sdk.app.util;

import java.util.HashMap;
import java.util.Map;

public enum SportEventTemplate {
    LIVE("Live"),
    RERUN("ReRun"),
    CATCH_UP("CatchUp"),
    COMING_UP("ComingSoon"),
    NONE("None"),
    WAITING_FOR_CATCH_UP("WaitingForCatchUp");

    private String value;
    private static final Map<String, SportEventTemplate> lookup = new HashMap<>();

    static {
        for (SportEventTemplate type : values())
            lookup.put(type.getTemplateValue(), type);
    }

    SportEventTemplate(String value) {
        this.value = value;
    }

    /**
     * Case-sensitive lookup: "Live" gives LIVE, while "live" or unknown text gives null.
     */
    public static SportEventTemplate fromString(String sportTemplate) {
        return lookup.get(sportTemplate);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getTemplateValue() {
        return value;
    }
}
