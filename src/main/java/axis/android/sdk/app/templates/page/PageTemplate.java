/*
 * Maps template names that arrive as strings to enum constants. A static map, built once when the
 * enum class loads, keys every constant by its display value, so fromString is a single hash
 * lookup. toString and getTemplateValue both return that same display value.
 */
package axis.android.sdk.app.templates.page;

import java.util.HashMap;
import java.util.Map;

public enum PageTemplate {
    HOME("Home"),
    CATEGORY("Category"),
    SUB_CATEGORY("Sub Category"),
    LIST_DETAIL("List Detail"),
    LIST_DETAIL_FEATURED("List Detail Featured"),
    STANDARD_LIST("Standard List"),
    ITEM_DETAIL("Item Detail"),
    ACCOUNT_PROFILE_BOOKMARK("Account Profile Bookmark"),
    ACCOUNT_PROFILE_WATCHED("Account Profile Watched"),
    ACCOUNT("Account"),
    SEARCH("Search"),
    REGISTER("Account Register"),
    CHOOSE_PLAN("Plans"),
    SUPPORT_SIMPLE("Support (Simple)"),
    SUPPORT_COMPLEX("Support (Complex)"),
    ACCOUNT_LIBRARY("Account Library"),
    MOVIE_DETAIL("Movie Detail"),
    EPISODE_DETAIL("Episode Detail"),
    PROGRAM_DETAIL("Program Detail"),
    SCHEDULE_DETAIL("Schedule Detail"),
    SEASON_DETAIL("Season Detail"),
    SHOW_DETAIL("Show Detail"),
    SUPPORT("Support"),
    STATIC_TEMPLATE("Static"),
    EDITORIAL("Editorial"),
    WEB_VIEW_TEMPLATE("Web View"),
    RENTAL_THANK_YOU_PAGE("Rental Thank You Page");

    private static final Map<String, PageTemplate> lookup;

    static {
        lookup = new HashMap<>();
        // Every display value below is distinct, so no map entry is overwritten here. If a new
        // constant repeated an existing value, the later constant would replace the earlier one in
        // the lookup.
        for (PageTemplate s : values()) {
            lookup.put(s.getTemplateValue(), s);
        }
    }

    private String value;

    PageTemplate(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive. "Sub Category" returns SUB_CATEGORY, but "sub
     * category" or "SUB_CATEGORY" returns null. A null argument also returns null, because the map
     * holds no null key.
     */
    public static PageTemplate fromString(String str) {
        return lookup.get(str);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getTemplateValue() {
        return value;
    }

}
