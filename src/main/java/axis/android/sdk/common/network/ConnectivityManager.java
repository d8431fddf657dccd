/*
 * Tracks device connectivity and publishes it into a shared ConnectivityModel. The constructor
 * seeds the model's state and starts a network observer that writes connection type and state.
 * observeInternet adds a second observer that writes CONNECTED, POOR_CONNECTIVITY or DISCONNECTED,
 * plus the time of each result. Both subscriptions live in one CompositeDisposable and write the
 * same model, so the state reflects whichever observer reported last. isInternetAvailable is a
 * separate one-shot check that leaves the model untouched.
 */
package axis.android.sdk.common.network;

import android.content.Context;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.common.util.ControlAssistance;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import javax.inject.Singleton;

@Singleton
public class ConnectivityManager {

    private final ConnectivityModel connectivityModel;
    /**
     * Holds both the network and the internet subscriptions, so clearSubscriptions ends them all
     * together.
     */
    private final CompositeDisposable internetLookupDisposables = new CompositeDisposable();

    public ConnectivityManager(@NonNull Context context, @NonNull ConnectivityModel connectivityModel) {
        this.connectivityModel = connectivityModel;
        // Sets a state at once, before the network observer below emits, so getState has a value
        // from construction on.
        connectivityModel.updateConnectivityState(ControlAssistance.isNetworkAvailable(context) ?
                ConnectivityModel.State.CONNECTED : ConnectivityModel.State.DISCONNECTED);
        observeNetwork(context);
    }

    public void observeInternet() {
        observeInternet(InternetObservingSettings.create());
    }

    /**
     * Pings the given URL (a setting of the app) in place of the library's default host.
     */
    public void observeInternet(@NonNull String pingUrl) {
        // getPort returns -1 when the URL has no explicit port, so ':8080' gives 8080 while a URL
        // without a port falls back to 80.
        int port = android.net.Uri.parse(pingUrl).getPort();
        observeInternet(InternetObservingSettings.builder().host(pingUrl).port(port > 0 ? port : 80).build());
    }

    private void observeInternet(InternetObservingSettings settings) {
        internetLookupDisposables.add(ReactiveNetwork
                .observeInternetConnectivity(settings)
                .compose(RxUtils.Observables.setSchedulers())
                .subscribe(
                        connected -> {
                            AxisLogger.instance().d("Connectivity Manager: result " + String.valueOf(connected));

                            if (connected) {
                                // The poor check compares now with the time stored for the
                                // previous result, because the time is only updated after this
                                // branch. A previous result at 10000 ms and this one at 14000 ms
                                // gives 4000 > 3000, so the state becomes POOR_CONNECTIVITY.
                                if (connectivityModel.isPoorConnectivity()) {
                                    connectivityModel.updateConnectivityState(ConnectivityModel.State.POOR_CONNECTIVITY);
                                    AxisLogger.instance().d("Connectivity Manager: result poor connectivity");
                                } else {
                                    connectivityModel.updateConnectivityState(ConnectivityModel.State.CONNECTED);
                                }
                            } else {
                                AxisLogger.instance().d("Connectivity Manager: result disconnected");
                                connectivityModel.updateConnectivityState(ConnectivityModel.State.DISCONNECTED);
                            }
                            // Stored after the state update so that the next result's poor check
                            // measures the gap between two results.
                            connectivityModel.setResponseTimeMillis(Calendar.getInstance().getTimeInMillis());
                        },
                        throwable -> AxisLogger.instance().e("Internet changes could not be identified", throwable))
        );
    }

    /**
     * This also stops the network observer started in the constructor, and nothing here restarts
     * it. observeInternet can still be called again afterwards.
     */
    public void clearSubscriptions() {
        // clear() instead of dispose() so that new subscriptions can still be added afterwards
        internetLookupDisposables.clear();
    }

    /**
     * Runs a one-shot check on the io scheduler and delivers the result on the main thread. Unlike
     * observeInternet, it does not write to the model.
     */
    public Single<Boolean> isInternetAvailable() {
        return ReactiveNetwork
                .checkInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void observeNetwork(@NonNull Context context) {
        internetLookupDisposables.add(ReactiveNetwork
                .observeNetworkConnectivity(context)
                .compose(RxUtils.Observables.setSchedulers())
                .subscribe(connectivity -> {
                    // Type is written before state, so a subscriber of the state relay already
                    // reads the matching type from getType.
                    updateConnectionType(connectivity.type());
                    updateConnectionState(connectivity.state());
                }, throwable -> AxisLogger.instance().e("Connection changes could not be identified", throwable)));
    }

    private void updateConnectionState(@NonNull NetworkInfo.State state) {
        switch (state) {
            case CONNECTED:
                connectivityModel.updateConnectivityState(ConnectivityModel.State.CONNECTED);
                break;
            case DISCONNECTED:
            case DISCONNECTING:
            case SUSPENDED:
                connectivityModel.updateConnectivityState(ConnectivityModel.State.DISCONNECTED);
                break;
            // CONNECTING and UNKNOWN land here and leave the model's state as it was.
            default:
                AxisLogger.instance().d("Connectivity Manager: state unrecognised");
                break;
        }
    }

    private void updateConnectionType(int type) {
        switch (type) {
            case android.net.ConnectivityManager.TYPE_MOBILE:
                connectivityModel.updateConnectivityType(ConnectivityModel.Type.MOBILE);
                break;
            case android.net.ConnectivityManager.TYPE_WIFI:
                connectivityModel.updateConnectivityType(ConnectivityModel.Type.WIFI);
                break;
            // Any type other than mobile or Wi-Fi maps to UNKNOWN.
            default:
                connectivityModel.updateConnectivityType(ConnectivityModel.Type.UNKNOWN);
                break;
        }
    }
}
