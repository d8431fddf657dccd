package axis.android.sdk.client.net;

import axis.android.sdk.common.log.AxisLogger;

import com.github.pwittchen.reactivenetwork.library.Preconditions;
import com.github.pwittchen.reactivenetwork.library.internet.observing.InternetObservingStrategy;
import com.github.pwittchen.reactivenetwork.library.internet.observing.error.ErrorHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Judges reachability by an HTTP HEAD request rather than a raw socket. The host must be a full
 * URL with a scheme; a bare host name fails to parse and counts as unreachable.
 */
public class SocketlessConnectivityStrategy implements InternetObservingStrategy {

    private static final String DEFAULT_PING_HOST = "https://www.connectivity-check.example";

    public SocketlessConnectivityStrategy() {
    }

    @Override
    public String getDefaultPingHost() {
        return DEFAULT_PING_HOST;
    }

    /**
     * Observes Internet connectivity (data from Internet can be send and received)
     *
     * @param initialIntervalInMs - interval before first check in milliseconds,
     *                            value cannot be negative
     * @param intervalInMs        - interval in milliseconds, between connectivity checks,
     *                            value cannot be negative or equal zero
     * @param host                - host which will be pinged to check connectivity, address cannot be null or empty,
     *                            host should be in an valid IP address or host name format
     * @param port                - port used to check connectivity, address cannot be negative or equal zero
     * @param timeoutInMs         - timeout of single data packet ping in milliseconds, value cannot be negative or equal zero
     * @return observable with Internet connectivity (Internet can be send and received)
     */
    @Override
    public Observable<Boolean> observeInternetConnectivity(final int initialIntervalInMs, final int intervalInMs,
                                                           final String host, final int port, final int timeoutInMs,
                                                           final ErrorHandler errorHandler) {
        // All arguments are checked before anything is scheduled, so bad values fail at call time
        // rather than on subscription.
        Preconditions.checkGreaterOrEqualToZero(initialIntervalInMs, "initialIntervalInMs is not a positive number");
        Preconditions.checkGreaterThanZero(intervalInMs, "intervalInMs is not a positive number");
        Preconditions.checkNotNullOrEmpty(host, "host is null or empty");
        Preconditions.checkGreaterThanZero(port, "port is not a positive number");
        Preconditions.checkGreaterThanZero(timeoutInMs, "timeoutInMs is not a positive number");
        Preconditions.checkNotNull(errorHandler, "errorHandler is null");

        // The first check runs after initialIntervalInMs, then every intervalInMs on the io
        // scheduler. Each check can block for the connect timeout plus the read timeout, about 10
        // s with 5,000 ms.
        return Observable.interval(initialIntervalInMs, intervalInMs, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        return isHostReachable(host, timeoutInMs);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is reported as "error.pinging" and then still ends the stream.
                        errorHandler.handleError(new Exception(throwable), "error.pinging");
                    }
                })
                .distinctUntilChanged();
    }

    /**
     * Check if any resource is reachable via host
     *
     * @param host      - host which will be pinged to check connectivity, address cannot be null or empty,
     *                  host should be in an valid IP address or host name format
     * @param timeoutMs - timeout of single data packet ping in milliseconds, value cannot be negative or equal zero
     * @return if internet host and url is reachable
     */
    public boolean isHostReachable(String host, int timeoutMs) {

        // Any I/O failure, including a timeout or a malformed URL, counts as unreachable.
        HttpURLConnection urlc = null;
        try {
            URL url = new java.net.URL(host);
            urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(timeoutMs);
            urlc.setReadTimeout(timeoutMs);
            urlc.setRequestMethod("HEAD");
            int responseCode = urlc.getResponseCode();
            AxisLogger.instance().d("network - success", String.valueOf(responseCode));
            // Any status of 200 or above counts as reachable, including redirects and server
            // errors. A response code of -1, returned when no valid code can be read, counts as
            // unreachable.
            return (200 <= responseCode);
        } catch (IOException e) {
            AxisLogger.instance().d("network - failed", e.toString());
            return false;
        } finally {
            if (urlc != null) {
                urlc.disconnect();
            }
        }
    }
}
