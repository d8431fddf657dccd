/*
 * Adapts ApiObserver's result and error hooks to an OnRespListener. It unwraps the classification
 * response so the listener receives only the first result's classification levels.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.ClassificationBean;
import com.teldetor.sdk.bean.response.ClassificationLevel;
import com.teldetor.sdk.bean.response.ClassificationResp;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.api2.ApiObserver;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

class ClassificationListener extends ApiObserver<ClassificationResp> {
    final OnRespListener listener;
    final HboApiDelegateImpl api;

    ClassificationListener(HboApiDelegateImpl api,
                                  CompositeDisposable compositeDisposable,
                                  OnRespListener listener) {
        super(compositeDisposable);
        this.listener = listener;
        this.api = api;
    }

    @Override
    public void handleResult(ClassificationResp classificationResp) {
        // getResults() is used without a null check, so a null list throws here instead of
        // reaching the listener.
        List<ClassificationBean> resultsBeans = classificationResp.getResults();
        // An empty result list triggers neither onSuccess nor onError, so the caller gets no
        // callback; results after the first are ignored.
        if (resultsBeans.size() > 0) {
            List<ClassificationLevel> levelList = resultsBeans.get(0).getClassification();
            listener.onSuccess(levelList);
        }
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
