/*
 * Hands a DownloadTaskResponse, or a request failure, from the ApiObserver base to an
 * OnRespListener, unchanged in both cases.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.DownloadTaskResponse;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class DownloadTaskCallback extends ApiObserver<DownloadTaskResponse> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    DownloadTaskCallback(HboApiDelegateImpl api,
                         CompositeDisposable disposables,
                         OnRespListener listener) {
        // The caller's CompositeDisposable goes to the base class; this class itself keeps only
        // the api and listener references.
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(DownloadTaskResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
