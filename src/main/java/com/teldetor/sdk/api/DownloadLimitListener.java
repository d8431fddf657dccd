/*
 * Checks the user's current download count against the limit captured from account info. It then
 * either continues to the content search or reports a limit error, reading all shared state
 * through the parent AccountInfoListener.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.DownloadTaskResponse;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.api2.ErrorResponseFactory;

class DownloadLimitListener implements OnRespListener<DownloadTaskResponse> {
    final int downloadLimit;
    final AccountInfoListener parent;

    DownloadLimitListener(AccountInfoListener parent, int downloadLimit) {
        this.parent = parent;
        this.downloadLimit = downloadLimit;
    }

    @Override
    public void onSuccess(DownloadTaskResponse response) {
        // The test is strictly less than. With a limit of 5, four existing downloads allow a new
        // one, but five are rejected with a 403-coded error.
        if (response.getTotalDownload() < downloadLimit) {
            parent.downloadApi.searchAndStart(parent.userInfo, parent.contentId, parent.listener);
        } else {
            parent.listener.onCallDownloadApiError(parent.contentId, ErrorResponseFactory.createHttpException(403, "User Download Limit Reached"));
        }
    }

    @Override
    public void onError(Throwable error) {
        parent.listener.onCallDownloadApiError(parent.contentId, error);
    }
}
