/*
 * Passes a raw Retrofit Response, whose status and body are not examined here, or an error, to an
 * OnRespListener.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

class RawResponseCallback extends ApiObserver<Response> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    RawResponseCallback(HboApiDelegateImpl api,
                        CompositeDisposable disposables,
                        OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(Response response) {
        // The status code is not tested here, so any Response that reaches this method, non-2xx
        // included, is reported as success.
        listener.onSuccess(response);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
