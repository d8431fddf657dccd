/*
 * Wraps an error analytics event from a PayloadEventsItem, keeping only its type. Type lists the
 * error kinds by category.
 */
package axis.android.sdk.client.analytics.event;

import axis.android.sdk.analytics.model.PayloadEventsItem;

import com.google.gson.annotations.SerializedName;

public class ErrorEvent extends AnalyticsEvent {
    /**
     * Only type is copied, so any detail on the incoming item is not kept.
     */
    public ErrorEvent(PayloadEventsItem eventsItem) {
        super();
        setType(eventsItem.getType());
    }

    public enum Type {
        @SerializedName("Server Error")
        SERVER_ERROR("Server Error"),

        @SerializedName("Client Error")
        CLIENT_ERROR("Client Error"),

        @SerializedName("System Error")
        SYSTEM_ERROR("System Error"),

        @SerializedName("Unknown Error")
        UNKNOWN_ERROR("Unknown Error"),

        @SerializedName("Resource Error")
        RESOURCE_ERROR("Resource Error");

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
