/*
 * Tracks connectivity with two relays. start subscribes to ReactiveNetwork's connectivity stream,
 * and processChange maps each change to a NetworkType pushed to relayType, which getTypeOfNetwork
 * exposes without repeats. getCurrentNetworkType maps a fresh snapshot the same way, so it also
 * pushes to that relay. hasOnlineNetwork and isNetworkConnected instead ask ConnectivityManager
 * directly. start and stop share the subscriptions container, which lets them be called
 * repeatedly.
 */
package axis.android.sdk.client.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.log.Logger;
import axis.android.sdk.common.util.Preconditions;

import com.github.pwittchen.reactivenetwork.library.Connectivity;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.Single;

import rx.subscriptions.CompositeSubscription;

/**
 * A class helper to detect Network state
 */

public class NetworkDetector {
    private static final String OBSERVING_HOST = "https://www.connectivity-check.example";
    private static final int OBSERVING_PORT = 80;
    private static final int OBSERVING_TIMEOUT = 5000;
    private static final int OBSERVING_INTERVAL = 5000;
    private static final int OBSERVING_INITIAL_INTERVAL = 5000;
    private final Context context;
    private final PublishRelay<NetworkState> relayState;
    private final PublishRelay<NetworkType> relayType;
    private static final String TAG = NetworkDetector.class.getSimpleName();
    private CompositeSubscription subscriptions;

    public NetworkDetector(Context context, Logger logger) {
        this.context = context;

        relayState = PublishRelay.create();
        relayType = PublishRelay.create();
        relayType.doOnError(error-> logger.e("Network.Relay.Type", error.getMessage()));
        relayState.doOnError(error-> logger.e("Network.Relay.State", error.getMessage()));
        subscriptions = new CompositeSubscription();
    }

    public Observable<Boolean> hasOnlineNetwork() {
        // Deferred so connectivity is checked at each subscription, not when this method is
        // called.
        return Observable.defer(() -> Observable.just(isNetworkConnected()));
    }

    @Deprecated
    private boolean isOnline() {
        Boolean is = new SocketlessConnectivityStrategy().isHostReachable(OBSERVING_HOST, OBSERVING_TIMEOUT);
        return is;
    }

    public void start() {
        start(OBSERVING_HOST);
    }

    public void start(String host) {
        Preconditions.checkNotNull(host, "host should not be null");
        Preconditions.checkArgument(URLUtil.isValidUrl(host), "host should be a valid url");

        // Acts as a started flag: repeated start calls never add a second connectivity
        // subscription while one is active.
        if (!subscriptions.hasSubscriptions()) {
            AxisLogger.instance().d(TAG, "start: ");
            subscriptions.add(
                    ReactiveNetwork.observeNetworkConnectivity(context)
                            .subscribe(connectivity -> processChange(connectivity))
            );
        }
    }

    public Single<NetworkType> getCurrentNetworkType() {
        // defer takes the snapshot at each subscription, not when this method is called.
        return Single.defer(() ->  Single.just(processChange(Connectivity.create(context))));
    }

    public void stop() {
        if (subscriptions !=null && subscriptions.hasSubscriptions()) {
            AxisLogger.instance().d(TAG, "stop: ");
            // clear, unlike unsubscribe, keeps the container usable, so a later start can
            // subscribe again.
            subscriptions.clear();
        }
    }

    private void processMode(Boolean mode) {
        if (!mode) {
            relayState.accept(NetworkState.offline());
        } else {
            relayState.accept(NetworkState.online());
        }
    }

    private NetworkType processChange(Connectivity connectivity) {
        NetworkType type = NetworkType.NONE;
        if (connectivity.getState() == NetworkInfo.State.DISCONNECTED) {
            relayType.accept(type);
            return type;
        }

        // When connected by a type that is neither mobile nor WiFi, nothing is emitted and NONE is
        // returned.
        if (connectivity.getType() == (ConnectivityManager.TYPE_MOBILE)) {
            type = NetworkType.MOBILE;
            relayType.accept(type);
        } else if (connectivity.getType() == (ConnectivityManager.TYPE_WIFI)) {
            type = NetworkType.WIFI;
            relayType.accept(NetworkType.WIFI);
        }
        return type;
    }


    public Observable<NetworkState> getState() {
        // PublishRelay does not replay, so a subscriber sees only states pushed after it
        // subscribes.
        return relayState.distinctUntilChanged();
    }

    public Observable<NetworkType> getTypeOfNetwork() {
        return relayType.distinctUntilChanged();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Also true while a connection is still being set up.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());

    }
}
