package axis.android.sdk.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {}

    /**
     * Helper method for TextUtils.isEmpty.
     *
     * @param charSequence The string
     * @return If null or empty
     */
    public static boolean isNull(CharSequence charSequence) {
        // True for empty strings as well as null, the same as isNullOrEmpty.
        return TextUtils.isEmpty(charSequence);
    }

    /**
     * Helper method to check if string is null fallback to anonymous text if it is
     *
     * @param original value to check if null or empty
     * @param anonymousText value fallback if original value was invalid
     * @return original, or anonymousText if original is null or empty
     */
    public static String checkNull(String original, String anonymousText) {
        return TextUtils.isEmpty(original) ? anonymousText : original;
    }

    /**
     * Helper method for TextUtils.equals.
     *
     * @param action1 left string
     * @param action2 right string
     * @return is equal
     */
    public static boolean isEqual(String action1, String action2) {
        return TextUtils.equals(action1, action2);
    }

    /**
     * Helper method for converting to camel case.
     *
     * @param unConverted to be converted
     * @return converted
     */
    public static String convertToCamelCase(@NonNull String unConverted) {
        String converted = unConverted;
        // Only the first character is upper-cased and the rest lower-cased, so "hELLO wORLD"
        // becomes "Hello world". Single-character strings are returned unchanged. Case conversion
        // uses the default locale.
        if (!isNull(unConverted) && unConverted.length() > 1) {
            converted = MessageFormat.format("{0}{1}", converted.substring(0, 1).toUpperCase(),
                    converted.substring(1, converted.length()).toLowerCase());
        }

        return converted;
    }

    /**
     * Helper method for converting to camel case.
     *
     * @param convertAll the array to conver
     * @return conversion
     */
    public static List<String> convertToCamelCase(@NonNull List<String> convertAll) {
        List<String> result = new ArrayList<>(convertAll.size());
        for (int i = 0; i < convertAll.size(); i++) {
            result.add(i, StringUtils.convertToCamelCase(convertAll.get(i)));
        }
        return result;
    }

    /**
     * Helper method for converting integer to string.
     *
     * @param toConvert the integer to convert
     * @return the converted integer
     */
    public static String convertIntegerToString(Integer toConvert) {
        return toConvert != null ? toConvert.toString() : null;
    }

    /**
     * Helper method for formatting a numeric.
     *
     * @param amount the numeric value to format
     * @param amountType the type of the numeric value
     * @param prependAmount prepending amount type
     * @return the formatted string
     */
    public static String formatWithInt(int amount, String amountType, boolean prependAmount) {
        if (!prependAmount) {
            // (3, "days", false) gives "3 days" and (3, "days", true) gives "days 3". The default
            // locale decides the digits.
            return String.format(Locale.getDefault(),"%d %s", amount, amountType);
        } else {
            return String.format(Locale.getDefault(), "%s %d", amountType, amount);
        }
    }

    /**
     * Helper method for getting all the words in caps issue.
     *
     * @param fullName the full full name such as First Last
     * @param maxWords the maximum words to handle
     * @return format as FL (first letter of first and last )
     */
    public static String getWordCaps(String fullName, int maxWords) {
        if (!isNull(fullName)) {
            // Trimming first keeps the first element non-empty, so charAt(0) always has a
            // character. "  Ada Byron King" with maxWords 2 gives "AB". Input made only of
            // whitespace trims to "" and returns an empty string.
            String[] words = TextUtils.split(fullName.trim(), "\\s+");
            if (words != null) {
                StringBuilder letters = new StringBuilder();
                // A maxWords of 0 gives "". A negative value never equals i, so every word
                // contributes.
                for (int i = 0; i < words.length && i != maxWords; i++) {
                    letters.append(words[i].charAt(0));
                }

                return letters.toString();
            }
        }
        return null;
    }

    /**
     * Helper method for determining a value of null or empty.
     *
     * @param text The text to check
     * @return Boolean value
     */
    public static boolean isNullOrEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Str2title string.
     *
     * @param str the str
     * @return the string
     */
    public static String toTitleCase(String str) {
        // Null or empty input returns null.
        if (StringUtils.isNull(str)) {
            return null;
        }

        // title marks that the next non-whitespace character starts a word. "hELLO wORLD" becomes
        // "Hello World", and whitespace is kept as is.
        boolean title = true;
        StringBuilder builder = new StringBuilder(str);
        int len = builder.length();

        for (int i = 0; i < len; i++) {
            char ch = builder.charAt(i);

            if (title) {
                if (!Character.isWhitespace(ch)) {
                    title = false;
                    builder.setCharAt(i, Character.toTitleCase(ch));
                }
            } else if (Character.isWhitespace(ch)) {
                title = true;
            } else {
                builder.setCharAt(i, Character.toLowerCase(ch));
            }
        }

        return builder.toString();
    }

    /**
     * Str2title string.
     *
     * @param convertAll the array to conver
     * @return the list
     */
    public static List<String> toTitleCase(@NonNull List<String> convertAll) {
        List<String> result = new ArrayList<>(convertAll.size());
        for (int i = 0; i < convertAll.size(); i++) {
            result.add(i, toTitleCase(convertAll.get(i)));
        }

        return result;
    }

    /**
     * Joins the string list with a delimiter.
     *
     * @param stringList The string list
     * @param delimiter  The delimiter
     * @return The delimited string
     */
    public static String joinListWithDelimiter(List<String> stringList, String delimiter) {
        if (stringList == null || stringList.isEmpty()) {
            // Null and empty lists both give "".
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String value : stringList) {
                builder.append(value).append(delimiter);
            }

            String result = builder.toString();
            // Removes the delimiter appended after the last element, so ["a", "b"] with ", " gives
            // "a, b". A null element is appended as "null".
            return result.substring(0, result.length() - delimiter.length());
        }
    }
}
