/*
 * Forwards a season-detail reply to the download-URL request, reusing the user and caller listener
 * held by the parent ContentDetailListener; errors are reported against the episode's content id.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.SeriesDetailResp;
import com.teldetor.sdk.listener.OnRespListener;

class SeriesDetailListener implements OnRespListener<SeriesDetailResp> {
    final ContentDetailListener parent;
    final ContentBean contentBean;

    SeriesDetailListener(ContentDetailListener parent, ContentBean contentBean) {
        this.parent = parent;
        this.contentBean = contentBean;
    }

    @Override
    public void onSuccess(SeriesDetailResp resp) {
        // The content bean here is the fetched episode detail passed in by the parent, not the
        // parent's own contentBean.
        parent.downloadApi.requestDownloadUrl(parent.userInfo, contentBean, resp, parent.listener);
    }

    @Override
    public void onError(Throwable error) {
        parent.listener.onCallDownloadApiError(contentBean.getContentId(), error);
    }
}
