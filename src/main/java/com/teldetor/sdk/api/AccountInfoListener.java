/*
 * Receives the account-info reply while a download is starting and hands control to a
 * download-count check. The DownloadLimitListener it creates reads this object's fields, so it
 * reuses the same delegate, user, content id and caller listener.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.response.AccountInfoBean;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;

class AccountInfoListener implements OnRespListener<AccountInfoBean> {
    final HboDownloadDelegateImpl downloadApi;
    final UserInfo userInfo;
    final OnStartDownloadApiListener listener;
    final String contentId;

    AccountInfoListener(HboDownloadDelegateImpl downloadApi, UserInfo userInfo, String contentId, OnStartDownloadApiListener listener) {
        this.downloadApi = downloadApi;
        this.userInfo = userInfo;
        this.contentId = contentId;
        this.listener = listener;
    }

    @Override
    public void onSuccess(AccountInfoBean infoBean) {
        // The limit is captured here and carried to the next step, which compares it with the
        // user's current download total.
        int downloadLimit = infoBean.getDownloadLimit();
        downloadApi.apiDelegate.listMyDownloads(
                userInfo.getSessionToken(),
                userInfo.getChannelPartnerID(),
                "0",
                "en",
                new DownloadLimitListener(this, downloadLimit));
    }

    @Override
    public void onError(Throwable error) {
        listener.onCallDownloadApiError(contentId, error);
    }
}
