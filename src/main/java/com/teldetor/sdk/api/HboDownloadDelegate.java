/*
 * Abstract contract for offline downloads. It covers pausing, restarting and removing tasks,
 * starting a download by video ID, recording watch time, querying stored tasks by expiry or
 * content ID, and registering DownloadTracker callbacks. Login state is held by the
 * DownloadTrackerImpl singleton: setSessionToken writes it there and isLogin reads it back.
 * Builder returns a new HboDownloadDelegateImpl.
 */
package com.teldetor.sdk.api;

import android.text.TextUtils;

import com.teldetor.sdk.download.DownloadTracker;
import com.teldetor.sdk.download.DownloadTrackerImpl;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;

import java.util.List;

public abstract class HboDownloadDelegate {

    public abstract void pauseDownload(DownloadTaskBean downloadTaskBean);

    public abstract void restartDownload(DownloadTaskBean downloadTaskBean);

    public abstract void removeDownload(DownloadTaskBean downloadTaskBean);

    public abstract void pauseAllDownload();

    public abstract int removeAllDownloads();

    /**
     * Concrete for every subclass: it forwards all three values to the shared tracker singleton,
     * so every delegate instance sees the same session.
     */
    public void setSessionToken(String drmSessionToken, String slugName, String userId) {
        DownloadTrackerImpl.getInstance().setSessionToken(drmSessionToken, slugName, userId);
    }

    public abstract void startDownload(String videoId, OnStartDownloadApiListener listener);

    public abstract void updateWatchTime(DownloadTaskBean task);

    public abstract List<DownloadTaskBean> findNotExpiredDownloadTaskFromDb();

    public abstract List<DownloadTaskBean> findExpiredDownloadTaskFromDb();

    public abstract DownloadTaskBean findCompleteDownloadTaskByContentId(String contentID);

    public abstract DownloadTaskBean findActiveDownloadTaskByContentId(String contentID);

    public abstract void addListener(DownloadTracker.DownloadTrackerCallback listener);

    public abstract void removeListener(DownloadTracker.DownloadTrackerCallback listener);

    /**
     * A null or empty session token, as judged by TextUtils.isEmpty, counts as logged out; any
     * non-empty token counts as logged in.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(DownloadTrackerImpl.getInstance().getSessionToken());
    }


    public static final class Builder {
        public HboDownloadDelegate build() {
            return new HboDownloadDelegateImpl();
        }
    }
}
