// Part of the stand-in for the Viaccess-Orca player SDK (com.viaccessorca.*), which no registry
// serves: reading subtitle cues from SRT and WebVTT text.
package com.viaccessorca.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Cues {

    public static final class Cue {
        public final long startMs;
        public final long endMs;
        public final String text;

        Cue(long startMs, long endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }

    /** "00:01:02,500 --> 00:01:04,000" (SRT) or "01:02.500 --> 01:04.000 align:start" (WebVTT). */
    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{2}[,.]\\d{1,3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{2}[,.]\\d{1,3})");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private Cues() {
    }

    /** Cues in the order of the text; an offset (ms) is added to every time. */
    public static List<Cue> parse(String text, long offsetMs) {
        List<Cue> cues = new ArrayList<>();
        String[] lines = text.replace("\uFEFF", "").split("\r?\n");
        int i = 0;
        while (i < lines.length) {
            Matcher m = TIMING.matcher(lines[i]);
            if (!m.find()) {
                i++;
                continue;
            }
            long start = time(m.group(1)) + offsetMs;
            long end = time(m.group(2)) + offsetMs;
            StringBuilder sb = new StringBuilder();
            i++;
            while (i < lines.length && !lines[i].trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(TAG.matcher(lines[i]).replaceAll(""));
                i++;
            }
            cues.add(new Cue(start, end, sb.toString()));
        }
        return cues;
    }

    /** The text of the cues showing at the time, one line each; null when none shows. */
    public static String at(List<Cue> cues, long timeMs) {
        StringBuilder sb = null;
        for (Cue cue : cues) {
            if (timeMs >= cue.startMs && timeMs < cue.endMs) {
                if (sb == null) {
                    sb = new StringBuilder(cue.text);
                } else {
                    sb.append('\n').append(cue.text);
                }
            }
        }
        return sb == null ? null : sb.toString();
    }

    private static long time(String value) {
        String[] parts = value.replace(',', '.').split(":");
        long ms = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            ms = ms * 60 + Long.parseLong(parts[i]);
        }
        String last = parts[parts.length - 1];
        int dot = last.indexOf('.');
        ms = ms * 60 + Long.parseLong(last.substring(0, dot));
        String fraction = (last.substring(dot + 1) + "00").substring(0, 3);
        return ms * 1000 + Long.parseLong(fraction);
    }
}
