/*
 * Reads the NMAF default user-agent string, logs it at debug level and returns it unchanged.
 */
package axis.android.sdk.nmaf;

import axis.android.sdk.common.log.AxisLogger;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

public final class NmafNetworking {
    private static final String TAG = NmafNetworking.class.getSimpleName();

    private NmafNetworking() { }

    public static String getDefaultUserAgent() {
        String userAgent = NMAFNetworking.getDefaultUserAgent();
        AxisLogger.instance().d(TAG, "NMAF Default UserAgent=" + userAgent);
        return userAgent;
    }

}
