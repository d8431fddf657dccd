/*
 * Factories for subscribers and observers that react only to errors, or to nothing, so a caller
 * can subscribe to a stream for its side effects without writing empty callbacks. The top-level
 * methods build RxJava 1 subscribers that take an RxJava 1 action. Each nested class builds the
 * disposable RxJava 2 counterpart for one source type and takes the SDK's own Action1. In every
 * listenToError variant only the error signal reaches the callback, and values, success and
 * completion are dropped. Every doNothingOnError variant drops all signals, errors included, so a
 * failure in the stream is neither reported nor rethrown.
 */
package axis.android.sdk.common.rx;

import androidx.annotation.NonNull;

import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import rx.Subscriber;
import rx.functions.Action1;

public final class CommonSubscribers {

    private CommonSubscribers() { }

    /**
     * The callback is captured but not checked, so a null onError only fails with a
     * NullPointerException once an error actually arrives.
     */
    public static <T> Subscriber<T> listenToError(Action1<Throwable> onError) {
        return new Subscriber<T>() {
            @Override
            public void onNext(T t) {

            }

            @Override
            public void onError(Throwable e) {
                // Runs on whichever thread delivers the error; after it returns the stream has
                // terminated and no further signals arrive.
                onError.call(e);
            }

            @Override
            public void onCompleted() {

            }
        };
    }

    /**
     * Creates a fresh subscriber on each call, so each subscription gets its own instance and its
     * own unsubscribe state.
     */
    public static <T> Subscriber<T> doNothingOnError() {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(T t) {

            }
        };
    }

    /**
     * Flowable variants; a DisposableSubscriber by default requests an unbounded number of items
     * when it starts, so these never apply backpressure, and the returned object can be disposed
     * to cancel the upstream.
     */
    public static final class Flowables {

        private Flowables() {
        }

        public static <T> DisposableSubscriber<T> listenToError(final axis.android.sdk.common.objects.functional.Action1<Throwable> onError) {
            return new DisposableSubscriber<T>() {
                @Override
                public void onNext(T t) {

                }

                @Override
                public void onError(Throwable e) {
                    onError.call(e);
                }

                @Override
                public void onComplete() {

                }
            };
        }

        public static <T> DisposableSubscriber<T> doNothingOnError() {
            return new DisposableSubscriber<T>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(T t) {

                }
            };
        }
    }

    /**
     * A Maybe ends with exactly one of onSuccess, onComplete or onError, so listenToError here
     * fires at most once and only on failure.
     */
    public static final class Maybes {

        private Maybes() {}

        public static <T> DisposableMaybeObserver<T> listenToError(final axis.android.sdk.common.objects.functional.Action1<Throwable> onError) {
            return new DisposableMaybeObserver<T>() {
                @Override
                public void onSuccess(T t) {

                }

                @Override
                public void onError(Throwable e) {
                    onError.call(e);
                }

                @Override
                public void onComplete() {

                }
            };
        }

        public static <T> DisposableMaybeObserver<T> doNothingOnError() {
            return new DisposableMaybeObserver<T>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onSuccess(T t) {

                }
            };
        }
    }

    /**
     * Observable variants; the returned DisposableObserver can be disposed to stop receiving
     * signals, after which neither callback runs.
     */
    public static final class Observables {

        private Observables() {
        }

        public static <T> DisposableObserver<T> listenToError(final axis.android.sdk.common.objects.functional.Action1<Throwable> onError) {
            return new DisposableObserver<T>() {
                @Override
                public void onNext(T t) {

                }

                @Override
                public void onError(Throwable e) {
                    onError.call(e);
                }

                @Override
                public void onComplete() {

                }
            };
        }

        public static <T> DisposableObserver<T> doNothingOnError() {
            return new DisposableObserver<T>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(T t) {

                }
            };
        }
    }

    /**
     * A Completable carries no values, so these observers only have completion and error to
     * handle.
     */
    public static final class Completables {

        private Completables() {
        }

        public static DisposableCompletableObserver listenToError(final axis.android.sdk.common.objects.functional.Action1<Throwable> onError) {
            return new DisposableCompletableObserver() {
                @Override
                public void onError(Throwable e) {
                    onError.call(e);
                }

                @Override
                public void onComplete() {

                }
            };
        }

        public static DisposableCompletableObserver doNothingOnError() {
            return new DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            };
        }
    }

    /**
     * Single variants; unlike the other types there is no completion callback, since a Single ends
     * in either a value or an error.
     */
    public static final class Singles {

        private Singles() {
        }

        public static <T> DisposableSingleObserver<T> listenToError(final axis.android.sdk.common.objects.functional.Action1<Throwable> onError) {
            return new DisposableSingleObserver<T>() {
                @Override
                public void onSuccess(T t) {

                }

                @Override
                public void onError(Throwable e) {
                    onError.call(e);
                }
            };
        }

        public static <T> DisposableSingleObserver<T> doNothingOnError() {
            return new DisposableSingleObserver<T>() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onSuccess(T t) {

                }
            };
        }

        /**
         * Each callback is invoked at most once, and only one of the two runs, because a Single
         * signals either a value or an error. Both actions are marked non-null because neither
         * call is guarded.
         */
        public static <T> DisposableSingleObserver<T> listenToSuccessAndError(
                @NonNull final axis.android.sdk.common.objects.functional.Action1<T> onSuccess,
                @NonNull final axis.android.sdk.common.objects.functional.Action1<Throwable> onError) {
            return new DisposableSingleObserver<T>() {
                @Override
                public void onSuccess(T t) {
                    onSuccess.call(t);
                }

                @Override
                public void onError(Throwable e) {
                    onError.call(e);
                }
            };
        }
    }
}
