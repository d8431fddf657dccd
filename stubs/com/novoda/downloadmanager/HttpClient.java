// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the HTTP client files are
// fetched with (apps may give their own, see DownloadManagerBuilder.withCustomHttpClient).
package com.novoda.downloadmanager;

import java.io.IOException;
import java.io.InputStream;

public interface HttpClient {

    NetworkResponse execute(NetworkRequest networkRequest) throws IOException;

    interface NetworkResponse {

        int code();

        boolean isSuccessful();

        String header(String name, String defaultValue);

        InputStream openByteStream() throws IOException;

        void closeByteStream() throws IOException;

        long bodyContentLength();
    }
}
