/*
 * Checks the code inside a PlaybackUrlBean before reporting it. Codes 403, 407 and 406 are turned
 * into an error, and any other code counts as success.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.api2.ErrorResponseFactory;
import com.teldetor.sdk.bean.response.PlaybackUrlBean;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.disposables.CompositeDisposable;

class PlaybackUrlCallback extends ApiObserver<PlaybackUrlBean> {

    final HboApiDelegateImpl api;
    final OnRespListener listener;

    PlaybackUrlCallback(HboApiDelegateImpl api,
                        CompositeDisposable disposables,
                        OnRespListener listener) {
        super(disposables);
        this.api = api;
        this.listener = listener;
    }

    /**
     * Retrieve PlaybackUrlBean
     *
     * @param playbackUrlBean {@link PlaybackUrlBean}
     */
    @Override
    public void handleResult(PlaybackUrlBean playbackUrlBean) {
        // Every rejected code is reported as a 406 HttpException. For example, a bean with code
        // 403 reaches onError as 406 with the session limit message, while a bean with any other
        // code, 0 included, goes to onSuccess.
        if (playbackUrlBean.getCode() != 403 && playbackUrlBean.getCode() != 407 && playbackUrlBean.getCode() != 406) {
            listener.onSuccess(playbackUrlBean);
        } else {
            listener.onError(ErrorResponseFactory.createHttpException(406, "Number of playing session is exceed"));
        }
    }

    @Override
    public void handleError(Throwable e) {
        listener.onError(e);
    }
}
