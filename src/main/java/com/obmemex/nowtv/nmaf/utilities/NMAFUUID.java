package com.obmemex.nowtv.nmaf.utilities;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;

import java.util.UUID;

/**
 * Device identity used by the NMAF modules: a random UUID made on first use and kept in shared
 * preferences named after this class, plus the device type and name sent to the servers.
 */
public final class NMAFUUID {

    private static final String PREF_DEVICE_UUID = "deviceUUID";

    private static String deviceUUID;

    private NMAFUUID() {
    }

    /**
     * Before the framework has a context the UUID cannot be kept yet; it is then made again and
     * stored on the first call that has one.
     */
    @NonNull
    public static synchronized String getDeviceUUID() {
        if (deviceUUID == null) {
            Context context = NMAFFramework.getSharedInstance().getBaseContext();
            if (context == null) {
                return UUID.randomUUID().toString();
            }
            SharedPreferences preferences = context.getSharedPreferences(NMAFUUID.class.getName(), Context.MODE_PRIVATE);
            String stored = preferences.getString(PREF_DEVICE_UUID, null);
            if (stored == null) {
                stored = UUID.randomUUID().toString();
                preferences.edit().putString(PREF_DEVICE_UUID, stored).apply();
            }
            deviceUUID = stored;
        }
        return deviceUUID;
    }

    /**
     * The client id the DRM client registers with; the device UUID.
     */
    @NonNull
    public static String getVerimatrixUUID() {
        return getDeviceUUID();
    }

    /**
     * "tv", "tablet" or "phone".
     */
    @NonNull
    public static String getDeviceType() {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        if (context != null) {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                return "tv";
            }
        }
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    /**
     * Device type as sent in the checkout requests, e.g. "ANDROID_PHONE".
     */
    @NonNull
    public static String getDeviceTypeName() {
        return "ANDROID_" + getDeviceType().toUpperCase();
    }

    @NonNull
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
