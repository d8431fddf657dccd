// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// (internal to the stand-in, not ExoPlayer's DashManifest) fetches an MPD over the data source
// and parses its duration, type (static/dynamic) and, per period, one track group per
// adaptation set with a format per representation.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaInfo;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DashManifest {

    private static final Pattern XS_DURATION = Pattern.compile(
            "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

    public final long durationMs;
    public final boolean isLive;
    public final List<TrackGroupArray> periods;

    private DashManifest(long durationMs, boolean isLive, List<TrackGroupArray> periods) {
        this.durationMs = durationMs;
        this.isLive = isLive;
        this.periods = periods;
    }

    public MediaInfo toMediaInfo() {
        return new MediaInfo(durationMs, isLive, periods);
    }

    public static DashManifest load(DataSource.Factory factory, Uri uri) throws IOException {
        byte[] bytes = Util.load(factory, uri);
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new ByteArrayInputStream(bytes), null);
            return parse(parser);
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Malformed MPD: " + uri, e);
        }
    }

    private static DashManifest parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        long durationMs = C.TIME_UNSET;
        long periodsDurationMs = 0;
        boolean isLive = false;
        boolean sawMpd = false;
        List<TrackGroupArray> periods = new ArrayList<>();
        List<TrackGroup> periodGroups = null;
        Map<String, String> setAttributes = null;
        List<Map<String, String>> representations = null;
        int setFlags = 0;
        // Only MPD, Period, AdaptationSet, Role and Representation elements are read, so segment
        // templates, base URLs and content protection are skipped, unlike ExoPlayer's DASH parser,
        // which builds each representation's segments from them.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("MPD".equals(name)) {
                    sawMpd = true;
                    isLive = "dynamic".equals(parser.getAttributeValue(null, "type"));
                    durationMs = parseDuration(parser.getAttributeValue(null, "mediaPresentationDuration"));
                } else if ("Period".equals(name)) {
                    periodGroups = new ArrayList<>();
                    long periodDuration = parseDuration(parser.getAttributeValue(null, "duration"));
                    if (periodDuration != C.TIME_UNSET) {
                        periodsDurationMs += periodDuration;
                    }
                } else if ("AdaptationSet".equals(name)) {
                    setAttributes = attributes(parser);
                    representations = new ArrayList<>();
                    setFlags = 0;
                } else if ("Role".equals(name) && setAttributes != null) {
                    if ("main".equals(parser.getAttributeValue(null, "value"))) {
                        setFlags |= Format.SELECTION_FLAG_DEFAULT;
                    }
                } else if ("Representation".equals(name) && representations != null) {
                    Map<String, String> merged = new HashMap<>(setAttributes);
                    merged.putAll(attributes(parser));
                    representations.add(merged);
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if ("AdaptationSet".equals(name) && representations != null) {
                    List<Format> formats = new ArrayList<>();
                    for (Map<String, String> representation : representations) {
                        Format format = toFormat(representation, setFlags);
                        if (format != null) {
                            formats.add(format);
                        }
                    }
                    if (!formats.isEmpty() && periodGroups != null) {
                        periodGroups.add(new TrackGroup(formats.toArray(new Format[0])));
                    }
                    setAttributes = null;
                    representations = null;
                } else if ("Period".equals(name) && periodGroups != null) {
                    periods.add(new TrackGroupArray(periodGroups.toArray(new TrackGroup[0])));
                    periodGroups = null;
                }
            }
        }
        if (!sawMpd) {
            throw new IOException("No MPD element");
        }
        // A static MPD with neither a presentation duration nor period durations keeps an unknown
        // duration here, whereas ExoPlayer's parser rejects such a manifest.
        if (durationMs == C.TIME_UNSET && periodsDurationMs > 0 && !isLive) {
            durationMs = periodsDurationMs;
        }
        return new DashManifest(durationMs, isLive, periods);
    }

    private static Format toFormat(Map<String, String> attributes, int flags) {
        String id = attributes.get("id");
        String mimeType = attributes.get("mimeType");
        String codecs = attributes.get("codecs");
        String contentType = attributes.get("contentType");
        String sampleMimeType = sampleMimeType(codecs, mimeType);
        String type = contentType;
        if (type == null) {
            String mime = sampleMimeType != null ? sampleMimeType : mimeType;
            type = mime == null ? null
                    : mime.startsWith("application/ttml") || mime.startsWith("application/x-mp4-vtt")
                    ? "text" : mime.substring(0, Math.max(0, mime.indexOf('/')));
        }
        int bitrate = parseInt(attributes.get("bandwidth"));
        String language = attributes.get("lang");
        if ("video".equals(type)) {
            return Format.createVideoContainerFormat(id, null, mimeType,
                    sampleMimeType != null ? sampleMimeType : "video/x-unknown", codecs, bitrate,
                    parseInt(attributes.get("width")), parseInt(attributes.get("height")),
                    parseFrameRate(attributes.get("frameRate")), flags);
        } else if ("audio".equals(type)) {
            return Format.createAudioContainerFormat(id, null, mimeType,
                    sampleMimeType != null ? sampleMimeType : "audio/x-unknown", codecs, bitrate,
                    Format.NO_VALUE, flags, language);
        } else if ("text".equals(type)) {
            return Format.createTextContainerFormat(id, null, mimeType,
                    sampleMimeType != null ? sampleMimeType : "text/x-unknown", codecs, bitrate, flags,
                    language);
        }
        // A representation that is not video, audio or text gives no format, so such an adaptation
        // set adds no track group, unlike ExoPlayer, which makes a track group of every adaptation
        // set.
        return null;
    }

    private static String sampleMimeType(String codecs, String mimeType) {
        if (codecs != null) {
            // Only the first codec of the list is mapped, and only these prefixes, so codecs
            // ExoPlayer knows beyond these, such as Opus, fall back to the container's type with
            // an unknown sample type.
            String codec = codecs.split(",")[0].trim().toLowerCase(Locale.US);
            if (codec.startsWith("avc1") || codec.startsWith("avc3")) {
                return "video/avc";
            } else if (codec.startsWith("hev1") || codec.startsWith("hvc1")) {
                return "video/hevc";
            } else if (codec.startsWith("vp9") || codec.startsWith("vp09")) {
                return "video/x-vnd.on2.vp9";
            } else if (codec.startsWith("mp4a")) {
                return "audio/mp4a-latm";
            } else if (codec.startsWith("ac-3")) {
                return "audio/ac3";
            } else if (codec.startsWith("ec-3")) {
                return "audio/eac3";
            } else if (codec.startsWith("stpp")) {
                return "application/ttml+xml";
            } else if (codec.startsWith("wvtt")) {
                return "application/x-mp4-vtt";
            }
        }
        if ("text/vtt".equals(mimeType) || "application/ttml+xml".equals(mimeType)) {
            return mimeType;
        }
        return null;
    }

    private static Map<String, String> attributes(XmlPullParser parser) {
        Map<String, String> attributes = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return attributes;
    }

    static long parseDuration(String value) {
        if (value == null) {
            return C.TIME_UNSET;
        }
        Matcher matcher = XS_DURATION.matcher(value.trim());
        if (!matcher.matches()) {
            return C.TIME_UNSET;
        }
        double seconds = 0;
        seconds += number(matcher.group(3)) * 31556908;
        seconds += number(matcher.group(5)) * 2629739;
        seconds += number(matcher.group(7)) * 86400;
        seconds += number(matcher.group(10)) * 3600;
        seconds += number(matcher.group(12)) * 60;
        seconds += number(matcher.group(14));
        long ms = (long) (seconds * 1000);
        return matcher.group(1) != null ? -ms : ms;
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static float parseFrameRate(String value) {
        if (value == null) {
            return Format.NO_VALUE;
        }
        try {
            int slash = value.indexOf('/');
            if (slash >= 0) {
                return Float.parseFloat(value.substring(0, slash)) / Float.parseFloat(value.substring(slash + 1));
            }
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return Format.NO_VALUE;
        }
    }

    private static int parseInt(String value) {
        if (value == null) {
            return Format.NO_VALUE;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Format.NO_VALUE;
        }
    }
}
