/*
 * Forwards the download URL response or its error to an OnRespListener. Unlike
 * PlaybackUrlCallback, it examines no status code in the response.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class DownloadUrlCallback extends ApiObserver<DownloadUrlRsp> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    DownloadUrlCallback(HboApiDelegateImpl api,
                        CompositeDisposable disposables,
                        OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    /**
     * Retrieve DownloadUrlResponse
     *
     * @param resp {@link DownloadUrlRsp}
     */
    @Override
    public void handleResult(DownloadUrlRsp resp) {
        listener.onSuccess(resp);
    }

    @Override
    public void handleError(Throwable e) {
        // Errors reach the listener exactly as ApiObserver passed them, with no mapping of codes
        // or messages.
        listener.onError(e);
    }
}
