/*
 * Wraps an item analytics event built from a PayloadEventsItem, copying only its type. The Type
 * enum names the item interaction kinds, from viewing through rating to offering, renting and
 * owning.
 */
package axis.android.sdk.client.analytics.event;

import axis.android.sdk.analytics.model.PayloadEventsItem;

import com.google.gson.annotations.SerializedName;

public class ItemEvent extends AnalyticsEvent {
    /**
     * Detail and other fields of the incoming item are dropped; only getType reaches this event.
     */
    public ItemEvent(PayloadEventsItem eventsItem) {
        super();
        setType(eventsItem.getType());
    }

    public enum Type {
        @SerializedName("Item Viewed")
        ITEM_VIEWED("Item Viewed"),

        @SerializedName("Item Focused")
        ITEM_FOCUSED("Item Focused"),

        @SerializedName("Item Clicked")
        ITEM_CLICKED("Item Clicked"),

        @SerializedName("Item Detail Viewed")
        ITEM_DETAIL_VIEWED("Item Detail Viewed"),

        @SerializedName("Item Watched")
        ITEM_WATCHED("Item Watched"),

        @SerializedName("Item Actioned")
        ITEM_ACTIONED("Item Actioned"),

        @SerializedName("Item Bookmarked")
        ITEM_BOOKMARKED("Item Bookmarked"),

        @SerializedName("Item Rated")
        ITEM_RATED("Item Rated"),

        @SerializedName("Item Offered")
        ITEM_OFFERED("Item Offered"),

        @SerializedName("Item Rented")
        ITEM_RENTED("Item Rented"),

        @SerializedName("Item Owned")
        ITEM_OWNED("Item Owned");

        private String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
