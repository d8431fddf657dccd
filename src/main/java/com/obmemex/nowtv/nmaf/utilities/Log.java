/*
 * Mirrors each log call into NMAFLogging.addLog and then into logcat, with the buffered line built
 * as a level letter, the tag and the message; e.g. e("Player", "stall") buffers "E/Player: stall".
 */
package com.obmemex.nowtv.nmaf.utilities;

/**
 * Logging front of the NMAF modules: writes to logcat and keeps each line in the NMAFLogging
 * ring buffer, so crash reports carry the latest logs.
 */
public final class Log {

    private Log() {
    }

    public static int d(String tag, String msg) {
        NMAFLogging.addLog("D/" + tag + ": " + msg);
        // Returns whatever android.util.Log returns for the call, so callers get the same result
        // as with logcat directly.
        return android.util.Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        // With a throwable, the buffered line gets only the throwable's toString after a space,
        // not its stack trace; logcat still receives tr itself.
        NMAFLogging.addLog("D/" + tag + ": " + msg + " " + tr);
        return android.util.Log.d(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        NMAFLogging.addLog("I/" + tag + ": " + msg);
        return android.util.Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        NMAFLogging.addLog("I/" + tag + ": " + msg + " " + tr);
        return android.util.Log.i(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        NMAFLogging.addLog("W/" + tag + ": " + msg);
        return android.util.Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        NMAFLogging.addLog("W/" + tag + ": " + msg + " " + tr);
        return android.util.Log.w(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        NMAFLogging.addLog("E/" + tag + ": " + msg);
        return android.util.Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        NMAFLogging.addLog("E/" + tag + ": " + msg + " " + tr);
        return android.util.Log.e(tag, msg, tr);
    }
}
