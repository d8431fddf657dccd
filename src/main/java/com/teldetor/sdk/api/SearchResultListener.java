/*
 * Takes the search reply for a content id and starts the download for the first match through the
 * delegate's startByContentType, with the language fixed to "en". An empty or missing result list
 * becomes a 400-coded error reported against the requested content id.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.SearchResultBean;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;
import com.teldetor.sdk.api2.ErrorResponseFactory;

import java.util.List;

class SearchResultListener implements OnRespListener<SearchResultBean> {
    final HboDownloadDelegateImpl downloadApi;
    final UserInfo userInfo;
    final OnStartDownloadApiListener listener;
    final String contentId;


    SearchResultListener(HboDownloadDelegateImpl downloadApi, UserInfo userInfo, OnStartDownloadApiListener listener, String contentId) {
        this.downloadApi = downloadApi;
        this.userInfo = userInfo;
        this.listener = listener;
        this.contentId = contentId;
    }

    @Override
    public void onSuccess(SearchResultBean resultBean) {
        List<ContentBean> results = resultBean.getResults();
        if (results != null && results.size() > 0) {
            ContentBean contentBean = results.get(0);
            // A null first entry ends the chain quietly, with neither a download nor an error
            // callback.
            if (contentBean != null) {
                downloadApi.startByContentType(userInfo, contentBean, "en", listener);
            }
        } else {
            // This routes through onError, so the failure is reported with the original content id
            // like any request error.
            onError(ErrorResponseFactory.createHttpException(400, "Unknown Error: can't get content by contentId"));
        }
    }

    @Override
    public void onError(Throwable error) {
        listener.onCallDownloadApiError(contentId, error);
    }
}
