/*
 * Ties the app's download rows to the ExoPlayer-based DownloadManager and to the backend.
 * getInstance creates one shared tracker and registers it with the manager, both as its task-state
 * updater and as its listener. startDownload saves and marks the row, then either resumes the
 * tracked action for its URI or prepares a DownloadHelper to build a new one. The manager reports
 * back through onTaskStateChanged and onTaskStateUpdater, which turn task states into status
 * codes, save the row and notify every static callback. Backend calls use whatever values
 * setSessionToken last stored, and those values are null until it is called.
 */
package com.teldetor.sdk.download;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.common.Constant;
import com.teldetor.sdk.greendao.DownloadTaskBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one download tracker: it starts, pauses and removes the downloads of
 * {@link DownloadTaskBean}s through {@link DownloadManager}, keeps their rows in the database up to
 * date and tells the registered callbacks. Status: 1 waiting, 2 downloading, 3 paused,
 * 4 completed, 6 removed, -1 failed.
 */
public class DownloadTrackerImpl extends DownloadTracker {
    /**
     * Name of the file, inside the download directory, that is passed to the superclass
     * constructor.
     */
    private static final String ACTION_FILE = "actions";
    /**
     * Encoding used to turn content ids into the custom data carried by download and remove
     * actions.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static DownloadTrackerImpl sInstance;
    /**
     * Static, so callbacks added before the tracker exists are kept. Because it is copy-on-write,
     * the notify loops can iterate while a callback adds or removes listeners, without a
     * ConcurrentModificationException.
     */
    private static final List<DownloadTrackerCallback> sCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Maps each URI with a queued remove to the bean that will be reported in onRemoveFinish.
     * Every access locks the map itself, because removeDownload and the manager callbacks can run
     * on different threads. A second remove for the same URI replaces the first entry, so only the
     * latest bean is reported.
     */
    private final Map<Uri, DownloadTaskBean> pendingRemoves = new HashMap<>();
    private String sessionToken;
    private String channelPartnerID;
    private String profileId;

    private DownloadTrackerImpl(DataSource.Factory dataSourceFactory, File actionFile) {
        super(dataSourceFactory, actionFile);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two trackers. Registering with the
     * manager happens only here, once, when the instance is created.
     */
    public static synchronized DownloadTrackerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadTrackerImpl(HboSdk.buildHttpDataSourceFactory(),
                    new File(Constant.getDownloadDirectory(), ACTION_FILE));
            DownloadManager downloadManager = HboSdk.getDownloadManager();
            downloadManager.setTaskStateUpdater(sInstance);
            downloadManager.addListener(sInstance);
        }
        return sInstance;
    }

    /**
     * Adding a callback that is already registered (by equals) does nothing, so it is never
     * notified twice.
     */
    public static void addListener(DownloadTrackerCallback callback) {
        if (!sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public static void removeListener(DownloadTrackerCallback callback) {
        sCallbacks.remove(callback);
    }

    /**
     * The partner session the download registrations are sent with.
     */
    public void setSessionToken(String sessionToken, String channelPartnerID, String profileId) {
        this.sessionToken = sessionToken;
        this.channelPartnerID = channelPartnerID;
        this.profileId = profileId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getChannelPartnerID() {
        return channelPartnerID;
    }

    public String getProfileId() {
        return profileId;
    }

    /**
     * Stores the task, unless the content already has a live one, and starts (or goes on with) its
     * download.
     */
    public void startDownload(DownloadTaskBean downloadTaskBean) {
        // A null result, or a row with no URL, ends the call quietly: no row is changed and no
        // callback fires.
        final DownloadTaskBean taskBean = DbUtils.insertDownloadTask(downloadTaskBean);
        if (taskBean == null || taskBean.getUrl() == null) {
            return;
        }
        // A row that is already completed (status 4) gets onComplete straight away and is not
        // downloaded again.
        if (taskBean.getStatus() == 4) {
            notifyComplete(taskBean);
            return;
        }
        final Uri uri = Uri.parse(taskBean.getUrl());
        // The row is marked waiting (1) and allowed to start automatically, then saved and
        // announced before any network work starts, so listeners see it change at once.
        taskBean.setStatus(1);
        taskBean.setCanStartAuto(true);
        taskBean.setFilePath(Constant.getExoDownloadDirectory().getPath());
        DbUtils.updateDownloadTask(taskBean);
        notifyDataChange(taskBean);

        // If a non-remove action is already tracked for this URI, for example from a paused
        // download, it is resubmitted and no new preparation is done. A tracked remove action
        // falls through and a fresh download action is built.
        DownloadAction trackedAction = trackedDownloadStates.get(uri);
        if (trackedAction != null && !trackedAction.isRemoveAction) {
            HboSdk.getDownloadManager().handleAction(trackedAction);
            return;
        }
        // prepare is asynchronous, so the status set above stays 1 until one of these callbacks or
        // the manager changes it.
        final DownloadHelper downloadHelper = getDownloadHelper(uri, null);
        downloadHelper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                // No track keys: the whole stream is downloaded.
                DownloadAction action = helper.getDownloadAction(contentIdData(taskBean),
                        Collections.<TrackKey>emptyList());
                // The action is recorded before it goes to the manager, so that a later
                // startDownload for the same URI finds it and resumes instead of preparing again.
                trackedDownloadStates.put(uri, action);
                handleTrackedDownloadStatesChanged();
                HboSdk.getDownloadManager().handleAction(action);
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                // A preparation failure marks the row failed (-1) and saves it. Listeners get
                // onDownloadError before onDataChange.
                taskBean.setStatus(-1);
                DbUtils.updateDownloadTask(taskBean);
                notifyError(taskBean.getContentId(), e);
                notifyDataChange(taskBean);
            }
        });
    }

    /**
     * The manager is told to stop first. The row is then marked paused (3) and barred from
     * auto-start, but only if it is not already completed, so pausing a finished download leaves
     * it at 4.
     */
    public void pauseDownload(Uri uri) {
        HboSdk.getDownloadManager().stopDownload(uri);
        DownloadTaskBean taskBean = DbUtils.findActivityDownloadTaskByUri(uri);
        if (taskBean != null && taskBean.getStatus() != 4) {
            taskBean.setStatus(3);
            taskBean.setCanStartAuto(false);
            DbUtils.updateDownloadTask(taskBean);
            notifyDataChange(taskBean);
        }
    }

    /**
     * Deletes the downloaded files, marks the task removed and unregisters the download on the
     * partner backend. The callbacks hear onRemoveFinish once the files are gone.
     */
    public void removeDownload(DownloadTaskBean downloadTaskBean) {
        // Without a URL nothing is removed, and no remove callback or backend call follows.
        if (downloadTaskBean.getUrl() == null) {
            return;
        }
        Uri uri = Uri.parse(downloadTaskBean.getUrl());
        // Every row stored for this URI is marked removed (6), not just the bean passed in. The
        // passed bean gets status 6 only in memory, and is saved only if it is one of the rows
        // found.
        for (DownloadTaskBean taskBean : DbUtils.findAllDownloadTasksByUri(uri)) {
            taskBean.setStatus(6);
            taskBean.setCanStartAuto(false);
            DbUtils.updateDownloadTask(taskBean);
        }
        downloadTaskBean.setStatus(6);
        // The file at Constant.getPemPath(uri) is deleted. The result of delete is ignored, so a
        // file that is missing does not stop the removal.
        new File(Constant.getPemPath(uri)).delete();
        // The entry is stored before the remove action is handed over, so onTaskStateChanged can
        // find it even if the remove task reports back at once.
        synchronized (pendingRemoves) {
            pendingRemoves.put(uri, downloadTaskBean);
        }
        HboSdk.getDownloadManager().handleAction(getDownloadHelper(uri, null).getRemoveAction(contentIdData(downloadTaskBean)));
        // The backend is asked to delete the download using the session values currently stored.
        new DownloadTrackerModel().deleteHboDownload(downloadTaskBean.getContentId(), sessionToken, channelPartnerID, profileId);
    }

    /**
     * @return how many downloads were removed
     */
    public int removeAllDownloads() {
        // Returns the number of rows the query found, not the number actually removed: with 3 rows
        // of which 1 has no URL, it returns 3 even though only 2 are removed.
        List<DownloadTaskBean> taskBeans = DbUtils.findAllNoDeleteDownloads();
        for (DownloadTaskBean taskBean : taskBeans) {
            removeDownload(taskBean);
        }
        return taskBeans.size();
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
        // The superclass runs first, so its tracked state for the URI is updated before the
        // database row is touched.
        super.onTaskStateChanged(downloadManager, taskState);
        Uri uri = taskState.action.uri;
        // Remove tasks are handled only through pendingRemoves. A remove that removeDownload did
        // not queue produces no callback, and rows are not rewritten here because removeDownload
        // already marked them 6.
        if (taskState.isRemove()) {
            DownloadTaskBean removed;
            synchronized (pendingRemoves) {
                removed = pendingRemoves.remove(uri);
            }
            if (removed != null) {
                for (DownloadTrackerCallback callback : sCallbacks) {
                    callback.onRemoveFinish(removed);
                }
            }
            return;
        }
        DownloadTaskBean taskBean = DbUtils.findActivityDownloadTaskByUri(uri);
        if (taskBean == null) {
            return;
        }
        // Started maps to 2, completed to 4, canceled to 3 and failed to -1. Any other state
        // returns without saving or notifying.
        switch (taskState.state) {
            case DownloadManager.TaskState.STATE_STARTED:
                taskBean.setStatus(2);
                break;
            case DownloadManager.TaskState.STATE_COMPLETED:
                taskBean.setStatus(4);
                // Completion forces the progress to 100 and the half-way flag on, whatever the
                // last progress update reported.
                taskBean.setDownloadPercentage(100f);
                taskBean.setComplete50percent(true);
                taskBean.setDownloadCompleteTime(System.currentTimeMillis());
                break;
            case DownloadManager.TaskState.STATE_CANCELED:
                taskBean.setStatus(3);
                break;
            case DownloadManager.TaskState.STATE_FAILED:
                taskBean.setStatus(-1);
                break;
            default:
                return;
        }
        DbUtils.updateDownloadTask(taskBean);
        // A completed download sends the backend its completion call and fires onComplete only,
        // with no onDataChange. Every other handled state fires onDataChange, and a failure fires
        // onDownloadError before it.
        if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
            new DownloadTrackerModel().setHboDownloadComplete(taskBean.getContentId(), sessionToken, channelPartnerID, profileId);
            notifyComplete(taskBean);
        } else {
            if (taskState.state == DownloadManager.TaskState.STATE_FAILED) {
                notifyError(taskBean.getContentId(), taskState.error);
            }
            notifyDataChange(taskBean);
        }
    }

    @Override
    public void onTaskStateUpdater(DownloadManager.TaskState taskState) {
        super.onTaskStateUpdater(taskState);
        DownloadTaskBean taskBean = DbUtils.findActivityDownloadTaskByUri(taskState.action.uri);
        if (taskBean == null || taskBean.getStatus() == 3 || taskBean.getStatus() == 4) {
            return;
        }
        taskBean.setStatus(2);
        taskBean.setDownloadPercentage(taskState.downloadPercentage);
        // The half-way flag is set but never cleared here: 49.9 leaves it as it is, while 50.0 or
        // more sets it.
        if (taskState.downloadPercentage >= 50f) {
            taskBean.setComplete50percent(true);
        }
        DbUtils.updateDownloadTask(taskBean);
        notifyDataChange(taskBean);
    }

    /**
     * A null content id becomes an empty array so that an action can still be built. An id of
     * "abc" becomes 3 bytes.
     */
    private static byte[] contentIdData(DownloadTaskBean taskBean) {
        return taskBean.getContentId() == null ? new byte[0] : taskBean.getContentId().getBytes(UTF_8);
    }

    /**
     * The notify helpers call each callback on the caller's thread, in the order the callbacks
     * were added.
     */
    private static void notifyDataChange(DownloadTaskBean taskBean) {
        for (DownloadTrackerCallback callback : sCallbacks) {
            callback.onDataChange(taskBean);
        }
    }

    private static void notifyComplete(DownloadTaskBean taskBean) {
        for (DownloadTrackerCallback callback : sCallbacks) {
            callback.onComplete(taskBean);
        }
    }

    private static void notifyError(String contentId, Throwable throwable) {
        for (DownloadTrackerCallback callback : sCallbacks) {
            callback.onDownloadError(contentId, throwable);
        }
    }
}
