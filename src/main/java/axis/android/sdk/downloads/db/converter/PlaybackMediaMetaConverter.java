/*
 * Stores PlaybackMediaMeta as Gson JSON text for Room and rebuilds it on read. A null object
 * becomes a null column, and a string flagged by StringUtils.isNull reads back as null.
 */
package axis.android.sdk.downloads.db.converter;

import androidx.room.TypeConverter;

import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PlaybackMediaMetaConverter {
    @TypeConverter
    public static String fromPlaybackMediaMeta(PlaybackMediaMeta rvaluePlaybackMediaMeta) {
        if (rvaluePlaybackMediaMeta == null)
            return null;

        return new Gson().toJson(rvaluePlaybackMediaMeta, new TypeToken<PlaybackMediaMeta>() {
        }.getType());
    }

    @TypeConverter
    public static PlaybackMediaMeta toPlaybackMediaMeta(String playbackMediaMetaString) {
        if (StringUtils.isNull(playbackMediaMetaString))
            return null;

        // Parsing matches JSON keys to PlaybackMediaMeta field names, so renaming a field leaves
        // previously stored JSON without that value.
        return new Gson().fromJson(playbackMediaMetaString, new TypeToken<PlaybackMediaMeta>() {
        }.getType());
    }
}
