// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the HTTP data source, on HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens an HttpURLConnection per request, following redirects by hand, then reads the body while
 * counting bytes against the requested or announced length.
 */
public class DefaultHttpDataSource implements HttpDataSource {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final Map<String, String> requestProperties = new HashMap<>();

    private HttpURLConnection connection;
    private InputStream inputStream;
    private Uri uri;
    private long bytesToRead;
    private long bytesRead;

    public DefaultHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        bytesRead = 0;
        URL url = new URL(dataSpec.uri.toString());
        int redirects = 0;
        while (true) {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            connection.setInstanceFollowRedirects(false);
            for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                connection.setRequestProperty(property.getKey(), property.getValue());
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) {
                    range += (dataSpec.position + dataSpec.length - 1);
                }
                connection.setRequestProperty("Range", range);
            }
            connection.setRequestProperty("User-Agent", userAgent);
            if (dataSpec.httpBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(dataSpec.httpBody.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(dataSpec.httpBody);
                }
            }
            // Connection and I/O errors escape as plain IOException; the library wraps them in
            // HttpDataSourceException.
            int code = connection.getResponseCode();
            if (code >= 300 && code <= 308 && code != 304) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (location == null || ++redirects > 20) {
                    throw new IOException("Bad redirect from " + url);
                }
                URL next = new URL(url, location);
                if (!allowCrossProtocolRedirects && !next.getProtocol().equals(url.getProtocol())) {
                    throw new IOException("Disallowed cross-protocol redirect to " + next);
                }
                url = next;
                uri = Uri.parse(url.toString());
                continue;
            }
            if (code < 200 || code > 299) {
                connection.disconnect();
                connection = null;
                throw new InvalidResponseCodeException(code, dataSpec);
            }
            break;
        }
        // A 200 reply to a request that starts past byte zero is read from the body's first byte;
        // the library skips to the requested position in that case.
        long contentLength = connection.getContentLengthLong();
        bytesToRead = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                : contentLength >= 0 ? contentLength : C.LENGTH_UNSET;
        inputStream = connection.getInputStream();
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            readLength = (int) Math.min(readLength, remaining);
        }
        int read = inputStream.read(buffer, offset, readLength);
        // An early end reports end of input even when bytes remain expected; the library throws
        // EOFException there.
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRead += read;
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
