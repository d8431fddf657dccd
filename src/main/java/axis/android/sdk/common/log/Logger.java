package axis.android.sdk.common.log;

/**
 * Interface implement by Logger instance allow all logging types to do it's check on what to log depending on the log level.
 */

public interface Logger {
    /**
     * Must be called before any logging; DefaultLoggerInstance rejects v and d until then.
     */
    void setDebugLogging(boolean isDebugLoggingEnabled);

    /**
     * Each level has overloads for tag, message and throwable; DefaultLoggerInstance passes
     * omitted parts as null and substitutes a default tag.
     */
    void v(String tag, String msg, Throwable t);

    void v(String tag, String msg);

    void v(String msg);

    void d(String tag, String msg, Throwable t);

    void d(String tag, String msg);

    void d(String msg);

    void i(String tag, String msg, Throwable t);

    void i(String tag, String msg);

    void i(String msg);

    void w(String tag, String msg, Throwable t);

    void w(String tag, Throwable t);

    void w(String tag, String msg);

    void w(Throwable t);

    void w(String msg);

    void e(String tag, String msg, Throwable t);

    void e(String tag, Throwable t);

    void e(String tag, String msg);

    void e(Throwable t);

    void e(String msg);

    void wtf(String tag, String msg, Throwable t);

    void wtf(String tag, Throwable t);

    void wtf(String tag, String msg);

    void wtf(Throwable t);

    void wtf(String msg);
}
