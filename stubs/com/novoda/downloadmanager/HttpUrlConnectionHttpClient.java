// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the default HttpClient,
// on plain HttpURLConnection.
package com.novoda.downloadmanager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

final class HttpUrlConnectionHttpClient implements HttpClient {

    private static final int TIMEOUT_MILLIS = 30000;

    @Override
    public NetworkResponse execute(NetworkRequest networkRequest) throws IOException {
        final HttpURLConnection connection =
                (HttpURLConnection) new URL(networkRequest.url()).openConnection();
        connection.setRequestMethod(networkRequest.method().name());
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        for (Map.Entry<String, String> header : networkRequest.headers().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        final int code = connection.getResponseCode();
        return new NetworkResponse() {
            private InputStream stream;

            @Override
            public int code() {
                return code;
            }

            @Override
            public boolean isSuccessful() {
                return code >= 200 && code < 300;
            }

            @Override
            public String header(String name, String defaultValue) {
                String value = connection.getHeaderField(name);
                return value == null ? defaultValue : value;
            }

            @Override
            public InputStream openByteStream() throws IOException {
                stream = connection.getInputStream();
                return stream;
            }

            @Override
            public void closeByteStream() throws IOException {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }

            @Override
            public long bodyContentLength() {
                return connection.getContentLengthLong();
            }
        };
    }
}
