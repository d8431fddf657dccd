/*
 * Subscribes to a NormalResponse call whose result is ignored, since onSubscribe, onNext and
 * onComplete do nothing. Only an error reaches the caller, reported against the stored content's
 * id.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class NormalResponseObserver implements Observer<NormalResponse> {
    final HboDownloadDelegateImpl downloadApi;
    final OnStartDownloadApiListener listener;
    final ContentBean contentBean;

    NormalResponseObserver(HboDownloadDelegateImpl downloadApi, OnStartDownloadApiListener listener, ContentBean contentBean) {
        this.downloadApi = downloadApi;
        this.listener = listener;
        this.contentBean = contentBean;
    }

    /**
     * The Disposable is dropped, so this observer gives no way to cancel the call.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(NormalResponse response) {

    }

    @Override
    public void onError(Throwable e) {
        listener.onCallDownloadApiError(contentBean.getContentId(), e);
    }

    @Override
    public void onComplete() {

    }
}
