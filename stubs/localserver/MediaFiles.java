// Stand-in for the media CDN (prefix media/): per playable item an HLS master playlist, a media
// playlist of a few small AES-128 encrypted MPEG-TS segments, the key file, WebVTT subtitles (SubRip
// for downloads), and small PNG artwork. Playlists and keys need the signed ticket the checkout put
// in the URL.
package localserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves generated media for catalogue items and partner titles, keyed by the item id in the path:
 * master playlists with three alternates, on-demand or clock-driven live playlists, AES-128 keys
 * and segments, subtitles, artwork and a fixed pre-roll ad. masterUrl signs an expiry with the
 * same Tokens that validTicket checks later, so playlists and keys load only with an unexpired
 * ticket made from the same secret. Segments, .vtt and .srt files, images and ad files need no
 * ticket.
 */
final class MediaFiles {

    static final int SEGMENTS = 4;
    static final int LIVE_SEGMENT_SECONDS = 6;
    static final int LIVE_WINDOW = 3;
    static final long TICKET_SECONDS = 6 * 60 * 60;
    static final String[] SUBTITLE_LANGUAGES = {"en", "zh"};
    /** Bitrates of the alternates of every stream (all carry the same segments). */
    static final int[] ALTERNATES = {448_000, 3_000_000, 6_500_000};

    private final State state;
    private final Tokens tokens;
    private final String base;

    MediaFiles(State state, String base) {
        this.state = state;
        this.tokens = new Tokens(state.secret);
        this.base = base;
    }

    String base() {
        return base;
    }

    /** The signed URL of the item's master playlist, as handed out by a checkout. */
    String masterUrl(String itemId) {
        long expiry = System.currentTimeMillis() / 1000 + TICKET_SECONDS;
        return base + "media/" + itemId + "/master.m3u8?" + ticketQuery(itemId, expiry);
    }

    String subtitleUrl(String itemId, String language) {
        return base + "media/" + itemId + "/subs/" + language + ".vtt";
    }

    /** The VAST document of the pre-roll ad a checkout names for items that carry one. */
    String vastUrl(String itemId) {
        return base + "media/ads/vast.xml?for=" + itemId;
    }

    /** The pre-roll ad: its VAST document (15 s, skippable after 5 s), media, click-through page and beacons. */
    private void ads(Http http, String file) {
        String ads = base + "media/ads/";
        if ("vast.xml".equals(file)) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\">"
                    + "<Ad id=\"ad1\"><InLine><AdSystem>local</AdSystem><AdTitle>Harbour Bank</AdTitle>"
                    + "<Impression>" + ads + "track-impression</Impression><Creatives><Creative>"
                    + "<Linear skipoffset=\"00:00:05\"><Duration>00:00:15</Duration><TrackingEvents>");
            for (String event : new String[]{"start", "complete", "skip"}) {
                sb.append("<Tracking event=\"").append(event).append("\">").append(ads).append("track-").append(event)
                        .append("</Tracking>");
            }
            sb.append("</TrackingEvents><VideoClicks><ClickThrough>").append(ads).append("click.html</ClickThrough>")
                    .append("</VideoClicks><MediaFiles><MediaFile delivery=\"streaming\" type=\"application/x-mpegURL\"")
                    .append(" width=\"320\" height=\"180\">").append(ads).append("ad.m3u8</MediaFile></MediaFiles>")
                    .append("</Linear></Creative></Creatives></InLine></Ad></VAST>");
            http.send(200, "application/xml", sb.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("ad.m3u8".equals(file)) {
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:5\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < 3; i++) {
                sb.append("#EXTINF:5.0,\nseg").append(i).append(".ts\n");
            }
            http.send(200, "application/vnd.apple.mpegurl", sb.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (file.matches("seg[0-2]\\.ts")) {
            http.send(200, "video/mp2t", segment("ads", file.charAt(3) - '0'));
        } else if ("click.html".equals(file)) {
            http.sendHtml(200, OttApi.html("Harbour Bank", "<p>Open an account today.</p>"));
        } else if (file.startsWith("track-")) {
            http.send(204, "text/plain", new byte[0]);
        } else {
            http.sendText(404, "not found");
        }
    }

    String imageUrl(String itemId, String type) {
        return base + "media/images/" + itemId + "/" + type + ".png";
    }

    private String ticketQuery(String itemId, long expiry) {
        return "e=" + expiry + "&t=" + tokens.ticket(itemId + ":" + expiry);
    }

    void handle(Http http, String path) {
        String[] parts = path.split("/");
        if (parts.length == 3 && "images".equals(parts[0])) {
            http.send(200, "image/png", image(parts[1] + "/" + parts[2]));
            return;
        }
        if ("ads".equals(parts[0]) && parts.length == 2) {
            ads(http, parts[1]);
            return;
        }
        if (parts.length == 1 && "player_config.json".equals(parts[0])) {
            // the player's subtitle config: the subtitle languages the catalogue's streams carry
            http.send(200, "application/json", playerConfig().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (parts.length < 2) {
            http.sendText(404, "not found");
            return;
        }
        String itemId = parts[0];
        JsonObject item = state.item(itemId);
        if (item == null && !state.partnerTitles.containsKey(itemId)) {
            http.sendText(404, "no media for " + itemId);
            return;
        }
        // The variant folders v1, v2 and so on are rewritten to v0 before matching, so every
        // alternate in the master playlist gets the same playlist, key and segments.
        String file = path.substring(itemId.length() + 1).replaceFirst("^v[0-9]/", "v0/");
        boolean live = item != null && "channel".equals(State.string(item, "type"));
        if (file.endsWith(".m3u8") || file.endsWith("key")) {
            if (!validTicket(http, itemId)) {
                http.sendText(403, "missing or expired ticket");
                return;
            }
        }
        String query = http.rawQuery() == null ? "" : "?" + http.rawQuery();
        switch (file) {
            case "master.m3u8":
                http.send(200, "application/vnd.apple.mpegurl", master(itemId, query).getBytes(StandardCharsets.UTF_8));
                return;
            case "v0/index.m3u8":
                http.send(200, "application/vnd.apple.mpegurl", (live && http.query("start") != null
                        ? startOverPlaylist(Long.parseLong(http.query("start")), query) : mediaPlaylist(item, live, query)).getBytes(StandardCharsets.UTF_8));
                return;
            case "key":
            case "v0/key": // as the media playlist names it (relative to v0/)
                http.send(200, "application/octet-stream", key(itemId));
                return;
            default:
        }
        if (file.startsWith("v0/seg") && file.endsWith(".ts")) {
            long sequence;
            try {
                sequence = Long.parseLong(file.substring("v0/seg".length(), file.length() - 3));
            } catch (NumberFormatException e) {
                http.sendText(404, "not found");
                return;
            }
            // Live channels accept any non-negative sequence because their playlists name segments
            // by a wall-clock number. On-demand items have only seg0 to seg3.
            if (sequence < 0 || (!live && sequence >= SEGMENTS)) {
                http.sendText(404, "no segment " + sequence);
                return;
            }
            while (Boolean.getBoolean("localserver.holdsegments")) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            http.send(200, "video/mp2t", segment(itemId, sequence));
            return;
        }
        if (file.startsWith("master-") && file.endsWith(".srt")) {
            // the downloader fetches the subtitles beside the stream (master.m3u8 -> master-<lang>.srt) as SubRip
            String language = file.substring("master-".length(), file.length() - ".srt".length());
            if (!Arrays.asList(SUBTITLE_LANGUAGES).contains(language)) {
                http.sendText(404, "no subtitles " + language);
                return;
            }
            http.send(200, "application/x-subrip; charset=utf-8", vtt(item, itemId, language).substring("WEBVTT\n\n".length())
                    .replaceAll("(\\d\\d)\\.(\\d{3})", "$1,$2").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file.startsWith("subs/")) {
            String name = file.substring("subs/".length());
            String language = name.replaceAll("\\.(vtt|m3u8)$", "");
            if (!Arrays.asList(SUBTITLE_LANGUAGES).contains(language)) {
                http.sendText(404, "no subtitles " + language);
                return;
            }
            if (name.endsWith(".m3u8")) {
                http.send(200, "application/vnd.apple.mpegurl", subtitlePlaylist(item, language).getBytes(StandardCharsets.UTF_8));
            } else {
                http.send(200, "text/vtt; charset=utf-8", vtt(item, itemId, language).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        http.sendText(404, "not found");
    }

    private boolean validTicket(Http http, String itemId) {
        String expiry = http.query("e");
        String ticket = http.query("t");
        if (expiry == null || ticket == null) {
            return false;
        }
        try {
            if (Long.parseLong(expiry) < System.currentTimeMillis() / 1000) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return ticket.equals(tokens.ticket(itemId + ":" + expiry));
    }

    private String playerConfig() {
        StringBuilder sb = new StringBuilder("{\"subtitle\":[");
        for (String language : SUBTITLE_LANGUAGES) {
            String name = "en".equals(language) ? "English" : "Chinese";
            String local = "en".equals(language) ? "英文" : "中文";
            sb.append(sb.length() > 14 ? "," : "").append("{\"code\":\"").append(language).append("\",\"en\":\"")
                    .append(name).append("\",\"zh\":\"").append(local).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /**
     * The catalogue's own titles carry no subtitles in the stream (the checkout names their files, the
     * player fetches them); partner titles do (the partner player takes them from the stream).
     */
    private String master(String itemId, String query) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        boolean partner = state.partnerTitles.containsKey(itemId);
        for (String language : partner ? SUBTITLE_LANGUAGES : new String[0]) {
            sb.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",LANGUAGE=\"").append(language)
                    .append("\",NAME=\"").append(language).append("\",DEFAULT=")
                    .append("en".equals(language) ? "YES" : "NO").append(",AUTOSELECT=YES,URI=\"subs/")
                    .append(language).append(".m3u8").append(query).append("\"\n");
        }
        sb.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"en\",NAME=\"English\",DEFAULT=YES,AUTOSELECT=YES\n");
        sb.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"yue\",NAME=\"Cantonese\",DEFAULT=NO,AUTOSELECT=YES\n");
        for (int i = 0; i < ALTERNATES.length; i++) {
            int height = 360 * (i + 1);
            sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(ALTERNATES[i]).append(",RESOLUTION=")
                    .append(height * 16 / 9).append('x').append(height)
                    .append(",CODECS=\"avc1.42e00a,mp4a.40.2\",AUDIO=\"aud\"").append(partner ? ",SUBTITLES=\"subs\"\n" : "\n");
            sb.append('v').append(i).append("/index.m3u8").append(query).append('\n');
        }
        return sb.toString();
    }

    private static int duration(JsonObject item) {
        if (item != null && item.has("duration") && !item.get("duration").isJsonNull()) {
            return Math.max(SEGMENTS, item.get("duration").getAsInt());
        }
        return 60;
    }

    private String mediaPlaylist(JsonObject item, boolean live, String query) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        if (live) {
            // Live segment numbers come from the clock: 600 s past the epoch gives last 100 and
            // first 98, so the window lists seg98 to seg100 and moves on by one every 6 s.
            long last = System.currentTimeMillis() / 1000 / LIVE_SEGMENT_SECONDS;
            long first = last - LIVE_WINDOW + 1;
            sb.append("#EXT-X-TARGETDURATION:").append(LIVE_SEGMENT_SECONDS).append('\n');
            sb.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
            sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key").append(query).append("\"\n");
            for (long i = first; i <= last; i++) {
                sb.append("#EXTINF:").append(LIVE_SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".ts\n");
            }
            return sb.toString();
        }
        int total = duration(item);
        // Every on-demand stream has exactly four segments. A 90 s item gives a target of (90+3)/4
        // = 23 s and lengths 23, 23, 23 and 21.
        int segment = (total + SEGMENTS - 1) / SEGMENTS;
        sb.append("#EXT-X-TARGETDURATION:").append(segment).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key").append(query).append("\"\n");
        int left = total;
        for (int i = 0; i < SEGMENTS; i++) {
            int length = Math.min(segment, left);
            left -= length;
            sb.append("#EXTINF:").append(length).append(".0,\nseg").append(i).append(".ts\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        return sb.toString();
    }

    private String subtitlePlaylist(JsonObject item, String language) {
        int total = item == null ? 60 : duration(item);
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + total + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + total + ".0,\n" + language + ".vtt\n#EXT-X-ENDLIST\n";
    }

    /** One cue per segment, naming the title and the part, in the subtitle's language. */
    private String vtt(JsonObject item, String itemId, String language) {
        String title = item != null ? State.string(item, "title") : State.string(state.partnerTitles.get(itemId), "title");
        int total = item == null ? 60 : duration(item);
        int segment = (total + SEGMENTS - 1) / SEGMENTS;
        StringBuilder sb = new StringBuilder("WEBVTT\n\n");
        for (int i = 0; i < SEGMENTS; i++) {
            sb.append(i + 1).append('\n').append(clock(i * segment)).append(" --> ")
                    .append(clock(Math.min(total, (i + 1) * segment))).append('\n')
                    .append(title).append(" — ").append("zh".equals(language) ? "第" + (i + 1) + "部分" : "part " + (i + 1))
                    .append("\n\n");
        }
        return sb.toString();
    }

    private static String clock(int seconds) {
        return String.format("%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    byte[] key(String itemId) {
        return Arrays.copyOf(tokens.hmac("key:" + itemId), 16);
    }

    /** An MPEG-TS segment (PAT, PMT, one PES packet naming the item and sequence), AES-128 encrypted. */
    byte[] segment(String itemId, long sequence) {
        ByteBuffer ts = ByteBuffer.allocate(188 * 4);
        ts.put(packet(0x0000, true, psi(new byte[]{0x00, 0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                0x00, 0x01, (byte) 0xF0, 0x00})));
        ts.put(packet(0x1000, true, psi(new byte[]{0x00, 0x02, (byte) 0xB0, 0x12, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                (byte) 0xE1, 0x00, (byte) 0xF0, 0x00, 0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00})));
        byte[] text = (itemId + " #" + sequence).getBytes(StandardCharsets.UTF_8);
        ByteBuffer pes = ByteBuffer.allocate(14 + text.length);
        pes.put(new byte[]{0x00, 0x00, 0x01, (byte) 0xBD, 0x00, (byte) (8 + text.length), (byte) 0x80, 0x00, 0x00});
        pes.put(new byte[5]);
        pes.put(text);
        ts.put(packet(0x0100, true, pes.array()));
        ts.put(packet(0x1FFF, false, new byte[0]));
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = ByteBuffer.allocate(16).putLong(8, sequence).array();
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(itemId), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(ts.array());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] psi(byte[] section) {
        byte[] withCrc = Arrays.copyOf(section, section.length + 4);
        int crc = crc32Mpeg(section, 1, section.length - 1);
        ByteBuffer.wrap(withCrc, section.length, 4).putInt(crc);
        return withCrc;
    }

    private static int crc32Mpeg(byte[] data, int from, int length) {
        int crc = 0xFFFFFFFF;
        for (int i = from; i < from + length; i++) {
            crc ^= (data[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    private static byte[] packet(int pid, boolean start, byte[] payload) {
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) ((start ? 0x40 : 0) | (pid >> 8) & 0x1F);
        packet[2] = (byte) pid;
        packet[3] = 0x10;
        System.arraycopy(payload, 0, packet, 4, Math.min(payload.length, 184));
        return packet;
    }

    /** A small PNG of one colour taken from the image name, in the aspect of its image type. */
    private static byte[] image(String name) {
        String type = name.substring(name.indexOf('/') + 1).replace(".png", "");
        int width = 160;
        int height;
        switch (type) {
            case "poster":
                height = 240;
                break;
            case "wallpaper":
            case "tile":
                height = 90;
                break;
            case "hero3x1":
                height = 53;
                break;
            case "block":
            case "hero4x3":
                height = 120;
                break;
            case "hero7x1":
                height = 23;
                break;
            case "tall":
                height = 320;
                break;
            case "logo":
                height = 40;
                break;
            default:
                height = 160;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(name.hashCode() & 0x7F7F7F | 0x202020));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A channel's start-over stream: an event playlist of its live segments from the start (ms) up to now. */
    private String startOverPlaylist(long start, String query) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(LIVE_SEGMENT_SECONDS)
                .append("\n#EXT-X-MEDIA-SEQUENCE:").append(start / 1000 / LIVE_SEGMENT_SECONDS).append("\n#EXT-X-PLAYLIST-TYPE:EVENT\n");
        sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key").append(query).append("\"\n");
        // start is in milliseconds: a start of 60000 gives first segment 10, and the list grows up
        // to the current clock segment. With no end tag, a player keeps reloading it.
        for (long i = start / 1000 / LIVE_SEGMENT_SECONDS; i <= System.currentTimeMillis() / 1000 / LIVE_SEGMENT_SECONDS; i++) {
            sb.append("#EXTINF:").append(LIVE_SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".ts\n");
        }
        return sb.toString();
    }
}
