// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// (internal to the stand-in, not an ExoPlayer class) fetches an HLS playlist over the data
// source and parses it: the variants, audio and subtitle renditions of a master playlist, and
// the duration (sum of #EXTINF) and liveness of the media playlist played first.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaInfo;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsManifest {

    public static final String APPLICATION_M3U8 = "application/x-mpegURL";

    /** Rendition group indices, as used in the StreamKeys of HLS downloads. */
    public static final int GROUP_INDEX_VARIANT = 0;
    public static final int GROUP_INDEX_AUDIO = 1;
    public static final int GROUP_INDEX_SUBTITLE = 2;

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    public final List<Format> variants;
    public final List<Format> audios;
    public final List<Format> subtitles;
    public final long durationMs;
    public final boolean isLive;

    private HlsManifest(List<Format> variants, List<Format> audios, List<Format> subtitles,
                        long durationMs, boolean isLive) {
        this.variants = variants;
        this.audios = audios;
        this.subtitles = subtitles;
        this.durationMs = durationMs;
        this.isLive = isLive;
    }

    public static HlsManifest load(DataSource.Factory factory, Uri uri) throws IOException {
        String playlist = new String(Util.load(factory, uri), StandardCharsets.UTF_8);
        if (!playlist.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + uri);
        }
        if (!playlist.contains("#EXT-X-STREAM-INF")) {
            // A playlist with no #EXT-X-STREAM-INF is taken as a media playlist and given one
            // placeholder variant, so download helpers see a one-track group here, whereas
            // ExoPlayer's HlsDownloadHelper offers no track groups for a media playlist.
            Format variant = Format.createVideoContainerFormat("0", null, APPLICATION_M3U8,
                    "video/x-unknown", null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                    Format.NO_VALUE, 0);
            return parseMediaPlaylist(playlist, Collections.singletonList(variant),
                    Collections.<Format>emptyList(), Collections.<Format>emptyList());
        }
        List<Format> variants = new ArrayList<>();
        List<Uri> variantUris = new ArrayList<>();
        List<Format> audios = new ArrayList<>();
        List<Format> subtitles = new ArrayList<>();
        String[] lines = playlist.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attributes = attributes(line.substring(line.indexOf(':') + 1));
                String variantUri = null;
                while (++i < lines.length) {
                    String next = lines[i].trim();
                    if (!next.isEmpty() && !next.startsWith("#")) {
                        variantUri = next;
                        break;
                    }
                }
                if (variantUri == null) {
                    break;
                }
                int width = Format.NO_VALUE;
                int height = Format.NO_VALUE;
                String resolution = attributes.get("RESOLUTION");
                if (resolution != null && resolution.contains("x")) {
                    width = parseInt(resolution.substring(0, resolution.indexOf('x')));
                    height = parseInt(resolution.substring(resolution.indexOf('x') + 1));
                }
                String frameRate = attributes.get("FRAME-RATE");
                String codecs = attributes.get("CODECS");
                variants.add(Format.createVideoContainerFormat(Integer.toString(variants.size()), null,
                        APPLICATION_M3U8, videoMimeType(codecs), codecs,
                        parseInt(attributes.get("BANDWIDTH")), width, height,
                        frameRate == null ? Format.NO_VALUE : Float.parseFloat(frameRate), 0));
                variantUris.add(resolve(uri, variantUri));
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = attributes(line.substring(line.indexOf(':') + 1));
                String type = attributes.get("TYPE");
                int flags = "YES".equals(attributes.get("DEFAULT")) ? Format.SELECTION_FLAG_DEFAULT : 0;
                String id = attributes.get("GROUP-ID") + ":" + attributes.get("NAME");
                if ("AUDIO".equals(type)) {
                    audios.add(Format.createAudioContainerFormat(id, attributes.get("NAME"),
                            APPLICATION_M3U8, "audio/mp4a-latm", null, Format.NO_VALUE,
                            Format.NO_VALUE, flags, attributes.get("LANGUAGE")));
                } else if ("SUBTITLES".equals(type)) {
                    subtitles.add(Format.createTextContainerFormat(id, attributes.get("NAME"),
                            APPLICATION_M3U8, "text/vtt", null, Format.NO_VALUE, flags,
                            attributes.get("LANGUAGE")));
                }
            }
        }
        if (variantUris.isEmpty()) {
            throw new IOException("Master playlist without variants: " + uri);
        }
        String mediaPlaylist = new String(Util.load(factory, variantUris.get(0)), StandardCharsets.UTF_8);
        return parseMediaPlaylist(mediaPlaylist, variants, audios, subtitles);
    }

    private static HlsManifest parseMediaPlaylist(String playlist, List<Format> variants,
                                                  List<Format> audios, List<Format> subtitles) {
        double durationSeconds = 0;
        boolean ended = false;
        boolean vod = false;
        for (String rawLine : playlist.split("\\r?\\n")) {
            String line = rawLine.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                durationSeconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (line.startsWith("#EXT-X-PLAYLIST-TYPE:")) {
                vod = line.endsWith("VOD");
            }
        }
        long durationMs = (long) (durationSeconds * 1000);
        return new HlsManifest(variants, audios, subtitles, durationMs, !ended && !vod);
    }

    public MediaInfo toMediaInfo() {
        List<TrackGroup> groups = new ArrayList<>();
        for (List<Format> formats : renditionGroups()) {
            groups.add(new TrackGroup(formats.toArray(new Format[0])));
        }
        List<TrackGroupArray> periods = new ArrayList<>();
        periods.add(new TrackGroupArray(groups.toArray(new TrackGroup[0])));
        return new MediaInfo(durationMs, isLive, periods);
    }

    /** The non-empty rendition groups in order variants, audios, subtitles. */
    public List<List<Format>> renditionGroups() {
        List<List<Format>> groups = new ArrayList<>();
        for (List<Format> formats : renditionLists()) {
            if (!formats.isEmpty()) {
                groups.add(formats);
            }
        }
        return groups;
    }

    /** For each non-empty rendition group, its GROUP_INDEX_* value. */
    public List<Integer> renditionGroupIndices() {
        List<Integer> indices = new ArrayList<>();
        List<List<Format>> lists = renditionLists();
        for (int i = 0; i < lists.size(); i++) {
            if (!lists.get(i).isEmpty()) {
                indices.add(i);
            }
        }
        return indices;
    }

    private List<List<Format>> renditionLists() {
        List<List<Format>> lists = new ArrayList<>();
        lists.add(variants);
        lists.add(audios);
        lists.add(subtitles);
        return lists;
    }

    private static Map<String, String> attributes(String list) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(list);
        while (matcher.find()) {
            String value = matcher.group(2);
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(matcher.group(1), value);
        }
        return attributes;
    }

    private static String videoMimeType(String codecs) {
        if (codecs != null) {
            for (String codec : codecs.split(",")) {
                String c = codec.trim().toLowerCase(Locale.US);
                if (c.startsWith("avc1") || c.startsWith("avc3")) {
                    return "video/avc";
                } else if (c.startsWith("hvc1") || c.startsWith("hev1")) {
                    return "video/hevc";
                } else if (c.startsWith("vp9") || c.startsWith("vp09")) {
                    return "video/x-vnd.on2.vp9";
                }
            }
        }
        return "video/x-unknown";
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

    private static Uri resolve(Uri base, String reference) {
        return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
    }

}
