/*
 * Final step of the play-now chain: once the continue-watch list arrives, it marks the parent's
 * download task as played now through a new DownloadTrackerModel and emits "success".
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.download.DownloadTrackerModel;

import io.reactivex.functions.Function;

import java.util.List;

class PlayNowMapper implements Function<List<ContinueWatchItem>, String> {
    final DownloadPlayNowFunction parent;

    PlayNowMapper(DownloadPlayNowFunction p) {
        parent = p;
    }

    @Override
    public String apply(List<ContinueWatchItem> list) throws Exception {
        new DownloadTrackerModel().setPlayNow(parent.task.getContentId(), parent.info.getSessionToken(), parent
                .info.getChannelPartnerID(), parent.info.getOperatorID());
        return "success";
    }
}
