package com.obmemex.nowtv.nmaf.ui.hbo;

import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.TrackBean;

import java.util.List;

/**
 * Results of the partner player calls made through {@link HBOHelper}.
 */
public interface HBOPlayerCallback {
    /**
     * The player's audio and subtitle tracks, labelled with their display names.
     */
    void updateAudioAndSubtitle(List<TrackBean> audioTrackBeans, List<TrackBean> allSubTxtBeans);

    void onGetPlaybackUrlSuccess(PlayBackBean playBackBean);

    void onGetPlaybackUrlFailed(Throwable e);
}
