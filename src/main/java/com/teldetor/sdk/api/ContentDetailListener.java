/*
 * Continues the download start once content detail arrives by looking up the season detail of the
 * content's series. It hands over a SeriesDetailListener, which reads this object's delegate, user
 * and listener to carry on to the download-URL step.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;

class ContentDetailListener implements OnRespListener<ContentBean> {
    final HboDownloadDelegateImpl downloadApi;
    final UserInfo userInfo;
    final String language;
    final OnStartDownloadApiListener listener;
    final ContentBean contentBean;

    ContentDetailListener(HboDownloadDelegateImpl downloadApi, UserInfo userInfo, String language, OnStartDownloadApiListener listener, ContentBean contentBean) {
        this.downloadApi = downloadApi;
        this.userInfo = userInfo;
        this.language = language;
        this.listener = listener;
        this.contentBean = contentBean;
    }

    @Override
    public void onSuccess(ContentBean content) {
        // The season argument is the season number prefixed with "S", so season 3 becomes "S3".
        // The ids come from the fetched content, not from the constructor's contentBean.
        downloadApi.apiDelegate.getTvSeriesDetail(
                content.getTvseriesId(),
                "S" + content.getSeasonNumber(),
                userInfo.getSessionToken(),
                userInfo.getChannelPartnerID(),
                "0",
                language,
                new SeriesDetailListener(this, content));
    }

    @Override
    public void onError(Throwable error) {
        listener.onCallDownloadApiError(contentBean.getContentId(), error);
    }
}
