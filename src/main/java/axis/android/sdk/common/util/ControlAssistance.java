package axis.android.sdk.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.common.log.AxisLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("PMD.ExcessivePublicCount")
public final class ControlAssistance {
    private static final String TAG = ControlAssistance.class.getSimpleName();

    /**
     * 1024 × 1024, used to turn byte counts into megabytes.
     */
    private static final long ONE_MB_IN_BYTES = 1048576L;

    private ControlAssistance() {
    }

    /**
     * Helper method - Check if URL is valid.
     *
     * @param url The url to check.
     * @return is valid or not.
     */
    public static boolean isValidUrl(@NonNull String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Helper method - Check if network is available.
     *
     * @param context The context to check.
     * @return is available or not.
     */
    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is treated the same as having no active network.
        NetworkInfo activeNetworkInfo = (connectivityManager == null) ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Helper method - Generate a unique id.
     */
    public static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Helper method - Get the user agent.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * Helper method - Get user device language.
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Helper method - Get a meta data field from the application manifest.
     *
     * @param name The key to search for.
     * @return the meta data value or null if not found
     */
    @Nullable
    public static Object getAppMetaData(String name, @NonNull Application application) {
        // Stays null when the package lookup fails, the manifest has no meta-data bundle, or the
        // key is absent.
        Object metaData = null;

        try {
            PackageManager pm = application.getApplicationContext().getPackageManager();

            ApplicationInfo ai = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData != null ? ai.metaData.get(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            AxisLogger.instance().e(TAG, "Package Name not found", e);
        }

        return metaData;
    }

    /**
     * Helper method - Get a meta data field from the application manifest.
     *
     * @param name The key to search for.
     * @return the string meta data value or null if not found
     */
    @Nullable
    public static String getAppMetaDataString(String name, @NonNull Application application) {
        try {
            Object metaData = getAppMetaData(name, application);
            return metaData != null ? metaData.toString() : null;
        } catch (Exception e) {
            AxisLogger.instance().e(e.getMessage());
        }

        return null;
    }

    /**
     * Helper method - Get a meta data field from the application manifest.
     *
     * @param name The key to search for.
     * @return the boolean value or false if not found
     */
    @NonNull
    public static Boolean getAppMetaDataBoolean(String name, @NonNull Application application) {
        try {
            Object metaData = getAppMetaData(name, application);
            // A value that is not a Boolean throws ClassCastException here, which is logged and
            // turned into false.
            return metaData != null ? (Boolean) metaData : false;
        } catch (Exception e) {
            AxisLogger.instance().e(e.getMessage());
        }

        return false;
    }

    /**
     * Helper method - Get a meta data field from the application manifest.
     *
     * @param name The key to search for.
     * @return The integer value or null if not found
     */
    public static Integer getAppMetaDataInt(String name, @NonNull Application application) {
        try {
            Object metaData = getAppMetaData(name, application);
            // A value that is not an Integer fails the cast and yields null, as does a missing
            // key.
            return metaData != null ? (Integer) metaData : null;
        } catch (Exception e) {
            AxisLogger.instance().e(e.getMessage());
        }

        return null;
    }


    @Nullable
    public static <T extends Enum<T>> T getEnumFromString(@Nullable Class<T> c, @Nullable String string)
            throws IllegalArgumentException {
        if (c != null && string != null) {
            // Matching is case-sensitive after trimming. A string that names no constant throws
            // IllegalArgumentException to the caller.
            return Enum.valueOf(c, string.trim());
        }

        return null;
    }

    /**
     * Method returns true if android package is available (from manifests queries).
     *
     * @param context of application
     * @param intent of the search Activity
     *
     * @return Whether package is installed (and exists in manifests) or not.
     */
    public static boolean isPackageAvailable(@NonNull Context context, @NonNull Intent intent) {
        try {
            // Flags of 0 apply no extra filtering. Any exception from the query is logged at debug
            // level and reported as unavailable.
            @SuppressLint("QueryPermissionsNeeded") final List<ResolveInfo> activities = context.getPackageManager().
                    queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                return true;
            }
        } catch (Exception ignored) {
            AxisLogger.instance().d(TAG, intent.getAction() + " : Action not available");
        }

        return false;
    }

    /**
     * Get the general or internal storage of the phone.
     *
     * @return float value for internal space in megabytes MB.
     */
    public static float getInternalStorageSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        // The result is a float, so large sizes are approximate. For example, 1,000,000 blocks of
        // 4096 bytes gives 4,096,000,000 / 1,048,576 = 3906.25 MB.
        return (float) statFs.getBlockCountLong() * statFs.getBlockSizeLong() / (float) ONE_MB_IN_BYTES;
    }

    /**
     * Get used internal space from the general storage of the phone.
     *
     * @return float value  for used internal space
     */
    public static float getInternalUsedSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        float total = (float) statFs.getBlockCountLong() * statFs.getBlockSizeLong() / (float) ONE_MB_IN_BYTES;
        float available = (float) statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (float) ONE_MB_IN_BYTES;

        // Used space is total minus available, both in MB. For example, 3906.25 − 1000.0 =
        // 2906.25.
        return total - available;
    }

    /**
     * Get the available memory of the device.
     *
     * @return float value for available memory in megabytes MB.
     */
    public static float getAppSpace(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // When the service is missing, memoryInfo is left untouched and availMem stays 0, so the
        // method returns 0.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        // This is system-wide available RAM from MemoryInfo, not storage.
        return memoryInfo.availMem / (float) ONE_MB_IN_BYTES;
    }

    public static String getFileExtensionFromUrl(@NonNull String url) {
        URL u = null;
        try {
            // A malformed URL is logged and the method returns null.
            u = new URL(url);
        } catch (MalformedURLException e) {
            AxisLogger.instance().e("Request URL is not properly defined", e);
        }
        if (u != null) {
            String path = u.getFile();
            int extensionPosition = path.lastIndexOf('.');
            int lastSlashPosition = path.lastIndexOf('/');

            // A dot before the last slash belongs to a directory name, not the file name, so it is
            // not taken as the start of an extension.
            if (lastSlashPosition > extensionPosition) {
                extensionPosition = -1;
            }

            return path.substring(extensionPosition + 1);
        }

        return null;
    }
}
