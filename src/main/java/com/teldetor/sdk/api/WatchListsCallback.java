/*
 * Relays a WatchListsResponse or a failure to an OnRespListener. It is the counterpart of
 * WatchListCallback for the WatchListsResponse type.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.WatchListsResponse;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class WatchListsCallback extends ApiObserver<WatchListsResponse> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    WatchListsCallback(HboApiDelegateImpl api,
                       CompositeDisposable disposables,
                       OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(WatchListsResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void handleError(Throwable e) {
        // The throwable is forwarded without wrapping, so the listener can test its type directly.
        listener.onError(e);
    }
}
