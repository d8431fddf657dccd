// Stand-in for com.npaw.youbora.lib6.YouboraLog of NPAW's Youbora analytics library (lib6), which
// no registry serves: the library's log, written to the Android log up to the level set.
package com.npaw.youbora.lib6;

import android.util.Log;

public class YouboraLog {
    private static final String TAG = "Youbora";

    /** From the least to the most detailed. */
    public enum Level {
        ERROR,
        DEBUG,
        VERBOSE
    }

    private static volatile Level debugLevel = Level.ERROR;

    public static void setDebugLevel(Level level) {
        debugLevel = level;
    }

    /** Logs the message when the level set is at least as detailed as the message's level. */
    public static void log(Level level, String message) {
        if (level.ordinal() > debugLevel.ordinal()) {
            return;
        }
        switch (level) {
            case ERROR:
                Log.e(TAG, message);
                break;
            case DEBUG:
                Log.d(TAG, message);
                break;
            default:
                Log.v(TAG, message);
                break;
        }
    }
}
