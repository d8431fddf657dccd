/*
 * Handles the download-URL reply and refuses the download when the stream will not fit in usable
 * storage. Otherwise it asks the caller to pick a URL, passing a UrlChoiceListener that later
 * reads this object's fields to create the download task. Errors from the request are reported
 * against the content id.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.bean.response.SeriesDetailResp;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;
import com.teldetor.sdk.api2.ErrorResponseFactory;
import com.teldetor.sdk.utils.StorageUtils;

class DownloadUrlListener implements OnRespListener<DownloadUrlRsp> {
    final HboDownloadDelegateImpl downloadApi;
    final OnStartDownloadApiListener listener;
    final ContentBean contentBean;
    final UserInfo userInfo;
    final SeriesDetailResp seriesDetail;

    DownloadUrlListener(HboDownloadDelegateImpl downloadApi, OnStartDownloadApiListener listener, ContentBean contentBean, UserInfo userInfo, SeriesDetailResp seriesDetail) {
        this.downloadApi = downloadApi;
        this.listener = listener;
        this.contentBean = contentBean;
        this.userInfo = userInfo;
        this.seriesDetail = seriesDetail;
    }

    @Override
    public void onSuccess(DownloadUrlRsp downloadUrlRsp) {
        // Because the test is >=, a stream exactly equal to the free space is still refused; the
        // 410 code marks this storage failure for the caller.
        if (downloadUrlRsp.getStreamSizeInByte() >= StorageUtils.getUsableSpace()) {
            listener.onCallDownloadApiError(contentBean.getContentId(), ErrorResponseFactory.createHttpException(410, "Insufficient storage space"));
        } else {
            listener.onDownloadUrlChoice(contentBean, downloadUrlRsp, new UrlChoiceListener(this, downloadUrlRsp));
        }
    }

    @Override
    public void onError(Throwable error) {
        listener.onCallDownloadApiError(contentBean.getContentId(), error);
    }
}
