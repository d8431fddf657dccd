/*
 * Static helpers that build the API base URL for an environment name and fill the app section of
 * an analytics session payload. getAnalyticsAppInfo requires the application context to be a
 * MainApplication, from which it reads the current environment session.
 */
package axis.android.sdk.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import axis.android.sdk.analytics.model.PayloadSessionApp;
import axis.android.sdk.app.MainApplication;

import java.text.MessageFormat;

public class EnvironmentUtils {

    public static final String ARG_CDN_ENV = "cdn";
    public static final String ARG_CURRENT_ENV_SESSION = "current_env";

    private EnvironmentUtils() {

    }
    public static String getBaseEnvPath(@NonNull String environment, boolean isCDNEnabled) {
        return MessageFormat.format("{0}{1}.{2}",
                "https://",
                isCDNEnabled ? environment + "-cdn" : environment,
                "media-platform.example/api");
    }

    public static PayloadSessionApp getAnalyticsAppInfo(Context context) {
        PayloadSessionApp payloadSessionApp = new PayloadSessionApp();
        // The version field carries the Android OS release, not the app's version.
        payloadSessionApp.setVersion(Build.VERSION.RELEASE);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            payloadSessionApp.setBuild(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure only the name is set; the build field is left unset.
            payloadSessionApp.setName("Unknown");
        }

        // Throws ClassCastException if the application context is not a MainApplication.
        payloadSessionApp.setEnv(((MainApplication)context.getApplicationContext()).getEnvSession());

        return payloadSessionApp;
    }
}
