/*
 * Forwards a single WatchListBean result, or an error, to an OnRespListener. WatchListsCallback
 * does the same for the WatchListsResponse type.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.WatchListBean;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class WatchListCallback extends ApiObserver<WatchListBean> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    WatchListCallback(HboApiDelegateImpl api,
                      CompositeDisposable disposables,
                      OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(WatchListBean watchListBean) {
        // The bean reaches onSuccess exactly as delivered, with no null or content check.
        listener.onSuccess(watchListBean);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
