/*
 * Forwards each call unchanged to android.util.Log at the level of the same name; verbose and
 * debug calls are dropped unless setDebugLogging(true) has been called, while info, warning, error
 * and wtf calls are always written.
 */
package axis.android.sdk.common.log.libwrapper;

import android.util.Log;

/**
 * Thin wrapper around the platform log ({@link android.util.Log}). Tags and messages arrive
 * already validated from {@link axis.android.sdk.common.log.DefaultLoggerInstance}.
 */
public class LogWrapper {

    /**
     * Starts false, so a new instance writes no verbose or debug output until it is enabled.
     */
    private boolean debugLogging;

    /**
     * Applies from the next call on this instance; nothing is buffered, so calls made while it was
     * false are lost.
     */
    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    public void v(String tag, String message) {
        if (debugLogging) {
            Log.v(tag, message);
        }
    }

    public void v(String tag, String message, Throwable t) {
        if (debugLogging) {
            Log.v(tag, message, t);
        }
    }

    public void d(String tag, String message) {
        if (debugLogging) {
            Log.d(tag, message);
        }
    }

    public void d(String tag, String message, Throwable t) {
        if (debugLogging) {
            Log.d(tag, message, t);
        }
    }

    /**
     * Not gated by debugLogging, unlike the v and d methods.
     */
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void i(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    public void w(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }

    public void wtf(String tag, String message, Throwable t) {
        Log.wtf(tag, message, t);
    }
}
