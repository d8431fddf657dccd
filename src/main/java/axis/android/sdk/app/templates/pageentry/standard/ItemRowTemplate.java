/*
 * Names the row templates a list entry can use, each paired with the display string that looks it
 * up.
 */
package axis.android.sdk.app.templates.pageentry.standard;

import java.util.HashMap;
import java.util.Map;

public enum ItemRowTemplate {
    STANDARD("Standard"),
    SPORT("Sport"),
    EPG("Epg"),
    MY_LIST_IN_MENU("My List In Menu");

    /**
     * Built once in the static block from values(); fromString returns null for any string that
     * matches no template exactly, case included.
     */
    private static final Map<String, ItemRowTemplate> lookup = new HashMap<>();

    static {
        for (ItemRowTemplate template : ItemRowTemplate.values()) {
            lookup.put(template.getTemplateValue(), template);
        }
    }

    private String value;

    ItemRowTemplate(String value) {
        this.value = value;
    }

    public static ItemRowTemplate fromString(String key) {
        return lookup.get(key);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getTemplateValue() {
        return value;
    }
}
