/*
 * Holds constant page paths and key names for navigation, such as the search path that
 * PageViewModel.search passes to changePage. The private constructor stops the class from being
 * instantiated.
 */
package axis.android.sdk.app.templates.page;

public final class PageUrls {

    public static final String PAGE_ACCOUNT = "/account";

    public static final String PAGE_ACCOUNT_PREFERENCES = "/account/preferences";

    public static final String PAGE_ACCOUNT_CREATE_PROFILE = "/account/profiles/new";

    public static final String PAGE_ACCOUNT_EDIT_PROFILE = "/account/profiles/edit";

    public static final String PAGE_ACCOUNT_CHANGE_PIN = "/account/profiles/change-pin";

    public static final String PAGE_ACCOUNT_CHANGE_PASSWORD = "/account/change-password";

    public static final String PAGE_ACCOUNT_DOWNLOADS = "/account/downloads";

    public static final String PAGE_LIVE_CHAT = "/livechat";

    public static final String PAGE_ABOUT_TERMS_CONDITIONS = "/about/terms";

    public static final String PAGE_ABOUT_HELP = "/about/help";

    public static final String PAGE_HOW_TO_WATCH_PAGE = "/how-to-watch";

    public static final String PAGE_HELP = "/help";

    public static final String PAGE_SEARCH = "/search";

    /**
     * Unlike the page paths, PROFILE_ID, MODULE_ID, LIVE_CHAT_TAG and DEFAULT_MODULE_ID carry no
     * leading slash. For example, PROFILE_ID is "profile_id", while every path constant begins
     * with "/".
     */
    public static final String PROFILE_ID = "profile_id";

    public static final String MODULE_ID = "moduleId";

    public static final String LIVE_CHAT_TAG = "livechat";

    public static final String PAGE_DOWNLOAD_PLAYBACK = "/downloads/playback";

    public static final String DEFAULT_MODULE_ID = "nowe_app_and_help";

    private PageUrls() {
        // prevent from constructing
    }
}
