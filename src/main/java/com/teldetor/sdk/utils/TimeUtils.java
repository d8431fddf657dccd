package com.teldetor.sdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private static final String[] UTC_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd HH:mm:ss"};

    /**
     * A position in milliseconds as the "HH:mm:ss" resume time the partner API takes, e.g. 3725000
     * gives "01:02:05".
     */
    public static String parseToResumeTime(long milliseconds) {
        long seconds = Math.max(milliseconds, 0L) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * Milliseconds since the epoch of a UTC time such as "2019-05-01T08:30:00.000Z"; 0 when the
     * text is empty or not a time.
     */
    public static long getStartLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        for (String pattern : UTC_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(time).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0L;
    }
}
