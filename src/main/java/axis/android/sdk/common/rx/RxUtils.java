/*
 * Reusable transformers, applied through compose(), that give each RxJava 2 source type the same
 * threading and the same terminal cleanup. setSchedulers subscribes on the io scheduler and
 * delivers signals on the Android main thread, so downstream operators and the subscriber run on
 * the main thread. cleanUp attaches an action to the terminal signals. It does not fire on
 * disposal, so a stream disposed before it ends never runs the action.
 */
package axis.android.sdk.common.rx;

import axis.android.sdk.common.objects.functional.Action;

import io.reactivex.CompletableTransformer;
import io.reactivex.FlowableTransformer;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx utils class.
 */
public class RxUtils {

    private RxUtils() {
    }

    public static final class Maybes {

        private Maybes() {
        }

        public static <T> MaybeTransformer<T, T> setSchedulers() {
            return maybe -> maybe
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        public static <T> MaybeTransformer<T, T> cleanUp(final Action action) {
            return o -> o
                    .doOnError(throwable -> action.call())
                    .doOnComplete(action::call);
        }
    }

    public static final class Flowables {
        private Flowables() {
        }

        public static <T> FlowableTransformer<T, T> setSchedulers() {
            return observable -> observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * The action runs on the thread that delivers the terminal signal at this point of the
         * chain, so composing cleanUp after setSchedulers makes it run on the main thread.
         */
        public static <T> FlowableTransformer<T, T> cleanUp(final Action action) {
            return o -> o
                    .doOnError(throwable -> action.call())
                    .doOnComplete(action::call);
        }
    }

    public static final class Observables {
        private Observables() {
        }

        public static <T> ObservableTransformer<T, T> setSchedulers() {
            return observable -> observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        public static <T> ObservableTransformer<T, T> cleanUp(final Action action) {
            return o -> o
                    .doOnError(throwable -> action.call())
                    .doOnComplete(action::call);
        }
    }

    public static final class Singles {
        private Singles() {
        }

        /**
         * subscribeOn decides where the subscription and the source's work start; observeOn moves
         * every later signal to the main thread.
         */
        public static <T> SingleTransformer<T, T> setSchedulers() {
            return observable -> observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * A Single never completes, so success takes the place of completion here and the action
         * runs exactly once on either outcome.
         */
        public static <T> SingleTransformer<T, T> cleanUp(final Action action) {
            return o -> o
                    .doOnError(throwable -> action.call())
                    .doOnSuccess(t -> action.call());
        }
    }

    public static final class Completables {
        private Completables() {
        }

        public static CompletableTransformer setSchedulers() {
            return observable -> observable.subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread());
        }

        public static CompletableTransformer cleanUp(final Action action) {
            return o -> o
                    .doOnError(throwable -> action.call())
                    .doOnComplete(action::call);
        }
    }
}
