package com.obmemex.nowtv.nmaf;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaTrack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the Cast media descriptions sent to the receiver. The receiver and the player UI read
 * back "product_id", "item_type" and "activeTrackIds" from the custom data.
 */
public final class CastVideoProvider {

    private CastVideoProvider() {
    }

    /**
     * @param type    "text", "audio" or "bitrate" (a custom track kind of the receiver)
     * @param subtype "subtitle" for text tracks, else null
     */
    public static MediaTrack buildTrack(long id, String type, String subtype, String contentId, String contentType, String name, String language) {
        int trackType;
        switch (type) {
            case "text":
                trackType = MediaTrack.TYPE_TEXT;
                break;
            case "audio":
                trackType = MediaTrack.TYPE_AUDIO;
                break;
            case "video":
            case "bitrate": // a quality choice: a video rendition (the cast library takes no other kind)
                trackType = MediaTrack.TYPE_VIDEO;
                break;
            default:
                trackType = MediaTrack.TYPE_UNKNOWN;
                break;
        }
        MediaTrack.Builder builder = new MediaTrack.Builder(id, trackType)
                .setContentId(contentId)
                .setContentType(contentType)
                .setName(name)
                .setLanguage(language);
        if ("subtitle".equals(subtype)) {
            builder.setSubtype(MediaTrack.SUBTYPE_SUBTITLES);
        }
        JSONObject customData = new JSONObject();
        try {
            customData.put("type", type);
        } catch (JSONException e) {
            // cannot happen with a String value
        }
        builder.setCustomData(customData);
        return builder.build();
    }

    /**
     * @param duration the stream duration in ms, 0 when unknown
     * @param bookmark the start position in ms
     */
    public static MediaInfo buildMediaInfo(String productId, String title, String url, String contentType, String itemType, String imageUrl,
                                           long duration, long bookmark, List<MediaTrack> tracks, String drmToken, boolean isWatermark) {
        return buildMediaInfo(productId, title, url, contentType, itemType, imageUrl, duration, bookmark, tracks, drmToken, isWatermark, null, false);
    }

    public static MediaQueueItem[] buildMediaQueueItems(String productId, String title, String[] urls, String imageUrl, long duration, long bookmark,
                                                        List<MediaTrack> tracks, String drmToken, boolean autoplay, long[] activeTrackIds,
                                                        String itemType, boolean isWatermark, boolean isLive) {
        MediaQueueItem[] items = new MediaQueueItem[urls.length];
        for (int i = 0; i < urls.length; i++) {
            String contentType = urls[i].contains(".m3u8") ? "application/x-mpegurl" : "application/dash+xml";
            // only the last item (the main content after any slate) starts at the bookmark
            long startTime = i == urls.length - 1 ? bookmark : 0;
            MediaInfo mediaInfo = buildMediaInfo(productId, title, urls[i], contentType, itemType, imageUrl, duration, startTime, tracks,
                    drmToken, isWatermark, activeTrackIds, isLive);
            MediaQueueItem.Builder builder = new MediaQueueItem.Builder(mediaInfo)
                    .setAutoplay(autoplay)
                    .setStartTime(startTime / 1000.0); // the queue item's start time is in seconds
            if (activeTrackIds != null) {
                builder.setActiveTrackIds(activeTrackIds);
            }
            items[i] = builder.build();
        }
        return items;
    }

    private static MediaInfo buildMediaInfo(String productId, String title, String url, String contentType, String itemType, String imageUrl,
                                            long duration, long bookmark, List<MediaTrack> tracks, String drmToken, boolean isWatermark,
                                            long[] activeTrackIds, boolean isLive) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title == null ? "" : title);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            metadata.addImage(new com.google.android.gms.common.images.WebImage(android.net.Uri.parse(imageUrl)));
        }

        JSONObject customData = new JSONObject();
        try {
            customData.put("product_id", productId);
            customData.put("item_type", itemType);
            customData.put("drmToken", drmToken);
            customData.put("isWatermark", isWatermark);
            customData.put("bookmark", bookmark);
            if (activeTrackIds != null) {
                JSONArray ids = new JSONArray();
                for (long id : activeTrackIds) {
                    ids.put(id);
                }
                customData.put("activeTrackIds", ids);
            }
        } catch (JSONException e) {
            // cannot happen with these value types
        }

        MediaInfo.Builder builder = new MediaInfo.Builder(url)
                .setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .setCustomData(customData);
        if (duration > 0) {
            builder.setStreamDuration(duration);
        }
        return builder.build();
    }
}
