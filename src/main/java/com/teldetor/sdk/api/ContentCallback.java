/*
 * Relays a ContentBean result or an error from the ApiObserver base to the given OnRespListener,
 * without inspecting or changing either one.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class ContentCallback extends ApiObserver<ContentBean> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    ContentCallback(HboApiDelegateImpl api,
                    CompositeDisposable disposables,
                    OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(ContentBean contentBean) {
        // No null or field check is made here, so the listener receives the bean exactly as it was
        // delivered.
        listener.onSuccess(contentBean);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
