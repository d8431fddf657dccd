package axis.android.sdk.client.rx2;

import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.service.model.ServiceError;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * RxJava 2 counterparts of AppTransformers, applied via compose().
 */
public final class AppTransformersRx2 {

    private static final String TAG = AppTransformersRx2.class.getName();

    private AppTransformersRx2() {
    }

    public static <T> ObservableTransformer<T, T> setSchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> setSingleSchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The action runs on error or completion, not on dispose.
     */
    public static <T> ObservableTransformer<T, T> observableCleanUp(Action action) {
        return observable -> observable
                .doOnError(throwable -> action.call())
                .doOnComplete(action::call);
    }

    /**
     * On success the action runs after downstream has received the value. On error it runs before
     * the error is delivered.
     */
    public static <T> SingleTransformer<T, T> singleCleanUp(Action action) {
        return observable -> observable
                .doOnError(throwable -> action.call())
                .doAfterSuccess(s -> action.call());
    }

    /**
     * Supplementary transformer which will either complete stream with body or will give an error with server returned
     * error instead of just an empty body.
     *
     * This transformer assumes that if there's an error body and it's in correct format it'll parse error from it.
     * You should do custom handling of the error body if that's not desired.
     *
     * @param <T> response body type.
     */
    public static <T> ObservableTransformer<Response<T>, T> unWrapResponseWithErrorOnStream() {
        // A non-null body is emitted. Otherwise the error body, if present, becomes an
        // AxisApiException carrying the HTTP status code.
        return observable -> observable.flatMap(response -> {
            T body = response.body();
            if (body != null) {
                return Observable.just(body);
            }

            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    ServiceError serviceError = ApiHandler.getServiceError(errorBody.string());
                    AxisServiceError errorResponse = new AxisServiceError(serviceError, response.raw().code());
                    // The message is null when the error body does not parse into a ServiceError.
                    return Observable.error(new AxisApiException(serviceError != null ? serviceError.getMessage() : null,
                            errorResponse));
                } catch (IOException e) {
                    AxisLogger.instance().e(TAG, "unWrapResponse", e);
                    return Observable.error(e);
                }
            }
            // RxJava 2 forbids null items, so a response with neither body nor error body
            // completes without emitting.
            return Observable.empty();
        });
    }
}
