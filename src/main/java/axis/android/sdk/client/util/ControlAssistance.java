package axis.android.sdk.client.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import axis.android.sdk.client.base.exception.AxisException;
import axis.android.sdk.common.log.AxisLogger;

/**
 * Common Util class to provide utility functions
 */
public final class ControlAssistance {

    private static final String TAG = "ControlAssistance";

    /**
     * Holds only static helpers and is not meant to be instantiated.
     */
    private ControlAssistance() {
    }

    /**
     * Checks if the url param is a valid one.
     *
     * @param url the url string to be checked
     * @return true if its a valid one otherwise false
     */
    public static boolean isValidUrl(@NonNull String url) {
        // matches() needs the whole string to be a web URL; a URL inside other text does not pass.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Checks if the network is available or not.
     *
     * @param application Application instance
     * @return true is network is available otherwise false
     * @throws AxisException exception thrown if connectivity exception occurs.
     */
    public static boolean isNetworkAvailable(@NonNull Application application)
            throws AxisException {
        ConnectivityManager cm
                = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable. A network that exists but is
        // not connected also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Gets the object stored against the key provided from the meta data
     *
     * @param key          the key for which we need the value
     * @param application  Application instance
     * @return the object stored against the key
     */
    @Nullable
    public static Object getAppMetaData(String key, @NonNull Application application) {
        Object obj = null;
        // Only NameNotFoundException is handled here; it is logged and the method returns null.
        try {
            ApplicationInfo ai = application.getApplicationContext().getPackageManager()
                    .getApplicationInfo(application.getPackageName()
                            , PackageManager.GET_META_DATA);
            obj = ai.metaData != null ? ai.metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            AxisLogger.instance().e(TAG, "Failed to load meta-data, NameNotFound", e);
        }
        return obj;
    }

    /**
     * Gets the string value stored against the key provided from the meta data
     *
     * @param key         the key for which we need the value
     * @param application Application instance
     * @return the string value stored against the key
     */
    @Nullable
    public static String getAppMetaDataString(String key, @NonNull Application application) {
        try {
            // Any exception raised by the lookup is logged and reported as null, never rethrown.
            Object obj = getAppMetaData(key, application);
            return obj != null ? obj.toString() : null;
        } catch (Exception e) {
            AxisLogger.instance().e(e);
            return null;
        }
    }

    /**
     * Gets the boolean value stored against the key provided from the meta data
     *
     * @param key         the key for which we need the value
     * @param application Application instance
     * @return the boolean value stored against the key
     */
    public static Boolean getAppMetaDataBoolean(String key, @NonNull Application application) {
        try {
            Object obj = getAppMetaData(key, application);
            // A value that is not a Boolean fails the cast and the catch turns it into false, so
            // callers cannot tell a missing key from a wrongly typed one.
            return obj != null ? (Boolean) obj : false;
        } catch (Exception e) {
            AxisLogger.instance().e(e);
            return false;
        }
    }

    /**
     * Gets the integer value stored against the key provided from the meta data
     *
     * @param key         the key for which we need the value
     * @param application Application instance
     * @return the integer value stored against the key
     */
    public static Integer getAppMetaDataInt(String key, @NonNull Application application) {
        try {
            Object obj = getAppMetaData(key, application);
            // Unlike the Boolean variant, a missing key gives null here. A value that is not an
            // Integer fails the cast and also gives null.
            return obj != null ? (Integer) obj : null;
        } catch (Exception e) {
            AxisLogger.instance().e(e);
            return null;
        }
    }

    /**
     * Returns an Enum (T) from a Class (typeEnum) and a string (value)
     *
     * @param <T>      The return Enum Type
     * @param typeEnum The input Class
     * @param value    Input String
     * @return The Enum
     * @throws IllegalArgumentException if the value names no constant of the enum
     */
    @Nullable
    public static <T extends Enum<T>> T getEnumFromString(@Nullable Class<T> typeEnum
            , @Nullable String value) throws IllegalArgumentException {
        T enumValue = null;
        // A null class or null text returns null without throwing.
        if (typeEnum != null && value != null) {
            // Whitespace around the text is trimmed but case is kept, so the text must match a
            // constant name exactly: " RED " finds RED, while "red" throws.
            enumValue = Enum.valueOf(typeEnum, value.trim());
        }

        return enumValue;
    }

    /**
     * Method to check whether the given package action is available
     *
     * @param context Context
     * @param intent  intent to be checked
     * @return true if package is available else false.
     */
    public static boolean isPackageAvailable(@NonNull Context context, @NonNull Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveList = packageManager.queryIntentActivities(intent, 0);
            // Any exception from the query is logged at debug level and treated as no handler,
            // never rethrown.
            return resolveList.size() == 0 ? false : true;
        } catch (Exception e) {
            AxisLogger.instance().d(TAG
                    , intent.getAction() + " : Action not available");
            return false;
        }
    }
}
