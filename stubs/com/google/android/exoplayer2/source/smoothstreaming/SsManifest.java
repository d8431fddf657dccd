// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// (internal to the stand-in, not ExoPlayer's SsManifest) fetches a SmoothStreaming manifest
// over the data source and parses its duration, liveness and one track group per stream
// element with a format per quality level.
package com.google.android.exoplayer2.source.smoothstreaming;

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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SsManifest {

    private static final long DEFAULT_TIME_SCALE = 10000000L;

    public final long durationMs;
    public final boolean isLive;
    public final TrackGroupArray trackGroups;

    private SsManifest(long durationMs, boolean isLive, TrackGroupArray trackGroups) {
        this.durationMs = durationMs;
        this.isLive = isLive;
        this.trackGroups = trackGroups;
    }

    public MediaInfo toMediaInfo() {
        return new MediaInfo(durationMs, isLive, Collections.singletonList(trackGroups));
    }

    public static SsManifest load(DataSource.Factory factory, Uri uri) throws IOException {
        byte[] bytes = Util.load(factory, uri);
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new ByteArrayInputStream(bytes), null);
            return parse(parser);
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Malformed SmoothStreaming manifest: " + uri, e);
        }
    }

    private static SsManifest parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        long durationMs = C.TIME_UNSET;
        boolean isLive = false;
        boolean sawRoot = false;
        List<TrackGroup> groups = new ArrayList<>();
        List<Format> formats = null;
        String streamType = null;
        String language = null;
        String streamName = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("SmoothStreamingMedia".equals(name)) {
                    sawRoot = true;
                    long timeScale = parseLong(parser.getAttributeValue(null, "TimeScale"), DEFAULT_TIME_SCALE);
                    long duration = parseLong(parser.getAttributeValue(null, "Duration"), 0);
                    isLive = "TRUE".equalsIgnoreCase(parser.getAttributeValue(null, "IsLive"));
                    if (duration > 0) {
                        // This stub keeps the duration in milliseconds, while ExoPlayer's
                        // SsManifest holds durationUs. With the default scale of 10000000 ticks a
                        // second, Duration 1200000000 gives 1200000000 * 1000 / 10000000 = 120000
                        // ms.
                        durationMs = duration * 1000 / timeScale;
                    }
                } else if ("StreamIndex".equals(name)) {
                    formats = new ArrayList<>();
                    streamType = parser.getAttributeValue(null, "Type");
                    language = parser.getAttributeValue(null, "Language");
                    streamName = parser.getAttributeValue(null, "Name");
                } else if ("QualityLevel".equals(name) && formats != null) {
                    String id = parser.getAttributeValue(null, "Index");
                    String fourCc = parser.getAttributeValue(null, "FourCC");
                    int bitrate = (int) parseLong(parser.getAttributeValue(null, "Bitrate"), Format.NO_VALUE);
                    if ("video".equals(streamType)) {
                        formats.add(Format.createVideoContainerFormat(id, streamName, "video/mp4",
                                sampleMimeType(fourCc, "video/x-unknown"), null, bitrate,
                                (int) parseLong(parser.getAttributeValue(null, "MaxWidth"), Format.NO_VALUE),
                                (int) parseLong(parser.getAttributeValue(null, "MaxHeight"), Format.NO_VALUE),
                                Format.NO_VALUE, 0));
                    } else if ("audio".equals(streamType)) {
                        formats.add(Format.createAudioContainerFormat(id, streamName, "audio/mp4",
                                sampleMimeType(fourCc, "audio/x-unknown"), null, bitrate,
                                (int) parseLong(parser.getAttributeValue(null, "Channels"), Format.NO_VALUE),
                                0, language));
                    } else if ("text".equals(streamType)) {
                        formats.add(Format.createTextContainerFormat(id, streamName, "application/mp4",
                                sampleMimeType(fourCc, "application/ttml+xml"), null, bitrate, 0, language));
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "StreamIndex".equals(parser.getName())) {
                if (formats != null && !formats.isEmpty()) {
                    groups.add(new TrackGroup(formats.toArray(new Format[0])));
                }
                formats = null;
            }
        }
        if (!sawRoot) {
            throw new IOException("No SmoothStreamingMedia element");
        }
        return new SsManifest(durationMs, isLive, new TrackGroupArray(groups.toArray(new TrackGroup[0])));
    }

    private static String sampleMimeType(String fourCc, String fallback) {
        if (fourCc == null) {
            return fallback;
        }
        switch (fourCc.toUpperCase(Locale.US)) {
            case "H264":
            case "X264":
            case "AVC1":
            case "DAVC":
                return "video/avc";
            case "AAC":
            case "AACL":
            case "AACH":
            case "AACP":
                return "audio/mp4a-latm";
            case "EC-3":
                return "audio/eac3";
            case "AC-3":
                return "audio/ac3";
            case "TTML":
            case "DFXP":
                return "application/ttml+xml";
            default:
                return fallback;
        }
    }

    private static long parseLong(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
