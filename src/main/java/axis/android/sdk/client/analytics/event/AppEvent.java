/*
 * Wraps an app lifecycle analytics event built from a PayloadEventsItem, keeping only its type.
 * The Type enum lists the lifecycle event names.
 */
package axis.android.sdk.client.analytics.event;

import axis.android.sdk.analytics.model.PayloadEventsItem;

import com.google.gson.annotations.SerializedName;

public class AppEvent extends AnalyticsEvent {
    public AppEvent(PayloadEventsItem eventsItem) {
        super();
        setType(eventsItem.getType());
    }

    public enum Type {
        @SerializedName("App Started")
        STARTED("App Started"),

        @SerializedName("App Ready")
        READY("App Ready"),

        @SerializedName("App Suspended")
        SUSPENDED("App Suspended"),

        @SerializedName("App Restored")
        RESTORED("App Restored"),

        @SerializedName("App Closed")
        CLOSED("App Closed"),

        @SerializedName("App Offline")
        OFFLINE("App Offline"),

        @SerializedName("App Online")
        ONLINE("App Online");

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
