/*
 * Receives the URL the caller picked from a download-URL reply and creates the download task from
 * it, taking the series detail, user and listener from the parent DownloadUrlListener.
 */
package com.teldetor.sdk.api;

import android.text.TextUtils;

import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.listener.DownloadUrlSelector;

class UrlChoiceListener implements DownloadUrlSelector {
    final DownloadUrlListener parent;
    final DownloadUrlRsp downloadUrlRsp;

    UrlChoiceListener(DownloadUrlListener parent, DownloadUrlRsp downloadUrlRsp) {
        this.parent = parent;
        this.downloadUrlRsp = downloadUrlRsp;
    }

    @Override
    public void downloadSelect(String url) {
        // An empty or null choice does nothing, so no task is created and no error is reported.
        if (!TextUtils.isEmpty(url)) {
            // A URL counts as the tablet variant when it appears among the tablet map's values;
            // any other non-empty URL is treated as not tablet.
            boolean isTablet = downloadUrlRsp.getDownloadURLs_TABLET().values().contains(url);
            parent.downloadApi.createDownloadTask(parent.userInfo,
                    parent.contentBean,
                    parent.seriesDetail,
                    url,
                    isTablet,
                    downloadUrlRsp.getStreamSizeInByte(),
                    downloadUrlRsp.getLicenseURLs().getWidevine(),
                    downloadUrlRsp.getAdvisoryThemeUrl(),
                    parent.listener);
        }
    }
}
