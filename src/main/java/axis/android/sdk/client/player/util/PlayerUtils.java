/*
 * Static helpers that build item requests for playback and map a media file's format string to a
 * player stream type code.
 */
package axis.android.sdk.client.player.util;

import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.player.constants.PlayerConstants;
import axis.android.sdk.service.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation of ItemParams for various content actions.
 *
 */

public class PlayerUtils {
    private PlayerUtils() {
        //do nothing
    }

    /**
     * Requests stream delivery, using the enum name lowercased, and the HD_1080 resolution for the
     * given id.
     */
    public static ItemParams createItemParams(String videoId) {
        ItemParams params = new ItemParams(videoId);
        List<String> delivery = new ArrayList<>();
        delivery.add(MediaFile.DeliveryTypeEnum.STREAM.toString().toLowerCase());
        params.setDelivery(delivery);
        params.setResolution(MediaFile.ResolutionEnum.HD_1080.toString());
        return params;
    }

    /**
     * Format must be non-null, because a switch on a String dereferences it. Matching is
     * case-sensitive: "video/mpd" gives TYPE_DASH, "video/hls" gives TYPE_HLS, and anything else,
     * including "video/MP4", gives TYPE_OTHER.
     */
    public static int getStreamTypeForFormat(String format) {
        int type;
        switch (format) {
            case PlayerConstants.FORMAT_MPD:
                type = PlayerConstants.TYPE_DASH;
                break;
            case PlayerConstants.FORMAT_HLS:
                type = PlayerConstants.TYPE_HLS;
                break;
            default:
                type = PlayerConstants.TYPE_OTHER;
                break;
        }
        return type;
    }

}
