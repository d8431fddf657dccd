package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Checks for the companion set-top-box ("eye") app, which the nowID sign-in can bind to.
 */
public final class NMAFEyeUtils {

    /**
     * Package of the companion app.
     */
    public static final String EYE_PACKAGE_NAME = "com.obmemex.nowtv.eye";

    private NMAFEyeUtils() {
    }

    public static boolean isEyePackageExisted(@NonNull Context context) {
        try {
            context.getPackageManager().getPackageInfo(EYE_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
