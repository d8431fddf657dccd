// Part of the stand-in for the Viaccess-Orca player SDK (com.viaccessorca.*), which no registry
// serves: fetching and reading HLS playlists (RFC 8216) for the player and the downloader.
package com.viaccessorca.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

public final class Hls {

    /** An EXT-X-STREAM-INF entry of a master playlist. */
    public static final class Variant {
        public String uri;
        public int bandwidth;
        public int width;
        public int height;
        public float frameRate;
        public String codecs;
        public String audioGroup;
        public String subtitleGroup;
    }

    /** An EXT-X-KEY entry of a media playlist. */
    public static final class Key {
        public String method;
        public String uri;
        public String keyFormat;

        /** Whether the key is a file to fetch (not data carried in the playlist). */
        public boolean isFetchable() {
            return uri != null && (uri.startsWith("http:") || uri.startsWith("https:") || uri.startsWith("file:"));
        }
    }

    /** An EXT-X-MEDIA entry of a master playlist. uri is null for a rendition inside the variants. */
    public static final class Rendition {
        public String type;
        public String groupId;
        public String language;
        public String name;
        public String uri;
        public boolean isDefault;
    }

    /** A media segment, with the key that encrypts it (null when clear). */
    public static final class Segment {
        public String uri;
        public double duration;
        public String keyUri;
    }

    public static final class Playlist {
        public String url;
        public String text;
        public boolean master;
        public final List<Variant> variants = new ArrayList<>();
        public final List<Rendition> renditions = new ArrayList<>();
        public final List<Segment> segments = new ArrayList<>();
        public final List<Key> keys = new ArrayList<>();
        public boolean endList;
        public double targetDuration;

        public double duration() {
            double total = 0;
            for (Segment segment : segments) {
                total += segment.duration;
            }
            return total;
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private Hls() {
    }

    /** Thrown for an HTTP answer other than 2xx; code is the HTTP status. */
    public static final class HttpStatusException extends IOException {
        public final int code;

        HttpStatusException(String url, int code) {
            super("HTTP " + code + " for " + url);
            this.code = code;
        }
    }

    /** Opens an http(s) or file URL. The caller closes the stream. */
    public static Opened open(String url, String userAgent, String cookie) throws IOException {
        if (url.startsWith("file:")) {
            File file = new File(URI.create(url).getPath());
            return new Opened(Okio.buffer(Okio.source(new FileInputStream(file))), file.length(), null);
        }
        if (url.startsWith("/")) {
            File file = new File(url);
            return new Opened(Okio.buffer(Okio.source(new FileInputStream(file))), file.length(), null);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null && !userAgent.isEmpty()) {
            builder.header("User-Agent", userAgent);
        }
        if (cookie != null && !cookie.isEmpty()) {
            builder.header("Cookie", cookie);
        }
        Response response;
        try {
            response = CLIENT.newCall(builder.build()).execute();
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad URL " + url, e);
        }
        if (!response.isSuccessful()) {
            int code = response.code();
            response.close();
            throw new HttpStatusException(url, code);
        }
        ResponseBody body = response.body();
        return new Opened(body.source(), body.contentLength(), response);
    }

    public static final class Opened implements java.io.Closeable {
        public final BufferedSource source;
        public final long length;
        public final Response response;

        Opened(BufferedSource source, long length, Response response) {
            this.source = source;
            this.length = length;
            this.response = response;
        }

        @Override
        public void close() throws IOException {
            source.close();
            if (response != null) {
                response.close();
            }
        }
    }

    public static byte[] fetchBytes(String url, String userAgent, String cookie) throws IOException {
        try (Opened opened = open(url, userAgent, cookie)) {
            return opened.source.readByteArray();
        }
    }

    public static Playlist fetchPlaylist(String url, String userAgent) throws IOException {
        String text = new String(fetchBytes(url, userAgent, null), StandardCharsets.UTF_8);
        return parse(text, url);
    }

    /** Reads a playlist; relative URIs are resolved against baseUrl. */
    public static Playlist parse(String text, String baseUrl) throws IOException {
        Playlist playlist = new Playlist();
        playlist.url = baseUrl;
        playlist.text = text;
        String[] lines = text.split("\r?\n");
        if (lines.length == 0 || !lines[0].trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + baseUrl);
        }
        Variant pendingVariant = null;
        double pendingDuration = -1;
        String keyUri = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attrs = attributes(line.substring(18));
                pendingVariant = new Variant();
                pendingVariant.bandwidth = parseInt(attrs.get("BANDWIDTH"));
                String resolution = attrs.get("RESOLUTION");
                if (resolution != null && resolution.contains("x")) {
                    pendingVariant.width = parseInt(resolution.substring(0, resolution.indexOf('x')));
                    pendingVariant.height = parseInt(resolution.substring(resolution.indexOf('x') + 1));
                }
                if (attrs.get("FRAME-RATE") != null) {
                    try {
                        pendingVariant.frameRate = Float.parseFloat(attrs.get("FRAME-RATE"));
                    } catch (NumberFormatException e) {
                        pendingVariant.frameRate = 0;
                    }
                }
                pendingVariant.codecs = attrs.get("CODECS");
                pendingVariant.audioGroup = attrs.get("AUDIO");
                pendingVariant.subtitleGroup = attrs.get("SUBTITLES");
                playlist.master = true;
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attrs = attributes(line.substring(13));
                Rendition rendition = new Rendition();
                rendition.type = attrs.get("TYPE");
                rendition.groupId = attrs.get("GROUP-ID");
                rendition.language = attrs.get("LANGUAGE");
                rendition.name = attrs.get("NAME");
                rendition.isDefault = "YES".equals(attrs.get("DEFAULT"));
                if (attrs.get("URI") != null) {
                    rendition.uri = resolve(baseUrl, attrs.get("URI"));
                }
                playlist.renditions.add(rendition);
                playlist.master = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                try {
                    pendingDuration = Double.parseDouble(value.trim());
                } catch (NumberFormatException e) {
                    throw new IOException("Bad #EXTINF in " + baseUrl + ": " + line);
                }
            } else if (line.startsWith("#EXT-X-KEY:")) {
                Map<String, String> attrs = attributes(line.substring(11));
                if ("NONE".equals(attrs.get("METHOD")) || attrs.get("URI") == null) {
                    keyUri = null;
                } else {
                    Key key = new Key();
                    key.method = attrs.get("METHOD");
                    key.uri = attrs.get("URI").startsWith("data:") ? attrs.get("URI") : resolve(baseUrl, attrs.get("URI"));
                    key.keyFormat = attrs.get("KEYFORMAT");
                    playlist.keys.add(key);
                    keyUri = key.isFetchable() ? key.uri : null;
                }
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                try {
                    playlist.targetDuration = Double.parseDouble(line.substring(22).trim());
                } catch (NumberFormatException e) {
                    playlist.targetDuration = 0;
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                playlist.endList = true;
            } else if (!line.startsWith("#")) {
                if (pendingVariant != null) {
                    pendingVariant.uri = resolve(baseUrl, line);
                    playlist.variants.add(pendingVariant);
                    pendingVariant = null;
                } else if (pendingDuration >= 0) {
                    Segment segment = new Segment();
                    segment.uri = resolve(baseUrl, line);
                    segment.duration = pendingDuration;
                    segment.keyUri = keyUri;
                    playlist.segments.add(segment);
                    pendingDuration = -1;
                }
            }
        }
        return playlist;
    }

    /** Reads an attribute list: KEY=VALUE pairs, values optionally quoted (and then holding commas). */
    public static Map<String, String> attributes(String list) {
        Map<String, String> attrs = new LinkedHashMap<>();
        int i = 0;
        int n = list.length();
        while (i < n) {
            int eq = list.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = list.substring(i, eq).trim();
            int start = eq + 1;
            String value;
            if (start < n && list.charAt(start) == '"') {
                int end = list.indexOf('"', start + 1);
                if (end < 0) {
                    end = n;
                }
                value = list.substring(start + 1, end);
                i = list.indexOf(',', end);
                i = i < 0 ? n : i + 1;
            } else {
                int end = list.indexOf(',', start);
                if (end < 0) {
                    end = n;
                }
                value = list.substring(start, end).trim();
                i = end + 1;
            }
            attrs.put(key, value);
        }
        return attrs;
    }

    public static String resolve(String base, String ref) {
        try {
            if (base == null) {
                return ref;
            }
            if (base.startsWith("/")) {
                base = new File(base).toURI().toString();
            }
            return URI.create(base).resolve(ref.replace(" ", "%20")).toString();
        } catch (IllegalArgumentException e) {
            return ref;
        }
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads and throws away a source, returning the number of bytes read. */
    public static long drain(BufferedSource source) throws IOException {
        Buffer buffer = new Buffer();
        long total = 0;
        long read;
        while ((read = source.read(buffer, 64 * 1024)) != -1) {
            total += read;
            buffer.clear();
        }
        return total;
    }
}
