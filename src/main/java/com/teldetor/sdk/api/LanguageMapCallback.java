/*
 * Forwards a map from Integer keys to lists of LanguageMapBean, or an error, to an OnRespListener
 * without touching the map's contents.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

class LanguageMapCallback extends ApiObserver<Map<Integer, List<LanguageMapBean>>> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    LanguageMapCallback(HboApiDelegateImpl api,
                        CompositeDisposable disposables,
                        OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void handleResult(Map<Integer, List<LanguageMapBean>> listMap) {
        // The whole map goes through in one call, so an empty map or empty lists are still
        // reported as success.
        listener.onSuccess(listMap);
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
