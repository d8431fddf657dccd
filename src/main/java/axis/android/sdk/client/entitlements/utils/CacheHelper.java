/*
 * Timestamp validity: a stamp is valid while elapsed time is at most validity; e.g. stamp 1000,
 * validity 500 gives valid at 1500, invalid at 1501.
 */
package axis.android.sdk.client.entitlements.utils;

public class CacheHelper {
    public CacheHelper() {

    }

    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    public boolean isTimeStampValid(long timeStamp, long validity) {
        return isTimeStampValid(getCurrentTimeStamp(), timeStamp, validity);
    }

    public boolean isTimeStampValid(long currentTimeStamp, long timeStamp, long validity) {
        return currentTimeStamp - timeStamp <= validity;
    }
}
