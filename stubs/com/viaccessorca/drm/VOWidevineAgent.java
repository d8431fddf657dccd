// Stand-in for com.viaccessorca.drm.VOWidevineAgent of the Viaccess-Orca player SDK, which no
// registry serves: acquiring the Widevine licence of the player's content. The licence request
// (the Widevine PSSH data the stream's playlist carries, or nothing when it carries none) is
// posted to the licence URL with the cookies set; the licence returned is kept for the player, and
// a persistent one is also stored in the app's files under voplayer-licences/.
package com.viaccessorca.drm;

import android.content.Context;
import android.util.Base64;

import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.internal.Hls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VOWidevineAgent {

    public enum EDrmLicenseAcquisitionType {
        PERSISTENT,
        TEMPORARY
    }

    private static final String WIDEVINE_KEYFORMAT = "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /** What the agent needs from its player. */
    public interface Source {
        Context getContext();

        String getDataSource();

        String getUserAgent();
    }

    private final Source source;
    private String licenseUrl;
    private EDrmLicenseAcquisitionType type = EDrmLicenseAcquisitionType.TEMPORARY;
    private String[] cookies;
    private byte[] license;

    public VOWidevineAgent(Source source) {
        this.source = source;
    }

    public void setLicenseAcquisitionURL(String url) {
        this.licenseUrl = url;
    }

    public void setLicenseAcquisitionType(EDrmLicenseAcquisitionType type) {
        this.type = type;
    }

    public void setLicenseAcquisitionCookies(String[] cookies) {
        this.cookies = cookies;
    }

    /** Whether a licence URL was set, so the content is to be played with a licence. */
    public boolean isEnabled() {
        return licenseUrl != null;
    }

    /** Blocks: call it off the main thread. */
    public void acquireRights() throws VOException, IOException {
        if (licenseUrl == null) {
            throw new VOException("No licence acquisition URL set");
        }
        String dataSource = source.getDataSource();
        if (dataSource == null) {
            throw new VOException("No data source set");
        }
        byte[] challenge = psshOf(dataSource);
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(licenseUrl)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), challenge));
        } catch (IllegalArgumentException e) {
            throw new VOException("Bad licence acquisition URL " + licenseUrl, e);
        }
        if (cookies != null && cookies.length > 0) {
            builder.header("Cookie", android.text.TextUtils.join("; ", cookies));
        }
        if (source.getUserAgent() != null && !source.getUserAgent().isEmpty()) {
            builder.header("User-Agent", source.getUserAgent());
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new VOException("Licence acquisition refused: HTTP " + response.code());
            }
            license = response.body().bytes();
        }
        if (type == EDrmLicenseAcquisitionType.PERSISTENT) {
            File dir = new File(source.getContext().getFilesDir(), "voplayer-licences");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, sha1(dataSource) + ".lic"))) {
                out.write(license);
            }
        }
    }

    /** The Widevine PSSH data of the stream (master playlist or first variant), or no bytes. */
    private byte[] psshOf(String url) {
        try {
            Hls.Playlist playlist = Hls.fetchPlaylist(url, source.getUserAgent());
            if (playlist.master && !playlist.variants.isEmpty()) {
                playlist = Hls.fetchPlaylist(playlist.variants.get(0).uri, source.getUserAgent());
            }
            for (Hls.Key key : playlist.keys) {
                if (WIDEVINE_KEYFORMAT.equalsIgnoreCase(key.keyFormat) && key.uri.startsWith("data:")) {
                    return Base64.decode(key.uri.substring(key.uri.indexOf(',') + 1), Base64.DEFAULT);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // no PSSH to send: the licence server decides from the cookies
        }
        return new byte[0];
    }

    private static String sha1(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(value.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(value.hashCode());
        }
    }
}
