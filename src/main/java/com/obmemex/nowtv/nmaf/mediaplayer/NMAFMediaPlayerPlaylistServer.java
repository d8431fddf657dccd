package com.obmemex.nowtv.nmaf.mediaplayer;

import androidx.annotation.NonNull;

import com.obmemex.nowtv.nmaf.utilities.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Local HTTP server that plays a downloaded item: it serves the files the stream downloader
 * stored under the item's base path (one folder per host, then the URL path) on 127.0.0.1.
 * Playlists are rewritten so absolute URLs point back at this server, and the key files, stored
 * encrypted by NMAFStreamDownloader.keyOperation, are served decrypted.
 */
public class NMAFMediaPlayerPlaylistServer {
    private static final String LOGTAG = NMAFMediaPlayerPlaylistServer.class.getSimpleName();

    /**
     * True while a downloaded item is being played through this server.
     */
    public boolean isLocalPlay = false;

    /**
     * Null while stopped. startServer and stopServer check and change it under the instance lock.
     */
    private ServerSocket serverSocket;
    /**
     * Volatile because request threads read it while getLocalUrl on the caller's thread may
     * replace it for another download.
     */
    private volatile File basePath;

    /**
     * Starts the server if needed and returns the local URL of the item's playlist.
     */
    public String getLocalUrl(@NonNull NMAFMediaPlayerControllerBaseClass.PlaylistItem item,
                              @NonNull NMAFStreamDownloader.NMAFStreamDownloadItem downloadItem) {
        // The cast requires the downloader's own item type, whose basePath is the download folder.
        basePath = new File(((NMAFStreamDownloader.NMAFStreamDownloadItemImpl) downloadItem).basePath);
        isLocalPlay = true;
        try {
            startServer();
        } catch (IOException e) {
            Log.e(LOGTAG, "Unable to start the playlist server", e);
            // If the server cannot start, the original remote URL is returned so playback can
            // still try the network.
            return item.getUrl();
        }
        return toLocalUrl(stripQuery(item.getUrl()));
    }

    /**
     * Path of the downloaded subtitle file of the item for the given language code: the one beside
     * the item's stream, else the first found under the base path; the file may not exist.
     */
    public String getLocalSubtitleUrl(@NonNull NMAFMediaPlayerControllerBaseClass.PlaylistItem item, @NonNull String language) {
        // For language "en" and a stream at host/a/v.m3u8, the suffix is "-en.srt" and the first
        // candidate is <base>/host/a/v-en.srt.
        String suffix = "-" + language + ".srt";
        String url = stripQuery(item.getUrl());
        String base = url.contains(".m3u8") ? url.substring(0, url.lastIndexOf(".m3u8")) : url;
        File beside = new File(basePath, base.substring(base.indexOf("//") + 2) + suffix);
        // Searches the base folder only when that file is missing and a base path is set. When
        // nothing matches, the missing beside path is still returned.
        File found = beside.exists() || basePath == null ? null : findFile(basePath, suffix);
        return (found != null ? found : beside).getAbsolutePath();
    }

    public synchronized void stopServer() {
        isLocalPlay = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
            // Clearing the field lets the next startServer open a new socket.
            serverSocket = null;
        }
    }

    private synchronized void startServer() throws IOException {
        if (serverSocket != null) {
            return;
        }
        // Port 0 lets the system pick a free port, with a backlog of 16. Binding to loopback keeps
        // connections on this device.
        final ServerSocket socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        serverSocket = socket;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // accept throws once stopServer closes the socket; the loop then sees isClosed and
                // the thread ends.
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        // One thread per connection, so a slow segment read does not hold up the
                        // next request.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, LOGTAG + " request").start();
                    } catch (IOException e) {
                        // socket closed by stopServer
                    }
                }
            }
        }, LOGTAG);
        // Daemon, so this thread alone does not keep the process alive.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private String toLocalUrl(String url) {
        // Everything after the first "//" becomes the path: the host folder, then the URL path.
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + url.substring(url.indexOf("//") + 2);
    }

    private void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            String line;
            // Header lines are read and dropped up to the blank line that ends them; only the
            // request line is used.
            do {
                line = reader.readLine();
            } while (line != null && line.length() > 0);
            OutputStream out = client.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            // Anything but GET or HEAD with a target, including a connection that sends nothing,
            // gets 405.
            if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
                respond(out, "405 Method Not Allowed", "text/plain", new byte[0], false);
                return;
            }
            // The decoded path locates the file, while the undecoded path decides playlist
            // handling and the content type.
            byte[] body = read(URLDecoder.decode(stripQuery(parts[1]), "UTF-8"));
            String path = stripQuery(parts[1]);
            if (body == null) {
                respond(out, "404 Not Found", "text/plain", new byte[0], false);
            } else if (path.endsWith(".m3u8")) {
                String playlist = new String(body, StandardCharsets.UTF_8);
                String local = "http://127.0.0.1:" + client.getLocalPort() + "/";
                playlist = playlist.replaceAll("https?://", local);
                respond(out, "200 OK", "application/x-mpegurl", playlist.getBytes(StandardCharsets.UTF_8), "HEAD".equals(parts[0]));
            } else {
                respond(out, "200 OK", contentType(path), body, "HEAD".equals(parts[0]));
            }
        } catch (IOException e) {
            Log.w(LOGTAG, "Request failed: " + e);
        } finally {
            try {
                // Each connection is closed after one reply, which matches the Connection: close
                // header.
                client.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Content of the stored file for a request path, or null when there is none.
     */
    private byte[] read(String path) throws IOException {
        // Reads the volatile field once, so the whole lookup uses one folder even if getLocalUrl
        // changes it meanwhile.
        File base = basePath;
        if (base == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Any request whose last segment is keyfile*.key is looked up by file name alone, whatever
        // folders the path names. It is decrypted with keyOperation(key, false) before being sent.
        if (name.startsWith("keyfile") && name.endsWith(".key")) {
            // keys are stored encrypted at the top of the base path
            byte[] key = readFile(new File(base, name));
            return key == null ? null : NMAFStreamDownloader.keyOperation(key, false);
        }
        File file = new File(base, path.startsWith("/") ? path.substring(1) : path);
        // Canonical paths are compared with a trailing separator. A path that climbs out of the
        // base, for example through "..", fails the check and gets 404. A sibling folder whose
        // name starts with the base name does not match either.
        String canonicalBase = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(canonicalBase)) {
            return null;
        }
        return readFile(file);
    }

    private static byte[] readFile(File file) throws IOException {
        // Directories and missing files both give null, which serve answers with 404.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fis = new FileInputStream(file);
        try {
            // The array is sized from the file length and filled in a loop, because one read may
            // return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int n = fis.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return data;
        } finally {
            fis.close();
        }
    }

    private static void respond(OutputStream out, String status, String contentType, byte[] body, boolean headOnly) throws IOException {
        // The exact Content-Length and Connection: close tell the player where the body ends.
        String header = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        // For HEAD the headers carry the real length but no body is written.
        if (!headOnly) {
            out.write(body);
        }
        out.flush();
    }

    private static String contentType(String path) {
        // Picks the MIME type by file extension. Any other extension, .key included, is sent as
        // application/octet-stream.
        if (path.endsWith(".ts")) return "video/mp2t";
        if (path.endsWith(".aac")) return "audio/aac";
        if (path.endsWith(".mp4") || path.endsWith(".m4s")) return "video/mp4";
        if (path.endsWith(".vtt")) return "text/vtt";
        if (path.endsWith(".mpd")) return "application/dash+xml";
        return "application/octet-stream";
    }

    private static String stripQuery(String url) {
        // Cuts at the first "?", so "a.ts?x=1" becomes "a.ts"; a string without "?" is returned
        // unchanged.
        return url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
    }

    /**
     * Depth-first search in listFiles order, returning the first file whose name ends with the
     * suffix. A folder that cannot be listed yields null and is passed over.
     */
    private static File findFile(File folder, String suffix) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findFile(file, suffix);
                if (found != null) {
                    return found;
                }
            } else if (file.getName().endsWith(suffix)) {
                return file;
            }
        }
        return null;
    }
}
