package com.teldetor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.teldetor.sdk.HboSdk;

import java.util.UUID;

public class DeviceUtils {
    private static final String SP_NAME = "partner_sdk_device";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * The serial number this device is registered under: the Android id, or, where there is none,
     * a random id made once and kept.
     */
    public static String getUniqueId() {
        Context context = HboSdk.getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uniqueId = sp.getString(KEY_UNIQUE_ID, null);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UNIQUE_ID, uniqueId).apply();
        }
        return uniqueId;
    }
}
