package axis.android.sdk.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * How this device names and identifies itself to the service (device registration).
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 4"; the model alone when it already starts with
     * the manufacturer.
     */
    @NonNull
    public static String getDeviceName(@NonNull Context context) {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }

    /**
     * The Android id of this device for this app signing key.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceID(@NonNull Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
