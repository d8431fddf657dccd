/*
 * Forwards a SearchResultBean or an error to an OnRespListener unchanged. No count or emptiness
 * check is made on the result.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.SearchResultBean;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class SearchResultCallback extends ApiObserver<SearchResultBean> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    SearchResultCallback(HboApiDelegateImpl api,
                         CompositeDisposable disposables,
                         OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(SearchResultBean searchResultBean) {
        listener.onSuccess(searchResultBean);
    }

    @Override
    public void handleError(Throwable e) {
        // Errors keep their original type when they reach the listener, so callers can test for
        // HttpException directly.
        listener.onError(e);
    }
}
