/*
 * Reports the build kind with fixed answers: every query returns a constant, so this build always
 * reads as production and never as debug, develop or staging, and nothing is checked at runtime.
 */
package axis.android.sdk.app.util;

/**
 * Utils to get information about current build
 */

public final class BuildUtils {

    private static final String FLAVOR_PRODUCTION = "production";
    private static final String FLAVOR_STAGING = "staging";
    private static final String FLAVOR_DEVELOP = "develop";

    private BuildUtils() {
        //hide constructor
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static boolean isDevelopBuild() {
        return false;
    }

    public static boolean isDevelopStagingBuild() {
        return false;
    }

    public static boolean isProductionBuild() {
        return true;
    }
}
