// Stand-in for com.viaccessorca.vodownloader.VODownloader of the Viaccess-Orca downloader SDK, which
// no registry serves. It downloads an HLS stream for offline playback: asyncPrepare fetches the
// playlist given (for a master playlist, also the media playlists of its alternates; the one
// downloaded is the one set by index, else the highest bitrate), and start fetches into the download root folder the
// playlists, key files and segments of that alternate and of its audio and subtitle renditions.
// Each file is stored at <root>/<its URL without the scheme>, e.g.
// <root>/127.0.0.1:18080/media/a/index.m3u8; the master playlist is stored listing only the
// alternate downloaded. Segments already on disk are not fetched again, so a stopped download goes
// on where it stopped, and a finished one is seen as such (getDownloadedDuration equal to
// getDuration) by a new downloader for the same URL. Durations are in seconds.
// Listener callbacks come on the main looper. Info codes (what): 103 progress (extra: percent),
// 104 download completed, 105 low storage space (extra: MB free), 108 / 109 / 110 offline keys
// renewal started / completed / interrupted. Errors use android.media.MediaPlayer's codes.
package com.viaccessorca.vodownloader;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.viaccessorca.drm.VOVerimatrixAgent;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.internal.Hls;
import com.viaccessorca.voplayer.VOAlternateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.CacheControl;
import okio.BufferedSink;
import okio.Okio;

public class VODownloader {

    public interface OnPreparedListener {
        void onPrepared(VODownloader downloader);
    }

    public interface OnErrorListener {
        boolean onError(VODownloader downloader, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(VODownloader downloader, int what, int extra);
    }

    private static final int INFO_PROGRESS = 103;
    private static final int INFO_COMPLETED = 104;
    private static final int INFO_LOW_SPACE = 105;
    private static final int INFO_KEYS_RENEWAL_STARTED = 108;
    private static final int INFO_KEYS_RENEWAL_COMPLETED = 109;
    private static final int INFO_KEYS_RENEWAL_INTERRUPTED = 110;
    private static final long LOW_SPACE_BYTES = 200L * 1024 * 1024;
    private static final int TRIES = 3;

    private enum State { IDLE, PREPARING, PREPARED, DOWNLOADING, STOPPED, COMPLETED, ERROR }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VOVerimatrixAgent verimatrixAgent = new VOVerimatrixAgent();
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    private String url;
    private File root;
    private State state = State.IDLE;
    private int generation;
    private Hls.Playlist master;
    private Hls.Playlist media;
    /** The media playlist of each alternate of the master playlist (null where it failed). */
    private final List<Hls.Playlist> variantMedia = new ArrayList<>();
    private int selectedAlternate = -1;
    private long keysExpiration;
    private boolean lowSpaceReported;

    public VODownloader(Context context, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
    }

    public void setDownloadRootPath(String path) throws VOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new VOException("Cannot create download root " + path);
        }
        if (!dir.canWrite()) {
            throw new VOException("Download root not writable: " + path);
        }
        root = dir;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public VOVerimatrixAgent getAgentVerimatrix() {
        return verimatrixAgent;
    }

    // Alternates (for choosing the quality downloaded)

    /** The alternates of the stream once prepared (one for a stream with no master playlist), else null. */
    public synchronized VOAlternateInfo[] getAlternatesInfo() {
        if (media == null) {
            return null;
        }
        if (master == null) {
            return new VOAlternateInfo[]{new VOAlternateInfo(0, 0, 0, 0, true)};
        }
        VOAlternateInfo[] info = new VOAlternateInfo[master.variants.size()];
        int current = currentAlternate();
        for (int i = 0; i < info.length; i++) {
            Hls.Variant v = master.variants.get(i);
            info[i] = new VOAlternateInfo(v.bandwidth, v.width, v.height, v.frameRate, i == current);
        }
        return info;
    }

    /** The alternate (index of getAlternatesInfo) to download; set before start. */
    public synchronized void setAlternateByIndex(int index) {
        if (state == State.DOWNLOADING) {
            throw new IllegalStateException("setAlternateByIndex while downloading");
        }
        selectedAlternate = index;
        int current = currentAlternate();
        if (current >= 0 && current < variantMedia.size() && variantMedia.get(current) != null) {
            media = variantMedia.get(current);
        }
    }

    private int currentAlternate() {
        if (master == null || master.variants.isEmpty()) {
            return -1;
        }
        if (selectedAlternate >= 0 && selectedAlternate < master.variants.size()) {
            return selectedAlternate;
        }
        int best = 0;
        for (int i = 1; i < master.variants.size(); i++) {
            if (master.variants.get(i).bandwidth > master.variants.get(best).bandwidth) {
                best = i;
            }
        }
        return best;
    }

    // Preparation and download

    public void asyncPrepare() {
        final int gen;
        final String source;
        synchronized (this) {
            if (state == State.PREPARING || state == State.DOWNLOADING) {
                throw new IllegalStateException("asyncPrepare in state " + state);
            }
            state = State.PREPARING;
            gen = ++generation;
            source = url;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hls.Playlist playlist = Hls.fetchPlaylist(source, null);
                    Hls.Playlist mediaPlaylist = playlist;
                    List<Hls.Playlist> variants = new ArrayList<>();
                    if (playlist.master) {
                        int index;
                        synchronized (VODownloader.this) {
                            master = playlist;
                            index = currentAlternate();
                        }
                        if (index < 0) {
                            throw new IOException("No alternate in " + source);
                        }
                        for (int i = 0; i < playlist.variants.size(); i++) {
                            try {
                                variants.add(Hls.fetchPlaylist(playlist.variants.get(i).uri, null));
                            } catch (IOException e) {
                                if (i == index) {
                                    throw e;
                                }
                                variants.add(null);
                            }
                        }
                        mediaPlaylist = variants.get(index);
                    }
                    synchronized (VODownloader.this) {
                        if (gen != generation) {
                            return;
                        }
                        master = playlist.master ? playlist : null;
                        variantMedia.clear();
                        variantMedia.addAll(variants);
                        media = mediaPlaylist;
                        state = State.PREPARED;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (preparedListener != null) {
                                preparedListener.onPrepared(VODownloader.this);
                            }
                        }
                    });
                } catch (IOException e) {
                    android.util.Log.w("VODownloader", "prepare failed: " + e);
                    fail(gen, e.getMessage() != null && e.getMessage().startsWith("Not an HLS")
                            ? MediaPlayer.MEDIA_ERROR_MALFORMED : MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        }, "vodownloader-prepare").start();
    }

    public void start() {
        final int gen;
        synchronized (this) {
            if (state != State.PREPARED && state != State.STOPPED) {
                throw new IllegalStateException("start in state " + state);
            }
            if (root == null) {
                throw new IllegalStateException("No download root path");
            }
            if (media == null) {
                throw new IllegalStateException("start before prepared");
            }
            state = State.DOWNLOADING;
            gen = ++generation;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(gen);
            }
        }, "vodownloader").start();
    }

    /** Stops the download; a downloader still preparing cannot be stopped. */
    public synchronized void stop() {
        if (state == State.PREPARING) {
            throw new IllegalStateException("stop while preparing");
        }
        if (state == State.DOWNLOADING || state == State.PREPARED) {
            state = State.STOPPED;
        }
        generation++;
    }

    private void download(int gen) {
        try {
            Hls.Playlist masterPlaylist;
            Hls.Playlist mediaPlaylist;
            int index;
            synchronized (this) {
                masterPlaylist = master;
                mediaPlaylist = media;
                index = currentAlternate();
            }
            if (masterPlaylist != null) {
                Hls.Variant variant = masterPlaylist.variants.get(index);
                List<Hls.Rendition> renditions = new ArrayList<>();
                for (Hls.Rendition r : masterPlaylist.renditions) {
                    if (r.uri != null && (r.groupId != null && (r.groupId.equals(variant.audioGroup)
                            || r.groupId.equals(variant.subtitleGroup)))) {
                        renditions.add(r);
                    }
                }
                write(masterPlaylist.url, masterCopy(masterPlaylist, variant, renditions).getBytes(StandardCharsets.UTF_8));
                for (Hls.Rendition r : renditions) {
                    Hls.Playlist rendition = Hls.fetchPlaylist(r.uri, null);
                    write(rendition.url, rendition.text.getBytes(StandardCharsets.UTF_8));
                    fetchKeys(gen, rendition);
                    for (Hls.Segment segment : rendition.segments) {
                        if (!running(gen)) {
                            return;
                        }
                        fetch(segment.uri);
                    }
                }
            }
            write(mediaPlaylist.url, mediaPlaylist.text.getBytes(StandardCharsets.UTF_8));
            fetchKeys(gen, mediaPlaylist);
            double total = mediaPlaylist.duration();
            double done = 0;
            for (Hls.Segment segment : mediaPlaylist.segments) {
                if (!running(gen)) {
                    return;
                }
                checkSpace();
                fetch(segment.uri);
                done += segment.duration;
                info(gen, INFO_PROGRESS, total > 0 ? (int) Math.min(100, done * 100 / total) : 100);
            }
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                state = State.COMPLETED;
            }
            info(gen, INFO_COMPLETED, 0);
        } catch (IOException e) {
            android.util.Log.w("VODownloader", "download failed: " + e);
            fail(gen, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private synchronized boolean running(int gen) {
        return gen == generation && state == State.DOWNLOADING;
    }

    /** The master playlist with only the alternate downloaded and its renditions. */
    private static String masterCopy(Hls.Playlist masterPlaylist, Hls.Variant variant, List<Hls.Rendition> renditions) {
        StringBuilder sb = new StringBuilder();
        String[] lines = masterPlaylist.text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                String uri = i + 1 < lines.length ? Hls.resolve(masterPlaylist.url, lines[i + 1].trim()) : null;
                if (variant.uri.equals(uri)) {
                    sb.append(line).append('\n').append(lines[i + 1].trim()).append('\n');
                }
                i++;
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String uri = Hls.attributes(line.substring(13)).get("URI");
                boolean kept = uri == null;
                for (Hls.Rendition r : renditions) {
                    kept |= uri != null && r.uri.equals(Hls.resolve(masterPlaylist.url, uri));
                }
                if (kept) {
                    sb.append(line).append('\n');
                }
            } else if (!line.isEmpty()) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    private void fetchKeys(int gen, Hls.Playlist playlist) throws IOException {
        for (Hls.Key key : playlist.keys) {
            if (key.isFetchable() && running(gen)) {
                fetchKey(key.uri);
            }
        }
    }

    /** Fetches a key (through the Verimatrix boot server when one is set) and notes its expiry. */
    private void fetchKey(String uri) throws IOException {
        try (Hls.Opened opened = Hls.open(verimatrixAgent.keyUrl(uri), null, null)) {
            byte[] key = opened.source.readByteArray();
            write(uri, key);
            if (opened.response != null) {
                long expires = 0;
                int maxAge = CacheControl.parse(opened.response.headers()).maxAgeSeconds();
                if (maxAge >= 0) {
                    expires = System.currentTimeMillis() + maxAge * 1000L;
                } else {
                    Date date = opened.response.headers().getDate("Expires");
                    if (date != null) {
                        expires = date.getTime();
                    }
                }
                synchronized (this) {
                    if (expires > 0 && (keysExpiration == 0 || expires < keysExpiration)) {
                        keysExpiration = expires;
                    }
                }
            }
        }
    }

    /** Fetches a file unless it is already on disk. */
    private void fetch(String uri) throws IOException {
        File file = localFile(uri);
        if (file.isFile()) {
            return;
        }
        IOException last = null;
        for (int i = 0; i < TRIES; i++) {
            File part = new File(file.getPath() + ".part");
            try (Hls.Opened opened = Hls.open(uri, null, null);
                 BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                sink.writeAll(opened.source);
            } catch (Hls.HttpStatusException e) {
                part.delete();
                throw e;
            } catch (IOException e) {
                part.delete();
                last = e;
                continue;
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
            return;
        }
        throw last;
    }

    private void write(String uri, byte[] data) throws IOException {
        File file = localFile(uri);
        File part = new File(file.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(data);
        }
        if (!part.renameTo(file)) {
            throw new IOException("Cannot write " + file);
        }
    }

    /** <root>/<URL without the scheme and query>; a URL leading out of the root is refused. */
    private File localFile(String uri) throws IOException {
        String path = uri.substring(uri.indexOf("//") + 2).split("\\?")[0];
        File file = new File(root, path);
        String base = root.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Path outside the download folder: " + uri);
        }
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        return file;
    }

    private void checkSpace() {
        long free = root.getUsableSpace();
        if (free < LOW_SPACE_BYTES && !lowSpaceReported) {
            lowSpaceReported = true;
            info(generation, INFO_LOW_SPACE, (int) (free / (1024 * 1024)));
        }
    }

    // Durations

    /** Seconds of the stream; -1 when not known (not prepared and nothing on disk). */
    public int getDuration() {
        Hls.Playlist playlist = mediaPlaylist();
        return playlist == null ? -1 : (int) Math.round(playlist.duration());
    }

    /** Seconds of the stream whose segments are on disk. */
    public int getDownloadedDuration() {
        Hls.Playlist playlist = mediaPlaylist();
        if (playlist == null) {
            throw new IllegalStateException("Stream not known yet");
        }
        double done = 0;
        for (Hls.Segment segment : playlist.segments) {
            try {
                if (localFile(segment.uri).isFile()) {
                    done += segment.duration;
                }
            } catch (IOException e) {
                // not on disk
            }
        }
        return (int) Math.round(done);
    }

    /** The media playlist fetched, or the copy on disk of an earlier download. */
    private Hls.Playlist mediaPlaylist() {
        synchronized (this) {
            if (media != null) {
                return media;
            }
        }
        if (root == null || url == null) {
            return null;
        }
        try {
            Hls.Playlist local = readLocal(url);
            if (local != null && local.master) {
                local = local.variants.isEmpty() ? null : readLocal(local.variants.get(0).uri);
            }
            return local;
        } catch (IOException e) {
            return null;
        }
    }

    private Hls.Playlist readLocal(String uri) throws IOException {
        File file = localFile(uri);
        if (!file.isFile()) {
            return null;
        }
        return Hls.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), uri);
    }

    // Offline keys

    /** Fetches the stream's key files again (108, then 109 when done or 110 when it failed). */
    public void renewOfflineKeys() {
        final int gen = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                info(gen, INFO_KEYS_RENEWAL_STARTED, 0);
                Hls.Playlist playlist = mediaPlaylist();
                try {
                    if (playlist == null) {
                        throw new IOException("Stream not known yet");
                    }
                    for (Hls.Key key : playlist.keys) {
                        if (key.isFetchable()) {
                            fetchKey(key.uri);
                        }
                    }
                    info(gen, INFO_KEYS_RENEWAL_COMPLETED, 0);
                } catch (IOException e) {
                    android.util.Log.w("VODownloader", "key renewal failed: " + e);
                    info(gen, INFO_KEYS_RENEWAL_INTERRUPTED, 0);
                }
            }
        }, "vodownloader-keys").start();
    }

    /** When the keys fetched expire (ms since the epoch, from their HTTP caching headers); 0 if not known. */
    public synchronized long getOfflineKeysExpiration() {
        return keysExpiration;
    }

    // Callbacks

    private void info(final int gen, final int what, final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null && gen == generation) {
                    infoListener.onInfo(VODownloader.this, what, extra);
                }
            }
        });
    }

    private void fail(final int gen, final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (VODownloader.this) {
                    if (gen != generation) {
                        return;
                    }
                    state = State.ERROR;
                }
                if (errorListener != null) {
                    errorListener.onError(VODownloader.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
                }
            }
        });
    }
}
