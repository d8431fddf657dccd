/*
 * Unboxes a possibly null Integer, substituting either a caller-given default or 0, so callers
 * avoid a NullPointerException from auto-unboxing.
 */
package axis.android.sdk.common.util;

public final class IntUtils {

    private static final int INTEGER_DEFAULT_VALUE = 0;

    private IntUtils() {
    }

    public static int intOrDefault(Integer integer,  int defaultValue){
        return integer != null ? integer : defaultValue;
    }

    public static int intOrDefault(Integer integer){
        return intOrDefault(integer, INTEGER_DEFAULT_VALUE);
    }
}
