/*
 * Forwards the outcome of an account info request to an OnRespListener. A parsed AccountInfoBean
 * goes to onSuccess and any error goes to onError, both unchanged.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.AccountInfoBean;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class AccountInfoCallback extends ApiObserver<AccountInfoBean> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    AccountInfoCallback(HboApiDelegateImpl api,
                        CompositeDisposable disposables,
                        OnRespListener listener) {
        // Only the disposables reach ApiObserver; the api reference and the listener stay on this
        // instance.
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(AccountInfoBean accountInfoBean) {
        listener.onSuccess(accountInfoBean);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
