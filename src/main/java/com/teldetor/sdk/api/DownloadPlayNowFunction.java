/*
 * Runs once a response arrives. It fetches the continue-watch list for the downloaded task's
 * content using the user's session, partner and operator, then lets PlayNowMapper mark the task as
 * played now and emit a fixed status string.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.greendao.DownloadTaskBean;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class DownloadPlayNowFunction implements Function<NormalResponse, ObservableSource<String>> {
    final HboApi api;
    final UserInfo info;
    final DownloadTaskBean task;

    DownloadPlayNowFunction(HboApi a, UserInfo u, DownloadTaskBean t) {
        api = a;
        info = u;
        task = t;
    }

    @Override
    public ObservableSource<String> apply(NormalResponse normalResponse) throws Exception {
        // Language is fixed to "en", and the fetch is subscribed on the io scheduler so the
        // network call stays off the caller's thread.
        return api.getContinueWatchList(info.getSessionToken(),
                info.getChannelPartnerID(),
                info.getOperatorID(),
                task.getContentId(),
                "en").subscribeOn(Schedulers.io())
                .map(new PlayNowMapper(this));
    }
}
