/*
 * Relays a SeriesDetailResp or its error to an OnRespListener without examining the response.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.SeriesDetailResp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class SeriesDetailCallback extends ApiObserver<SeriesDetailResp> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    SeriesDetailCallback(HboApiDelegateImpl api,
                         CompositeDisposable disposables,
                         OnRespListener listener) {
        // The CompositeDisposable goes to ApiObserver, and the api reference and the listener are
        // stored as final fields that are set once here.
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(SeriesDetailResp resp) {
        listener.onSuccess(resp);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
