/*
 * Passes a NormalResponse or an error from ApiObserver to an OnRespListener with no checks.
 * NormalResponseSubscriber behaves the same way.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class NormalResponseCallback extends ApiObserver<NormalResponse> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    NormalResponseCallback(HboApiDelegateImpl api,
                           CompositeDisposable disposables,
                           OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(NormalResponse response) {
        // No field of the response is examined, so any response object is reported as success.
        listener.onSuccess(response);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
