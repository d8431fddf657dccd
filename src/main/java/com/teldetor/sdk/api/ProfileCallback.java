/*
 * Forwards a ProfileResp or an error from the ApiObserver base straight to an OnRespListener.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.ProfileResp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class ProfileCallback extends ApiObserver<ProfileResp> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    ProfileCallback(HboApiDelegateImpl api,
                    CompositeDisposable disposables,
                    OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(ProfileResp resp) {
        // No field of the profile response is checked, so a response with any content is treated
        // as success.
        listener.onSuccess(resp);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
