/*
 * Lets manifest parsing code test the parser's current event against a tag name, skip a whole
 * element, and read integer and xs:duration attributes, falling back to a default when the
 * attribute is absent or malformed. Only maybeSkipTag advances the parser; the callers drive their
 * own loop with next().
 */
package com.obmemex.nowtv.nmaf.utilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for walking a manifest (MPD) with an XmlPullParser.
 */
public final class XmlParserUtils {

    /**
     * Groups: 1 sign, 3 years, 5 months, 7 days, 10 hours, 12 minutes, 14 seconds; only seconds
     * may have a fraction and any number may be empty, so "PT" matches and reads as 0.
     */
    private static final Pattern XS_DURATION = Pattern.compile(
            "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

    private XmlParserUtils() {
    }

    public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
        // An event without a name, such as text, compares unequal and gives false; name itself
        // must not be null.
        return parser.getEventType() == XmlPullParser.START_TAG && name.equals(parser.getName());
    }

    public static boolean isEndTag(XmlPullParser parser, String name) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.END_TAG && name.equals(parser.getName());
    }

    /**
     * When the parser stands on a start tag, moves it to the matching end tag, skipping all
     * children.
     */
    public static void maybeSkipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        // Depth counts the open start tag we stand on; nested starts add and ends subtract, so the
        // loop stops on the element's own end tag. For <a><b/></a>: b start 2, b end 1, a end 0.
        int depth = 1;
        while (depth != 0) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                depth++;
            } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                depth--;
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                // A truncated document stops the walk at END_DOCUMENT instead of looping forever.
                return;
            }
        }
    }

    public static int parseInt(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed; a non-number or a value outside the int range
            // yields the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads an xs:duration attribute (e.g. "PT1H2M3.5S") as seconds.
     */
    public static double parseDuration(XmlPullParser parser, String name, double defaultValue) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return defaultValue;
        }
        Matcher matcher = XS_DURATION.matcher(value.trim());
        if (!matcher.matches()) {
            return defaultValue;
        }
        double seconds = 0;
        // Each unit is multiplied by a fixed count of seconds, so no calendar is consulted; e.g.
        // "PT1H2M3.5S" gives 3600 + 120 + 3.5 = 3723.5.
        seconds += number(matcher.group(3)) * 31556908;
        seconds += number(matcher.group(5)) * 2629739;
        seconds += number(matcher.group(7)) * 86400;
        seconds += number(matcher.group(10)) * 3600;
        seconds += number(matcher.group(12)) * 60;
        seconds += number(matcher.group(14));
        // A leading minus negates the whole total.
        return matcher.group(1) != null ? -seconds : seconds;
    }

    private static double number(String group) {
        // An absent group, or an empty one such as the year in "PY", counts as zero.
        return group == null || group.isEmpty() ? 0 : Double.parseDouble(group);
    }
}
