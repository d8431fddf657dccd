/*
 * Runs download control on top of three collaborators: the DownloadTrackerImpl singleton for local
 * download state, DbUtils for stored tasks, and an HboApiDelegate for network calls. Pause,
 * restart and remove do nothing unless isLogin() reports a logged-in user. Starting a download is
 * a chain of asynchronous steps: account info, then content search, then episode detail for
 * episodes, then the download URL, then local task creation and server registration. Each step
 * passes this delegate, the UserInfo, the content and the caller's OnStartDownloadApiListener to a
 * listener object. The package-visible methods below are the entry points for those steps.
 */
package com.teldetor.sdk.api;

import android.net.Uri;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.SeriesDetailResp;
import com.teldetor.sdk.download.DbUtils;
import com.teldetor.sdk.download.DownloadModel;
import com.teldetor.sdk.download.DownloadTracker;
import com.teldetor.sdk.download.DownloadTrackerImpl;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;
import com.teldetor.sdk.utils.HboSpUtils;

import java.util.List;

public class HboDownloadDelegateImpl extends HboDownloadDelegate {

    /**
     * Built once per instance. The pause-all and remove-all paths call cancelAllRequest on it to
     * abort pending calls.
     */
    HboApiDelegate apiDelegate = new HboApiDelegate.Builder().build();
    private DownloadModel downloadModel = new DownloadModel();
    private DownloadTrackerImpl downloadTracker = DownloadTrackerImpl.getInstance();

    HboDownloadDelegateImpl() {
    }

    @Override
    public void pauseDownload(DownloadTaskBean downloadTaskBean) {

        if (!isLogin()) {
            return;
        }

        // The flag is cleared on the caller's bean before the tracker pauses the download.
        downloadTaskBean.setCanStartAuto(false);

        // A local variable named Uri hides the class of that name, so android.net.Uri must be
        // written in full in its own initializer.
        final Uri Uri = android.net.Uri.parse(downloadTaskBean.getUrl());
        downloadTracker.pauseDownload(Uri);
    }


    @Override
    public void restartDownload(DownloadTaskBean downloadTaskBean) {
        if (!isLogin()) {
            return;
        }

        downloadTracker.startDownload(downloadTaskBean);

    }


    @Override
    public void pauseAllDownload() {

        // Pending API requests are cancelled before the login check, so they are cancelled even
        // when no user is logged in. Only stopping the downloads requires a login.
        apiDelegate.cancelAllRequest();

        if (!isLogin()) {
            return;
        }

        HboSdk.getDownloadManager().stopDownloads();
    }


    @Override
    public void updateWatchTime(DownloadTaskBean downloadTaskBean) {

        // Unlike the other task operations, this one has no login check. The session token,
        // partner ID and profile ID come from the tracker, not from the bean.
        DownloadTrackerImpl downloadTracker = DownloadTrackerImpl.getInstance();
        DbUtils.watchDownload(android.net.Uri.parse(downloadTaskBean.getUrl()),
                downloadTracker.getSessionToken(),
                downloadTracker.getChannelPartnerID(),
                downloadTracker.getProfileId()
        );
    }


    @Override
    public void removeDownload(DownloadTaskBean downloadTaskBean) {

        if (!isLogin()) {
            return;
        }

        downloadTracker.removeDownload(downloadTaskBean);
    }

    @Override
    public int removeAllDownloads() {
        // There is no login check here. Requests are cancelled first, and the tracker's int result
        // is returned as it is.
        apiDelegate.cancelAllRequest();
        return DownloadTrackerImpl.getInstance().removeAllDownloads();
    }


    @Override
    public DownloadTaskBean findCompleteDownloadTaskByContentId(String contentId) {
        return DbUtils.findCompleteTasksByContentId(contentId);
    }

    @Override
    public DownloadTaskBean findActiveDownloadTaskByContentId(String contentId) {
        return DbUtils.findActivityDownloadTaskByContentId(contentId);
    }

    @Override
    public List<DownloadTaskBean> findExpiredDownloadTaskFromDb() {
        return DbUtils.findExpiredDownloadTask();
    }

    @Override
    public List<DownloadTaskBean> findNotExpiredDownloadTaskFromDb() {
        // Expiring-soon tasks come first, and expiring-late ones are appended to the same list.
        // The list DbUtils returns must therefore accept addAll.
        List<DownloadTaskBean> expiringSoonDownloadTask = DbUtils.findExpiringSoonDownloadTask();
        expiringSoonDownloadTask.addAll(DbUtils.findExpiringLateDownloadTask());
        return expiringSoonDownloadTask;
    }


    @Override
    public void addListener(DownloadTracker.DownloadTrackerCallback callback) {
        DownloadTrackerImpl.addListener(callback);
    }

    @Override
    public void removeListener(DownloadTracker.DownloadTrackerCallback callback) {
        DownloadTrackerImpl.removeListener(callback);
    }


    @Override
    public void startDownload(String contentId, OnStartDownloadApiListener downloadApiListener) {
        fetchAccountAndStart(contentId, downloadApiListener);

    }

    private void fetchAccountAndStart(String contentId, OnStartDownloadApiListener downloadApiListener) {

        // Precondition: a UserInfo must be stored under this key, because the cast and every call
        // below depend on it.
        UserInfo userInfo = (UserInfo) HboSpUtils.getObject("user_bean");

        apiDelegate.getAccountInfo(
                userInfo.getSessionToken(),
                userInfo.getChannelPartnerID(),
                "0",
                "en",
                new AccountInfoListener(this, userInfo, contentId, downloadApiListener)
        );
    }

    final void searchAndStart(UserInfo userInfo, String contentId, OnStartDownloadApiListener downloadApiListener) {
        apiDelegate.searchContentDetail(
                contentId,
                "en",
                new SearchResultListener(this, userInfo, downloadApiListener, contentId)
        );
    }

    void startByContentType(UserInfo userInfo,
                                    ContentBean bean,
                                    String language,
                                    OnStartDownloadApiListener downloadApiListener) {

        // Only the content type episode needs the episode detail request first. The match is case
        // sensitive. Any other type goes straight to requestDownloadUrl with null in place of
        // series detail.
        if (bean.getContentType().equals("episode")) {
            apiDelegate.getEpisodeDetail(
                    bean.getContentId(),
                    userInfo.getSessionToken(),
                    userInfo.getChannelPartnerID(),
                    "0",
                    language,
                    new ContentDetailListener(this, userInfo, language, downloadApiListener, bean)
            );
        } else {
            requestDownloadUrl(userInfo, bean, null, downloadApiListener);
        }
    }

    void requestDownloadUrl(UserInfo userInfo,
                                    ContentBean bean,
                                    SeriesDetailResp seriesDetailResp,
                                    OnStartDownloadApiListener downloadApiListener) {
        apiDelegate.getDownloadUrl(
                bean,
                userInfo.getSessionToken(),
                userInfo.getChannelPartnerID(),
                "0",
                new DownloadUrlListener(this, downloadApiListener, bean, userInfo, seriesDetailResp)
        );
    }

    final void createDownloadTask(UserInfo userInfo,
                                  ContentBean bean,
                                  SeriesDetailResp seriesDetailResp,
                                  String language,
                                  boolean canStartAuto,
                                  long startPosition,
                                  String url,
                                  String licenseToken,
                                  OnStartDownloadApiListener downloadApiListener) {
        // canStartAuto and startPosition are not put into the bean; they go only to the listener
        // below.
        final DownloadTaskBean downloadTaskBean = bean.buildDownloadBean(
                language,
                url,
                licenseToken,
                userInfo.getSpAccountID(),
                seriesDetailResp,
                null,
                null
        );

        // The local download is started, and the listener is given the bean, before the
        // registration request below is subscribed.
        DownloadTrackerImpl.getInstance().startDownload(downloadTaskBean);

        downloadApiListener.onDownloadTaskBeanBuild(downloadTaskBean, canStartAuto, startPosition);

        // Registration uses the session token and partner ID from the same UserInfo. Its outcome
        // goes to a NormalResponseObserver that holds the caller's listener and the content.
        downloadModel.addHboDownload(downloadTaskBean, userInfo.getSessionToken(), userInfo.getChannelPartnerID())
                .subscribe(new NormalResponseObserver(this, downloadApiListener, bean));
    }


}
