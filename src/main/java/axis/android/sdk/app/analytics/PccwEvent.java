/*
 * Wraps a PayloadEventsItem as an AnalyticsEvent by copying its type and detail, and defines the
 * Type enum of tracked actions and page views. Each Type constant carries a display string that
 * its toString returns; the parameter classes report that string as the event action, so it is the
 * text analytics receives rather than the constant name.
 */
package axis.android.sdk.app.analytics;

import axis.android.sdk.analytics.model.PayloadEventsItem;
import axis.android.sdk.client.analytics.event.AnalyticsEvent;

public class PccwEvent extends AnalyticsEvent {

    public PccwEvent(PayloadEventsItem payloadEventsItem) {
        // Copies only type and detail; payloadEventsItem must be non-null.
        this.setType(payloadEventsItem.getType());
        this.setDetail(payloadEventsItem.getDetail());
    }

    public enum Type {

        OPEN_APP("OpenApp"),
        CLICK_ACTION_SEARCH_FOR_PRODUCTS("Search for products"),
        CLICK_ACTION_OPEN_CATALOG_MENU("Open catalog menu"),
        CLICK_ACTION_CLICK_BANNER("Click banner"),
        CLICK_ACTION_CLICK_PRODUCT_POSTER("Click Product Poster"),
        CLICK_ACTION_CLICK_WATCH_LIST("Click watch list"),
        CLICK_ACTION_CLICK_HOW_TO_WATCH("Click how to watch"),
        CLICK_ACTION_SELECT_GENRE("Click Additional Information"),

        PLAY_PRODUCT_SUCCESS("Start Player Success"),
        PLAY_PRODUCT_FAIL("Start Player Fail"),

        CLICK_ACTION_CLICK_SHARE("Share item"),
        CLICK_ACTION_CLICK_RENT("Rent Video"),
        CLICK_ACTION_CLICK_DOWNLOAD("Click download"),

        CLICK_ACTION_CLICK_SUBSCRIBE("Click Subscribe"),

        CLICK_ACTION_CLICK_CONTINUE_WATCHING("Click continue watching"),

        /**
         * CLICK_ACTION_CLICK_WATCH and CLICK_ACTION_CLICK_WATCH_NOW share the string "Watch
         * Video", so their action text alone does not tell them apart; the PageDetailParameters
         * category does, giving Item Details for the first and Rental Thank You Page for the
         * second.
         */
        CLICK_ACTION_CLICK_WATCH("Watch Video"),
        CLICK_ACTION_CLICK_RESUME("Resume Video"),

        CLICK_ACTION_CLICK_WATCH_NOW("Watch Video"),
        CLICK_ACTION_CLICK_CLOSE("Watch Video Later"),

        CLICK_ACTION_CLICK_TRAILER("View Video Trailer"),

        CLICK_ACTION_ADD_TO_MY_LIST("Add To My List"),
        CLICK_ACTION_REMOVE_FROM_MY_LIST("Remove from My List"),

        CLICK_ACTION_CLICK_CAST_CREW("Click Cast & Crew"),

        CLICK_ACTION_CLICK_PRODUCT_TITLE("Click Product Title"),

        CLICK_ACTION_CLICK_RAIL_TITLE("Click Rail Title"),

        /**
         * These share strings with CLICK_ACTION_CLICK_PRODUCT_TITLE and
         * CLICK_ACTION_CLICK_PRODUCT_POSTER.
         */
        CLICK_MORE_LIKE_THIS_PRODUCT_TITLE("Click Product Title"),
        CLICK_MORE_LIKE_THIS_PRODUCT_POSTER("Click Product Poster"),

        CLICK_SIGN_IN_MENU("Sign In Account"),
        CLICK_ON_GET_STARTED_MENU("Click Get Started"),
        CLICK_ON_LINK_IN_MENU("Select Menu Item"),

        HOME_PAGE_VIEWED("Home"),
        ITEM_DETAIL_PAGE_VIEWED("Item Detail Page Viewed"),
        THANK_YOU_PAGE_VIEWED("Thank You Page Viewed");


        ;
        private String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the display string, not the constant name, so CLICK_ACTION_ADD_TO_MY_LIST
            // gives "Add To My List".
            return String.valueOf(value);
        }
    }
}
