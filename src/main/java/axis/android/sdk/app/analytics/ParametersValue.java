/*
 * Holds the string constants for analytics fields, StringDef annotations that restrict parameters
 * and return values to those constants, and helpers that turn page routes and item data into
 * categories, video types and screen paths. getCategoryFromPageRoute dispatches on the route's
 * template to decide a category, handing home and static pages to private resolvers; the
 * route-based getScreenPath uses that category to pick between a built item-details path, "Home"
 * and the raw route path.
 */
package axis.android.sdk.app.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.service.model.PageSummary;

class ParametersValue {

    static final String FORWARD_SLASH = "/";
    /**
     * Both FORWARD_SLASH and HOME_PATH are "/"; HOME_PATH is compared with a route path to detect
     * the root page, while FORWARD_SLASH joins path segments.
     */
    static final String HOME_PATH = "/";
    static final String EN = "en";

    static final String ENGLISH = "English";
    static final String CHINESE = "Chinese";

    static final String YES = "Y";
    static final String NO = "N";

    static final String HOME = "Home";

    static final String KEEP_WATCHING = "Keep Watching Page";
    static final String MORE_LIKE_THIS = "More Like This";
    static final String ITEM_DETAILS = "Item Details";
    static final String RENTAL_THANK_YOU = "Rental Thank You Page";
    static final String MY_RENTED = "My Rented Page";
    static final String MENU = "Menu";
    static final String EMPTY = "";

    static final String MOVIE = "Movie";
    static final String EPISODE = "Episode";
    static final String SEASON = "Season";
    static final String SHOW = "Show";
    static final String PROGRAM = "Program";

    /**
     * SPORTS_TYPE and SPORTS hold the same text.
     */
    static final String SPORTS_TYPE = "Sports";

    static final String NON_SPORTS = "Non Sports";
    static final String SPORTS = "Sports";

    static final String CAST_CREW_RAIL = "Cast & Crew";

    static final String SVOD_TYPE = "SVOD";
    static final String TVOD_TYPE = "TVOD";

    static final String PROGRAM_DETAILS_PATH = "ProgramDetails";
    static final String ITEM_DETAILS_PATH = "ItemDetails";
    static final String THANK_YOU_PAGE_PATH = "RentalThankyouPage";
    static final String PLAYER_PATH = "Player";
    static final String MENU_PATH = "Menu";
    static final String TRAILER = "Trailer";
    static final String CHANNEL = "Channel";

    /**
     * These StringDef annotations let Android lint flag values outside the listed constants
     * wherever an annotated parameter or return value is used; they are not checked at runtime.
     */
    @StringDef({EN, CHINESE})
    @interface Language {
    }

    @StringDef({ITEM_DETAILS, RENTAL_THANK_YOU, KEEP_WATCHING, MORE_LIKE_THIS, MY_RENTED, HOME, MENU, EMPTY})
    @interface EventCategory {
    }

    @StringDef({YES, NO})
    @interface LoginType {
    }

    @StringDef({NON_SPORTS, SPORTS})
    @interface ContentType {
    }

    @StringDef({MOVIE, EPISODE, SEASON, SHOW, PROGRAM, EMPTY})
    @interface ItemType {
    }

    @StringDef({CAST_CREW_RAIL, EMPTY})
    @interface Rail {
    }

    @StringDef({SVOD_TYPE, TVOD_TYPE, EMPTY})
    @interface VideoOrOfferType {
    }

    @StringDef({ITEM_DETAILS_PATH, THANK_YOU_PAGE_PATH, PLAYER_PATH, MENU_PATH, EMPTY, TRAILER, CHANNEL})
    @interface ScreenPath {
    }

    @EventCategory
    private static String homePageResolver(@NonNull PageRoute pageRoute) {
        final String templatePath = pageRoute.getPath();
        // The root path "/" becomes "Home"; any other path, such as "/films", is returned
        // unchanged as the category.
        return templatePath.equals(HOME_PATH) ? HOME : templatePath;
    }

    @EventCategory
    private static String staticPageResolver(@NonNull PageRoute pageRoute) {
        PageSummary pageSummary = pageRoute.getPageSummary();

        // Without a page summary the key cannot be looked up, so the raw path is used.
        if (pageSummary == null) {
            return pageRoute.getPath();
        }

        // Only the continue-watching and library static pages get named categories; other static
        // pages fall back to the route path.
        switch (StaticPage.fromString(pageSummary.getKey())) {
            case ACCOUNT_CONTINUE_WATCHING:
                return KEEP_WATCHING;
            case ACCOUNT_LIBRARY:
                return MY_RENTED;
            default:
                return pageRoute.getPath();
        }
    }

    @EventCategory
    static String getCategoryFromPageRoute(PageRoute pageRoute) {
        if (pageRoute == null) {
            return EMPTY;
        }

        // All detail templates and the support template share the "Item Details" category;
        // unlisted templates use the route path.
        switch (PageTemplate.fromString(pageRoute.getTemplate())) {
            case HOME:
                return homePageResolver(pageRoute);
            case MOVIE_DETAIL:
            case EPISODE_DETAIL:
            case PROGRAM_DETAIL:
            case SCHEDULE_DETAIL:
            case SEASON_DETAIL:
            case SHOW_DETAIL:
            case SUPPORT:
                return ITEM_DETAILS;
            case RENTAL_THANK_YOU_PAGE:
                return RENTAL_THANK_YOU;
            case STATIC_TEMPLATE:
                return staticPageResolver(pageRoute);
            default:
                return pageRoute.getPath();
        }
    }

    @VideoOrOfferType
    static String getVideoType(Object customFields, boolean isSports) {
        // The null third argument and the sports flag are passed straight to ItemUtils; any result
        // other than TVOD or SVOD maps to the empty string.
        switch (ItemUtils.getPaymentFlowContentInfo(customFields, isSports, null)) {
            case TVOD:
                return TVOD_TYPE;
            case SVOD:
                return SVOD_TYPE;
            default:
                return EMPTY;
        }
    }

    @NonNull
    static String getScreenPath(@ItemType String itemType, @ScreenPath String screenPath, @VideoOrOfferType String videoType, String title) {
        // item types are pluralised in the path, e.g. "Movies/"
        final String itemTypePath = TextUtils.isEmpty(itemType) ? EMPTY : itemType + "s" + FORWARD_SLASH;
        final String offerTypePath = TextUtils.isEmpty(videoType) ? EMPTY : videoType + FORWARD_SLASH;
        final String screenNamePath = TextUtils.isEmpty(screenPath) ? EMPTY : screenPath + FORWARD_SLASH;

        // Segments are joined in the order item type, offer type, screen name, then title, and an
        // empty segment is dropped along with its slash, so itemType "Movie", screenPath
        // "ItemDetails", an empty videoType and title "Foo" give "Movies/ItemDetails/Foo".
        final String screen = itemTypePath + offerTypePath + screenNamePath + title;

        return screen;
    }

    @NonNull
    static String getScreenPath(@ItemType String itemType, @NonNull PageRoute pageRoute, @VideoOrOfferType String videoType, String title) {
        String screen;
        // A rental thank-you or static page category lands in the default branch and reports the
        // route path, not its category name.
        switch (getCategoryFromPageRoute(pageRoute)) {
            case ITEM_DETAILS:
                screen = getScreenPath(itemType, ITEM_DETAILS_PATH, videoType, title);
                break;
            case HOME:
                screen = HOME;
                break;
            default:
                screen = pageRoute.getPath();
        }

        return screen;
    }
}
