/*
 * Implements Logger by funnelling every overload of each level into one private method per level,
 * and from there into internalLog, which normalises the tag and message and forwards them to the
 * LogWrapper. Verbose and debug entries are dropped unless debug logging is on, and they fail a
 * precondition if setDebugLogging was never called; the other levels log regardless. In debug mode
 * each message gets a source link appended. A throwable, when present, selects the wrapper's
 * three-argument call.
 */
package axis.android.sdk.common.log;

import android.os.Build;

import androidx.annotation.Nullable;

import axis.android.sdk.common.log.libwrapper.LogWrapper;
import axis.android.sdk.common.objects.Tuple3;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.objects.functional.Action3;
import axis.android.sdk.common.util.Preconditions;

/**
 * Default logger instance that will run verification checks before logging.
 */
public class DefaultLoggerInstance implements Logger {

    private static final String DEFAULT_TAG_AXIS = "axis.android.sdk";

    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * The source link is looked up at a fixed stack position, so it stays correct only while each
     * log call passes through the same frames: public overload, internal level method,
     * internalLog, validateMessage.
     */
    private static final int AXIS_LOGGER_CALL_STACK_INDEX = 5;

    private final LogWrapper logWrapper;

    /**
     * Boxed so that null can mean setDebugLogging has not run yet; internalV and internalD reject
     * that state.
     */
    private Boolean debugLoggingEnabled = null;

    public DefaultLoggerInstance(LogWrapper logWrapper) {
        this.logWrapper = logWrapper;
    }

    /**
     * Sets debug logging - this is used to detect if it is debug or release mode and only adds appropriate strings and traces.
     * THIS METHOD MUST BE CALLED PRIOR TO ANY LOGGING.
     * @param debugLoggingEnabled - Is the debug mode enabled or not.
     */
    @Override
    public void setDebugLogging(boolean debugLoggingEnabled) {
        // The wrapper receives the same flag, keeping both objects in step.
        this.debugLoggingEnabled = debugLoggingEnabled;
        logWrapper.setDebugLogging(this.debugLoggingEnabled);
    }

    @Override
    public void v(String tag, String message, Throwable t) {
        internalV(tag, message, t);
    }

    @Override
    public void v(String tag, String message) {
        internalV(tag, message, null);
    }

    @Override
    public void v(String message) {
        internalV(null, message, null);
    }

    @Override
    public void d(String tag, String message, Throwable t) {
        internalD(tag, message, t);
    }

    @Override
    public void d(String tag, String message) {
        internalD(tag, message, null);
    }

    @Override
    public void d(String message) {
        internalD(null, message, null);
    }

    @Override
    public void i(String tag, String message, Throwable t) {
        internalI(tag, message, t);
    }

    @Override
    public void i(String tag, String message) {
        internalI(tag, message, null);
    }

    @Override
    public void i(String message) {
        internalI(null, message, null);
    }

    @Override
    public void w(String tag, String message, Throwable t) {
        internalW(tag, message, t);
    }

    @Override
    public void w(String tag, Throwable t) {
        internalW(tag, null, t);
    }

    @Override
    public void w(String tag, String message) {
        internalW(tag, message, null);
    }

    @Override
    public void w(Throwable t) {
        internalW(null, null, t);
    }

    @Override
    public void w(String message) {
        internalW(null, message, null);
    }

    @Override
    public void e(String tag, String message, Throwable t) {
        internalE(tag, message, t);
    }

    @Override
    public void e(String tag, Throwable t) {
        internalE(tag, null, t);
    }

    @Override
    public void e(String tag, String message) {
        internalE(tag, message, null);
    }

    @Override
    public void e(Throwable t) {
        internalE(null, null, t);
    }

    @Override
    public void e(String message) {
        internalE(null, message, null);
    }

    @Override
    public void wtf(String tag, String message, Throwable t) {
        internalWtf(tag, message, t);
    }

    @Override
    public void wtf(String tag, Throwable t) {
        internalWtf(tag, null, t);
    }

    @Override
    public void wtf(String tag, String message) {
        internalWtf(tag, message, null);
    }

    @Override
    public void wtf(Throwable t) {
        internalWtf(null, null, t);
    }

    @Override
    public void wtf(String message) {
        internalWtf(null, message, null);
    }

    /**
     * For an anonymous class getSimpleName returns an empty string, which validateTag then
     * replaces with the default tag.
     */
    public static String getTagFromClassName(Class c) {
        return c.getSimpleName();
    }

    private String validateTag(@Nullable String tag) {
        if (tag == null || tag.isEmpty()) {
            return DEFAULT_TAG_AXIS;
        }

        // Below API N the platform's 23-character tag limit applies, so a 30-character tag is cut
        // to its first 23 characters; from N onward tags pass unchanged.
        if (tag.length() > MAX_LOG_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
    }

    /**
     * A null message becomes empty, so the wrapper never receives null; w(t), for example, logs
     * the throwable with an empty or link-only message.
     */
    private String validateMessage(@Nullable String msg, boolean isDebug) {
        if (msg == null || msg.isEmpty()) {
            msg = "";
        }
        if (isDebug) {
            msg += LogUtils.getAndroidStudioSourceLink(AXIS_LOGGER_CALL_STACK_INDEX);
        }

        return msg;
    }

    private void internalV(String tag, String msg, Throwable throwable) {
        // This check runs before the unboxing on the next line, which would otherwise throw a
        // NullPointerException while the flag is still null.
        Preconditions.checkArgument(debugLoggingEnabled != null, "please call setDebugLogging() before logging any verbose message - v()");
        if (debugLoggingEnabled) {
            internalLog(Tuple3.create(tag, msg, throwable), logWrapper::v, logWrapper::v);
        }
    }

    private void internalD(String tag, String msg, Throwable throwable) {
        Preconditions.checkArgument(debugLoggingEnabled != null, "please call setDebugLogging() before logging any debug message - d()");
        if (debugLoggingEnabled) {
            internalLog(Tuple3.create(tag, msg, throwable), logWrapper::d, logWrapper::d);
        }
    }

    /**
     * Info and higher levels skip both the precondition and the debug gate, so they log even
     * before setDebugLogging.
     */
    private void internalI(String tag, String msg, Throwable throwable) {
        internalLog(Tuple3.create(tag, msg, throwable), logWrapper::i, logWrapper::i);
    }

    private void internalW(String tag, String msg, Throwable throwable) {
        internalLog(Tuple3.create(tag, msg, throwable), logWrapper::w, logWrapper::w);
    }

    private void internalE(String tag, String msg, Throwable throwable) {
        internalLog(Tuple3.create(tag, msg, throwable), logWrapper::e, logWrapper::e);
    }

    private void internalWtf(String tag, String msg, Throwable throwable) {
        internalLog(Tuple3.create(tag, msg, throwable), logWrapper::wtf, logWrapper::wtf);
    }

    /**
     * Tag and message are normalised here for every level, so the public overloads can pass null
     * for either.
     */
    private void internalLog(Tuple3<String, String, Throwable> stringStringThrowableTuple2, Action3<String, String, Throwable> action3, Action2<String, String> action2) {
        String tag = validateTag(stringStringThrowableTuple2.getItem1());
        // The null guard matters because info and higher levels reach this point without the
        // precondition; an unset flag counts as off and adds no source link.
        String msg = validateMessage(stringStringThrowableTuple2.getItem2(), (debugLoggingEnabled != null && debugLoggingEnabled));

        // Any non-null throwable routes to the three-argument wrapper call; otherwise the
        // two-argument form is used.
        if (stringStringThrowableTuple2.getItem3() != null) {
            action3.call(tag, msg, stringStringThrowableTuple2.getItem3());
        } else {
            action2.call(tag, msg);
        }
    }
}
