/*
 * Holds shared player values: format strings matched by PlayerUtils.getStreamTypeForFormat,
 * argument keys, timing and endboard limits, and integer stream type codes. The private
 * constructor keeps the class from being instantiated.
 */
package axis.android.sdk.client.player.constants;

/**
 * Collection of constants used for player.
 */
public class PlayerConstants {
    /**
     * Formats are compared exactly, so case matters; the MP4 value has no case in the format
     * switch and maps to TYPE_OTHER.
     */
    public static final String FORMAT_MP4 = "video/MP4";
    public static final String FORMAT_MPD = "video/mpd";
    public static final String FORMAT_HLS = "video/hls";

    public static final String ARG_VIDEO_ITEM = "video_item";
    public static final String ARG_STREAM_TYPE = "stream_type";
    public static final String ARG_VIDEO_URL = "video_url";

    public static final int DURATION_MINIMISE_ANIMATION = 500;
    public static final int MAX_ENDBOARD_ITEMS_MOVIE = 4;
    public static final int MAX_ENDBOARD_ITEMS_EPISODE = 3;

    public static final long UPDATE_PROGRESS_DELAY = 1000L;

    /**
     * These are the codes that getCurrentPlaybackStreamType returns.
     */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private PlayerConstants() {
        //do nothing
    }

}
