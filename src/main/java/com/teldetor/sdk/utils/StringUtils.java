package com.teldetor.sdk.utils;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtils {
    private static final String[] LEVELS = {"G", "PG", "M", "R18"};

    /**
     * Ranks a classification level of the partner's, lowest first: G 1, PG 2, M 3, R18 4. Another
     * level is ranked by the number in it; an empty level, or one without a number, is 0.
     */
    public static int limitChange(String level) {
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        String code = level.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.US);
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(code)) {
                return i + 1;
            }
        }
        String digits = code.replaceAll("[^0-9]", "");
        if (TextUtils.isEmpty(digits)) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
