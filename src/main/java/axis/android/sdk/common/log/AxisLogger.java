/*
 * Holds one process-wide Logger; initialise must run before instance(), which otherwise throws
 * IllegalStateException.
 */
package axis.android.sdk.common.log;

/**
 * Logging class use to different functions depending on log level that is set
 */

public final class AxisLogger {

    private static DefaultLoggerInstance defaultLoggerInstance;

    private AxisLogger() {
    }

    public static Logger instance() {
        if (defaultLoggerInstance == null) {
            throw new IllegalStateException("No default log instance specified");
        }

        return defaultLoggerInstance;
    }

    /**
     * Replaces any earlier instance and pushes the debug flag into it, meeting the rule that
     * setDebugLogging comes before any logging.
     */
    public static void initialise(DefaultLoggerInstance defaultLoggerInstanceInit, boolean debugLoggingEnabled) {
        defaultLoggerInstance = defaultLoggerInstanceInit;
        defaultLoggerInstance.setDebugLogging(debugLoggingEnabled);
    }
}
