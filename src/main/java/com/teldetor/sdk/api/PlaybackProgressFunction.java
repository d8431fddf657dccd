/*
 * Converts a playback progress event into a continue-watch report. It decides whether the item
 * counts as finished, then builds a ContinueWatchRequest through HboApi with the user's session
 * token. It sends the request via reportContinueWatch for the downloaded task, subscribing on the
 * io scheduler and observing on the Android main thread.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.request.ContinueWatchRequest;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.utils.TimeUtils;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class PlaybackProgressFunction implements Function<PlayBackBean, ObservableSource<String>> {
    final HboApi api;
    final UserInfo info;
    final DownloadTaskBean task;

    PlaybackProgressFunction(HboApi a, UserInfo u, DownloadTaskBean t) {
        api = a;
        info = u;
        task = t;
    }

    @Override
    public ObservableSource<String> apply(PlayBackBean response) throws Exception {
        String watchState;
        // within 30 seconds of the end counts as watched to the end
        if (response.getDuration() - response.getLastContinueWatchTime() <= 30000L) {
            // Snapping the position to the duration stores the resume point at the end: with a
            // duration of 3,600,000 and a position of 3,580,000 the gap is 20,000, which is at
            // most 30,000, so the position becomes 3,600,000 and the state is complete.
            response.setLastContinueWatchTime(response.getDuration());
            watchState = "complete";
        } else {
            // With a duration of 3,600,000 and a position of 3,500,000 the gap is 100,000, so the
            // position is kept and the state is incomplete.
            watchState = "incomplete";
        }
        // The resume time is formatted from the possibly snapped position, so the adjustment above
        // must come first.
        ContinueWatchRequest request = api.buildContinueWatchRequest(info,
                response,
                TimeUtils.parseToResumeTime(response.getLastContinueWatchTime()),
                watchState,
                info.getSessionToken());
        // The report call runs on the io scheduler, and its results are delivered to downstream
        // consumers on the main thread.
        return api.reportContinueWatch(HboSdk.getContext(), info, task, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
