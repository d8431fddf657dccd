package axis.android.sdk.client.base.network;

import java.io.IOException;

/**
 * Thrown by the OkHttp connectivity interceptor when no network is available, before any request
 * is sent.
 */
public class NoConnectivityException extends IOException {

    public NoConnectivityException() {
        super("No network connection available");
    }
}
