/*
 * Turns a numeric NMAF error code back into the name of the matching constant on NMAFErrorCodes by
 * scanning its static final fields with reflection.
 */
package axis.android.sdk.nmafutils;

import axis.android.sdk.common.log.AxisLogger;

import com.obmemex.nowtv.nmaf.core.NMAFErrorCodes;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class NmafErrorCodes {

    private static final String TAG = NmafErrorCodes.class.getSimpleName();
    private static final String NMAF_ERROR_UNKNOWN = "NMAF_ERROR_UNKNOWN";

    public static String getErrorCodeName(int error) {
        for (Field field : NMAFErrorCodes.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
                try {
                    // For a static field the instance argument is ignored, and the first field
                    // whose value equals error wins.
                    if (field.getInt(new Object()) == error) {
                        return field.getName();
                    }
                } catch (IllegalAccessException ex) {
                    // An inaccessible field is logged and skipped, so the scan continues.
                    AxisLogger.instance().e(TAG, ex);
                }
            }
        }
        return NMAF_ERROR_UNKNOWN;
    }
}
