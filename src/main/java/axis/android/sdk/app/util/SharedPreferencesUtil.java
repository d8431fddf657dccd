/*
 * Persists the pending deep link URL and a show-on-resume flag as strings in one private
 * preference file; reads give null when nothing is stored.
 */
package axis.android.sdk.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static final String RESULT_TRUE = "true";
    public static final String RESULT_FALSE = "false";
    public static final String DEEP_LINK_URL = "deep_link_url";
    private static final String SHARED_PREFERENCE_NAME = "com.obmemex.newott.shared.preference";

    /**
     * Storing null through putString removes the key, so a later getDeepLinkUrl returns null.
     */
    public static void clearDeepLinkUrl(Context context) {
        saveDeepLinkUrl(context, null);
    }

    public static String getDeepLinkUrl(Context context) {
        return getValueByKey(context, DEEP_LINK_URL);
    }

    public static void saveDeepLinkUrl(Context context, String deepLinkUrl) {
        saveValueByKey(context, DEEP_LINK_URL, deepLinkUrl);
    }

    /**
     * The flag is kept as the text "true" or "false", not as a boolean, and
     * getShowDeepLinkOnResume returns null before either has been written.
     */
    public static void resetShowDeepLinkOnResume(Context context){
        saveValueByKey(context, "show_deeplink_on_resume", "false");
    }

    public static void showDeepLinkOnResume(Context context){
        saveValueByKey(context, "show_deeplink_on_resume", "true");
    }

    public static String getShowDeepLinkOnResume(Context context){
        return getValueByKey(context, "show_deeplink_on_resume");
    }

    private static void saveValueByKey(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, while reads see the new value right away.
        editor.apply();
    }

    private static String getValueByKey(Context context, String key) {
        return getSharedPreference(context).getString(key, null);
    }

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

}
