/*
 * Delivers a DeviceListResp, or the error that replaced it, to an OnRespListener. It adds no
 * checks of its own between ApiObserver and the listener.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.DeviceListResp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class DeviceListCallback extends ApiObserver<DeviceListResp> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    DeviceListCallback(HboApiDelegateImpl api,
                       CompositeDisposable disposables,
                       OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(DeviceListResp deviceListResp) {
        listener.onSuccess(deviceListResp);
    }

    @Override
    public void handleError(Throwable e) {
        // The throwable is forwarded unchanged, so the listener sees whatever type ApiObserver
        // handed over.
        listener.onError(e);
    }
}
