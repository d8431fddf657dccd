/*
 * Static RxJava 1 transformers that plug into a chain with compose(). Most concerns come in
 * Observable, Single and Completable forms so each chain type gets the same handling. They log
 * errors, move work to the io scheduler with delivery on the Android main thread, run a callback
 * when a stream ends, and turn a Retrofit Response into its body or an AxisApiException. The class
 * holds no state, and each call builds a new transformer.
 */
package axis.android.sdk.client.rx;

import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.service.model.ServiceError;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class AppTransformers {

    private static final String TAG = AppTransformers.class.getName();
    /**
     * Appended to TAG, so every logged message reads as the class name followed by " error:".
     */
    private static final String LOG_ERROR_SUPPORT_TEXT = " error:";

    private AppTransformers() {
    }

    public static <T> Observable.Transformer<T, T> consumeError() {
        // doOnError only logs; the throwable still travels on to the subscriber, so an onError
        // handler is still needed downstream. The Single and Completable forms below behave the
        // same way.
        return observable -> observable.doOnError(throwable ->
                AxisLogger.instance().e(TAG, TAG + LOG_ERROR_SUPPORT_TEXT, throwable));
    }

    public static <T> Single.Transformer<T, T> consumeSingleError() {
        return observable -> observable.doOnError(throwable ->
                AxisLogger.instance().e(TAG, TAG + LOG_ERROR_SUPPORT_TEXT, throwable));
    }

    public static Completable.Transformer consumeCompletableError() {
        return observable -> observable.doOnError(throwable ->
                AxisLogger.instance().e(TAG, TAG + LOG_ERROR_SUPPORT_TEXT, throwable));
    }

    public static <T> Observable.Transformer<T, T> setSchedulers() {
        // subscribeOn sends the subscription, and so the upstream work, to the io pool. observeOn
        // then delivers every emission and terminal event on the main thread, and anything
        // composed after this transformer also runs there.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Single.Transformer<T, T> setSingleSchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Completable.Transformer setCompletableSchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, Void> mapToVoid() {
        // Every item becomes null, so only the count and timing of events remain, for callers that
        // care only that something happened.
        return observable -> observable.map(v -> null);
    }

    public static <T> Observable.Transformer<T, T> cleanUp(Action action) {
        // The action runs on onError or on onCompleted, whichever ends the stream, but not when
        // the subscriber unsubscribes first.
        return observable -> observable
                .doOnError(throwable -> action.call())
                .doOnCompleted(action::call);
    }

    /**
     * Supplementary transformer which will either complete stream with body or will give an error with server returned
     * error instead of just an empty body.
     * <p>
     * This transformer assumes that if there's an error body and it's in correct format it'll parse error from it.
     * You should do custom handling of the error body if that's not desired.
     *
     * @param <T> response body type.
     */
    public static <T> Observable.Transformer<Response<T>, T> unWrapResponseWithErrorOnStream() {
        // Each response has three outcomes: a non-null body is emitted; otherwise an error body is
        // parsed into an AxisApiException carrying the parsed ServiceError and the HTTP status
        // code; otherwise a single null item is emitted.
        return observable -> observable.flatMap(response -> {
            T body = response.body();
            if (body != null) {
                return Observable.just(body);
            }

            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    // string() reads the whole OkHttp body at once; a failure while reading lands
                    // in the IOException branch below.
                    ServiceError serviceError = ApiHandler.getServiceError(errorBody.string());
                    AxisServiceError errorResponse = new AxisServiceError(serviceError, response.raw().code());
                    // When parsing yields no ServiceError, the exception message falls back to a
                    // fixed text, but the status code is still kept in errorResponse.
                    return Observable.error(new AxisApiException(serviceError != null
                            ? serviceError.getMessage() : "unWrapResponseWithErrorOnStream null serviceError",
                            errorResponse));
                } catch (IOException e) {
                    AxisLogger.instance().e(TAG, "unWrapResponse", e);
                    // The read failure itself is logged and sent downstream without being wrapped.
                    return Observable.error(e);
                }
            }
            // Reached when both body and error body are null, for example a successful response
            // with no content; RxJava 1 allows this null item, so subscribers must handle it.
            return Observable.just(null);
        });
    }

    /**
     * Transformer which unsubscribe observer on first Next event
     */
    public static <T> Observable.Transformer<T, T> unSubscribeOnFirst() {
        // take(1) passes the first item, then completes and unsubscribes from upstream; an empty
        // source just completes.
        return observable -> observable.take(1);
    }
}
