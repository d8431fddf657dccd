/*
 * Adapts the download manager's HttpClient interface to OkHttp. execute copies the request's URL
 * and headers into an OkHttp request and sends it as HEAD or GET. It wraps the blocking response
 * in DownloadNetworkResponse, which answers the manager's status, header and body calls. The
 * manager opens the byte stream and calls closeByteStream to release the response.
 */
package axis.android.sdk.app.downloads.network;

import androidx.annotation.NonNull;

import axis.android.sdk.client.base.network.AxisHttpClient;

import com.novoda.downloadmanager.HttpClient;
import com.novoda.downloadmanager.NetworkRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP client the download manager fetches files with: the app's OkHttp client from
 * AxisHttpClient (connectivity check, logging, timeouts).
 */
public class DownloadHttpClient implements HttpClient {

    private final OkHttpClient okHttpClient;

    public DownloadHttpClient(@NonNull AxisHttpClient axisHttpClient) {
        // The builder is built once, here, so every download shares this single client.
        this.okHttpClient = axisHttpClient.getOkHttpClient().build();
    }

    @Override
    public NetworkResponse execute(NetworkRequest networkRequest) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(networkRequest.url());
        for (Map.Entry<String, String> header : networkRequest.headers().entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        // Any method other than HEAD is sent as GET.
        if (networkRequest.method() == NetworkRequest.Method.HEAD) {
            requestBuilder.head();
        } else {
            requestBuilder.get();
        }
        // Blocks the calling thread until the response headers arrive, and throws IOException on a
        // network failure.
        Response response = okHttpClient.newCall(requestBuilder.build()).execute();
        return new DownloadNetworkResponse(response);
    }

    private static class DownloadNetworkResponse implements NetworkResponse {

        private final Response response;

        DownloadNetworkResponse(Response response) {
            this.response = response;
        }

        @Override
        public int code() {
            return response.code();
        }

        @Override
        public boolean isSuccessful() {
            return response.isSuccessful();
        }

        @Override
        public String header(String name, String defaultValue) {
            return response.header(name, defaultValue);
        }

        @Override
        public InputStream openByteStream() throws IOException {
            ResponseBody body = response.body();
            if (body == null) {
                // Reported as an IOException, so the manager treats a response without a body like
                // any other read failure; the message names the URL.
                throw new IOException("Response has no body: " + response.request().url());
            }
            return body.byteStream();
        }

        @Override
        public void closeByteStream() throws IOException {
            // Closing the response closes its body and frees the connection, whether or not the
            // stream was read to the end.
            response.close();
        }

        @Override
        public long bodyContentLength() {
            ResponseBody body = response.body();
            // Returns -1 when there is no body. OkHttp's contentLength also returns -1 when the
            // length is unknown.
            return body == null ? -1 : body.contentLength();
        }
    }
}
