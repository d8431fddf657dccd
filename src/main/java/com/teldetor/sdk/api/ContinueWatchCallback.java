/*
 * Passes the list of ContinueWatchItem results, or a failure, straight through to an
 * OnRespListener. The list element type matches the ApiObserver type argument.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

class ContinueWatchCallback extends ApiObserver<List<ContinueWatchItem>> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    ContinueWatchCallback(HboApiDelegateImpl api,
                          CompositeDisposable disposables,
                          OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(List<ContinueWatchItem> continueWatchItems) {
        // The list is handed over as it is, so an empty list still counts as success rather than
        // as an error.
        listener.onSuccess(continueWatchItems);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
