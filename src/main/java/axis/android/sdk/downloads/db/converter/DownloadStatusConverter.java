/*
 * Converts a DownloadStatus to and from Gson JSON so Room can store it in a TEXT column; a null
 * status is stored as null.
 */
package axis.android.sdk.downloads.db.converter;

import androidx.room.TypeConverter;

import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.model.DownloadStatus;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DownloadStatusConverter {
    @TypeConverter
    public static String fromDownloadStatus(DownloadStatus value) {
        if (value == null)
            return null;

        // A new Gson is built on every call, so no parser state is shared between conversions.
        return new Gson().toJson(value, new TypeToken<DownloadStatus>() {
        }.getType());
    }

    @TypeConverter
    public static DownloadStatus toDownloadStatus(String downloadStatusString) {
        // Strings that StringUtils.isNull flags come back as null without reaching Gson.
        if (StringUtils.isNull(downloadStatusString))
            return null;

        return new Gson().fromJson(downloadStatusString, new TypeToken<DownloadStatus>() {
        }.getType());
    }
}
