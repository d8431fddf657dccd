/*
 * Wraps a user account analytics event, copying only the type from a PayloadEventsItem. Type names
 * the identification, profile, sign-out, action and registration events.
 */
package axis.android.sdk.client.analytics.event;

import axis.android.sdk.analytics.model.PayloadEventsItem;

import com.google.gson.annotations.SerializedName;

public class UserEvent extends AnalyticsEvent {
    public UserEvent(PayloadEventsItem eventsItem) {
        super();
        setType(eventsItem.getType());
    }

    public enum Type {
        @SerializedName("User Identified")
        USER_IDENTIFIED("User Identified"),
        @SerializedName("User Profile Selected")
        USER_PROFILE_SELECTED("User Profile Selected"),
        @SerializedName("User Signed Out")
        USER_SIGNED_OUT("User Signed Out"),
        @SerializedName("User Actioned")
        USER_ACTIONED("User Actioned"),
        @SerializedName("User Registering")
        USER_REGISTERING("User Registering"),
        @SerializedName("User Registered")
        USER_REGISTERED("User Registered");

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
