/*
 * Static pass-through writing one debug entry to Android's Log.
 */
package com.teldetor.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
