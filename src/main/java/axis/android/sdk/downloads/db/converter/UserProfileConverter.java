/*
 * Runs the same Gson JSON round trip for UserProfile: a null profile is stored as null, a string
 * flagged by StringUtils.isNull reads back as null, and anything else is parsed into a new
 * UserProfile.
 */
package axis.android.sdk.downloads.db.converter;

import androidx.room.TypeConverter;

import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.db.entity.UserProfile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UserProfileConverter {
    @TypeConverter
    public static String fromUserProfile(UserProfile rvalueUserProfile) {
        if (rvalueUserProfile == null)
            return null;

        // The output holds only non-null fields, because a default Gson omits nulls.
        return new Gson().toJson(rvalueUserProfile, new TypeToken<UserProfile>() {
        }.getType());
    }

    @TypeConverter
    public static UserProfile toUserProfile(String userProfileString) {
        if (StringUtils.isNull(userProfileString))
            return null;

        return new Gson().fromJson(userProfileString, new TypeToken<UserProfile>() {
        }.getType());
    }
}
