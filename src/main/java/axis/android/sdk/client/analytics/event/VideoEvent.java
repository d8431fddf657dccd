/*
 * Wraps a video playback analytics event built from a PayloadEventsItem, keeping only its type.
 * The Type enum names each playback stage, from initialization and request through progress,
 * pauses, seeks and buffering to completion, errors and chain play.
 */
package axis.android.sdk.client.analytics.event;

import axis.android.sdk.analytics.model.PayloadEventsItem;

import com.google.gson.annotations.SerializedName;

public class VideoEvent extends AnalyticsEvent {

    /**
     * Only type is copied from the incoming item; detail is not.
     */
    public VideoEvent(PayloadEventsItem eventsItem) {
        super();
        setType(eventsItem.getType());
    }

    /**
     * Serialized names and toString text are the same string for each constant; for example,
     * VIDEO_CHAINPLAYED is "Video Chainplayed" in JSON and from toString.
     */
    public enum Type {
        @SerializedName("Video Initialized")
        VIDEO_INITIALIZED("Video Initialized"),

        @SerializedName("Video Requested")
        VIDEO_REQUESTED("Video Requested"),

        @SerializedName("Video Progressed")
        VIDEO_PROGRESSED("Video Progressed"),

        @SerializedName("Video Started")
        VIDEO_STARTED("Video Started"),

        @SerializedName("Video Completed")
        VIDEO_COMPLETED("Video Completed"),

        @SerializedName("Video Error")
        VIDEO_ERROR("Video Error"),

        @SerializedName("Video Actioned")
        VIDEO_ACTIONED("Video Actioned"),

        @SerializedName("Video Buffered")
        VIDEO_BUFFERED("Video Buffered"),

        @SerializedName("Video Paused")
        VIDEO_PAUSED("Video Paused"),

        @SerializedName("Video Resumed")
        VIDEO_RESUMED("Video Resumed"),

        @SerializedName("Video Seeked")
        VIDEO_SEEKED("Video Seeked"),

        @SerializedName("Video Restarted")
        VIDEO_RESTARTED("Video Restarted"),

        @SerializedName("Video Chainplayed")
        VIDEO_CHAINPLAYED("Video Chainplayed");

        private String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * String.valueOf returns the stored label. Every constant passes a non-null label, so the
         * result is never the text "null".
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
