/*
 * Wraps a browsing analytics event, copying type and detail from a PayloadEventsItem. The Type
 * enum names the browse event kinds.
 */
package axis.android.sdk.client.analytics.event;

import axis.android.sdk.analytics.model.PayloadEventsItem;

import com.google.gson.annotations.SerializedName;

public class BrowseEvent extends AnalyticsEvent {

    /**
     * Unlike the other event wrappers, this one carries over detail as well as type.
     */
    public BrowseEvent(PayloadEventsItem eventsItem) {
        super();
        setType(eventsItem.getType());
        setDetail(eventsItem.getDetail());
    }

    public enum Type {
        @SerializedName("Page Viewed")
        PAGE_VIEWED("Page Viewed"),

        @SerializedName("Searched")
        SEARCHED("Searched"),

        @SerializedName("Entry Viewed")
        ENTRY_VIEWED("Entry Viewed"),

        @SerializedName("Entry Interacted")
        ENTRY_INTERACTED("Entry Interacted");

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
