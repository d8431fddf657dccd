/*
 * Delivers a single LiveResp.ResultsBean to an OnRespListener, and treats a null bean as a failure
 * rather than as a result.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.api2.ErrorResponseFactory;
import com.teldetor.sdk.bean.response.LiveResp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

import java.net.HttpURLConnection;

class LiveResultCallback extends ApiObserver<LiveResp.ResultsBean> {


    final HboApiDelegateImpl api;
    final OnRespListener listener;

    LiveResultCallback(HboApiDelegateImpl api,
                       CompositeDisposable disposables,
                       OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(LiveResp.ResultsBean resultsBean) {
        if (resultsBean != null) {
            listener.onSuccess(resultsBean);
        } else {
            // A null bean is turned into a 400 HttpException with a fixed message. That exception
            // is sent through the inherited onError rather than to the listener directly.
            onError(ErrorResponseFactory.createHttpException(HttpURLConnection.HTTP_BAD_REQUEST, "Unknown Error: get Live error."));
        }
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
