package axis.android.sdk.client.base.network;

import rx.Observable;

/**
 * Puts API calls to work on the io pool and delivers their results on the Android main thread.
 */
public final class RxUtils {

    private RxUtils() {
    }

    public static <T> Observable<T> inBackground(Observable<T> observable) {
        return observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static <T> io.reactivex.Observable<T> inBackgroundRx2(io.reactivex.Observable<T> observable) {
        return observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
