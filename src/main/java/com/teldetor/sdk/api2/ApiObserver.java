/*
 * An RxJava observer base that hands each emitted item to handleResult and turns every error into
 * a retrofit HttpException before passing it to handleError. The error text comes from
 * HboExceptionParserUtils, and toHttpException maps it to a status code, building the exception
 * through ErrorResponseFactory. Each subscription is added to the CompositeDisposable supplied at
 * construction, so disposing that container cancels it. Completion is ignored, so subclasses only
 * react to results and errors.
 */
package com.teldetor.sdk.api2;

import com.teldetor.sdk.utils.HboExceptionParserUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class ApiObserver<T> implements Observer<T> {
    
    /**
     * Owned and created by the caller; a null container would throw NullPointerException when
     * onSubscribe adds to it.
     */
    private CompositeDisposable disposables;
    
    public ApiObserver(CompositeDisposable disposables) {
        this.disposables = disposables;
    }
    
    @Override
    public void onComplete() {
    
    }
    
    public abstract void handleResult(T result);
    
    public abstract void handleError(Throwable throwable);
    
    
    
    @Override
    public void onError(Throwable e) {
        // Errors that were not HTTP failures also reach handleError as an HttpException, with a
        // code chosen only from the extracted message text.
        HttpException httpException = toHttpException(HboExceptionParserUtils.getHttpExceptionMessage(e));
        handleError(httpException);
    }
    
    @Override
    public void onNext(T t) {
        handleResult(t);
    }
    
    @Override
    public void onSubscribe(Disposable d) {
        disposables.add(d);
    }
    
    /**
     * Matches the exact, case-sensitive message. For example, "User Download Limit Reached" gives
     * 403. A message with one extra space falls to the default 400. A null message makes the
     * string switch throw NullPointerException.
     */
    public static HttpException toHttpException(String errorMsg) {
        HttpException httpException;
        switch (errorMsg) {
            case "Invalid Session Token":
            case "EV - Invalid Session Token":
                httpException = ErrorResponseFactory.createHttpException(401, errorMsg);
                break;
            case "User Download Limit Reached":
                httpException = ErrorResponseFactory.createHttpException(403, errorMsg);
                break;
            case "Movie does not exist":
            case "TV Episode does not exist":
            case "TV Season does not exist":
                httpException = ErrorResponseFactory.createHttpException(404, errorMsg);
                break;
            case "Media content is currently downloading in current user device":
                httpException = ErrorResponseFactory.createHttpException(405, errorMsg);
                break;
            case "Media content is already downloaded in current user device":
                httpException = ErrorResponseFactory.createHttpException(408, errorMsg);
                break;
            case "Insufficient storage space":
                httpException = ErrorResponseFactory.createHttpException(410, errorMsg);
                break;
            case "Media content has been downloaded twice this month":
                httpException = ErrorResponseFactory.createHttpException(402, errorMsg);
                break;
            case "EV - Exceeded maximum device allowed to be registered":
                httpException = ErrorResponseFactory.createHttpException(411, errorMsg);
                break;
            // Any message not listed above, including an empty one, is reported as 400.
            default:
                httpException = ErrorResponseFactory.createHttpException(400, errorMsg);
                break;
        }
        return httpException;
    }
}
