/*
 * Relays a full LiveResp or an error to an OnRespListener. Unlike LiveResultCallback, it makes no
 * null check on the response.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.LiveResp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class LiveCallback extends ApiObserver<LiveResp> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    LiveCallback(HboApiDelegateImpl api,
                 CompositeDisposable disposables,
                 OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(LiveResp liveResp) {
        listener.onSuccess(liveResp);
    }

    @Override
    public void handleError(Throwable e) {
        // Errors are forwarded with their original type and message.
        listener.onError(e);
    }
}
