/*
 * Fluent builder for styled text: create a builder, chain addString and addLineSeparator calls,
 * then take the finished text from getSpan.
 */
package axis.android.sdk.app.util;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import axis.android.sdk.common.util.StringUtils;

public class SpanUtils {
    private static final int EMPTY = 0;
    private static final int LEFT_OFFSET = 1;
    private static final String LINE_SEPARATOR = System.lineSeparator();
    private SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

    private SpanUtils() {
    }

    public static SpanUtils create() {
        return new SpanUtils();
    }

    /**
     * Colours the appended text with a foreground span using the given span flags. When the
     * builder already holds text, the span starts one character earlier: with "ab" present and
     * "cd" added, the span runs from 1 to 4 and also colours "b".
     */
    public SpanUtils addString(String text, int color, int flag) {
        // Text that StringUtils.isNull reports on is replaced by an empty string before appending.
        text = StringUtils.isNull(text) ? "" : text;
        int leftOffset = (spannableStringBuilder.length() == EMPTY) ? EMPTY : spannableStringBuilder.length() - LEFT_OFFSET;
        spannableStringBuilder.append(text);
        int rightOffset = spannableStringBuilder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(colorSpan, leftOffset, rightOffset, flag);
        return this;
    }

    public SpanUtils addString(String text) {
        text = StringUtils.isNull(text) ? "" : text;
        spannableStringBuilder.append(text);
        return this;
    }

    public SpannableStringBuilder getSpan() {
        return spannableStringBuilder;
    }

    public SpanUtils addLineSeparator() {
        spannableStringBuilder.append(LINE_SEPARATOR);
        return this;
    }
}
