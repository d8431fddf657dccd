/*
 * Reports the result of a parental control update, an UpdateParentalControlResp, or its error, to
 * an OnRespListener without reading any field of the response.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.UpdateParentalControlResp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class ParentalControlCallback extends ApiObserver<UpdateParentalControlResp> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    ParentalControlCallback(HboApiDelegateImpl api,
                            CompositeDisposable disposables,
                            OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(UpdateParentalControlResp resp) {
        listener.onSuccess(resp);
    }

    @Override
    public void handleError(Throwable e) {
        // The error is passed on untouched; this class does no mapping of status or message.
        listener.onError(e);
    }
}
