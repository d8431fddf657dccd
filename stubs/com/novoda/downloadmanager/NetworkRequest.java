// Stand-in for com.novoda:download-manager 2.x (not served by any registry): a request handed to the
// HttpClient.
package com.novoda.downloadmanager;

import java.util.Map;

public interface NetworkRequest {

    enum Method {
        GET,
        HEAD
    }

    Map<String, String> headers();

    String url();

    Method method();
}
