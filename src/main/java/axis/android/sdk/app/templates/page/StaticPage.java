/*
 * Maps static page names to enum constants through a map built once from each constant's value.
 * fromString returns the matching constant, or null for an unknown name.
 */
package axis.android.sdk.app.templates.page;

import java.util.HashMap;
import java.util.Map;

public enum StaticPage {
    ACCOUNT_PREFERENCES("AccountPreferences"),
    CREATE_PIN("CreatePIN"),
    ACCOUNT_PROFILE_WATCHED("AccountProfileWatched"),
    ACCOUNT_PROFILE_BOOKMARKS("AccountProfileBookmarks"),
    ACCOUNT_CHANGE_PASSWORD("AccountChangePassword"),
    ACCOUNT_CHANGE_PIN("AccountProfileChangePIN"),
    ACCOUNT_PROFILE_ADD("AccountProfileAdd"),
    ACCOUNT_PROFILE_EDIT("AccountProfileEdit"),
    ACCOUNT_CONTINUE_WATCHING("ContinueWatching"),
    ACCOUNT_DOWNLOADS("AccountDownloads"),
    ACCOUNT_LIBRARY("AccountLibrary"),
    MY_DOWNLOADS("AccountDownloads"),
    PLANS("Plans");

    private static final Map<String, StaticPage> lookup;

    static {
        lookup = new HashMap<>();
        // ACCOUNT_DOWNLOADS and MY_DOWNLOADS share the value "AccountDownloads", and the loop
        // inserts constants in declaration order. MY_DOWNLOADS therefore overwrites the earlier
        // entry, and fromString("AccountDownloads") returns MY_DOWNLOADS.
        for (StaticPage s : values()) {
            lookup.put(s.getStaticPageValue(), s);
        }
    }

    private String value;

    StaticPage(String value) {
        this.value = value;
    }

    public static StaticPage fromString(String str) {
        return lookup.get(str);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getStaticPageValue() {
        return value;
    }

}
