/*
 * Observer for parental control requests. A success is cached under "parental_controls" and passed
 * to the listener; on failure, any cached copy is delivered as a success instead of the error.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.ParentalControlResp;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.utils.HboSpUtils;

import io.reactivex.disposables.CompositeDisposable;

class ParentalControlObserver extends ApiObserver<ParentalControlResp> {
    final HboApiDelegateImpl owner;
    final OnRespListener listener;

    ParentalControlObserver(HboApiDelegateImpl owner, CompositeDisposable composite, OnRespListener listener) {
        super(composite);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void handleResult(ParentalControlResp parentalControlResp) {
        HboSpUtils.putObject("parental_controls", parentalControlResp);
        this.listener.onSuccess(parentalControlResp);
    }

    @Override
    public void handleError(Throwable t) {
        // The cached copy may be older than this request. Once clearLoginMessage has removed the
        // key, errors reach the listener.
        ParentalControlResp savedResp = (ParentalControlResp) HboSpUtils.getObject("parental_controls");
        if (savedResp != null) {
            this.listener.onSuccess(savedResp);
        } else {
            this.listener.onError(t);
        }
    }
}
