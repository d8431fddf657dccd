/*
 * Keeps a map from content Uri to its saved download action, loaded from an action file when
 * constructed and consulted to report what is downloaded and which stream keys to play offline.
 * When the download manager reports a removal, or the service reports a task update, a snapshot of
 * the map's values is written back to the file on a dedicated background thread. It also picks a
 * stream-type-specific download helper by inferring the content type from the Uri and an optional
 * extension.
 */
package com.teldetor.sdk.download;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.ActionFile;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadHelper;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadHelper;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadHelper;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.greendao.DownloadTaskBean;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks media that has been downloaded.
 */
public class DownloadTracker implements DownloadManager.Listener, DemoDownloadService.TaskStateUpdater {
    private static final String TAG = "DownloadTracker";

    /**
     * Listens for changes in the tracked downloads.
     */
    public interface Listener {
        /**
         * Called when the tracked downloads changed.
         */
        void onDownloadsChanged(DownloadManager.TaskState taskState);
    }

    /**
     * Every method has an empty body, so a subclass overrides only the events it cares about.
     */
    public static class DownloadTrackerCallback {

        public void onComplete(DownloadTaskBean taskBean) {
        }

        public void onDataChange(DownloadTaskBean taskBean) {
        }

        public void onDownloadError(String action, Throwable throwable) {

        }

        public void onRemoveFinish(DownloadTaskBean taskBean) {
        }
    }

    private final DataSource.Factory dataSourceFactory;
    private final ActionFile actionFile;
    /**
     * Posts to a private looper thread, so file writes run one at a time in posting order and off
     * the caller's thread.
     */
    private final Handler actionFileWriteHandler;

    /**
     * Keyed by content Uri, so each Uri has at most one action, and a later put for the same Uri
     * replaces the earlier one.
     */
    final HashMap<Uri, DownloadAction> trackedDownloadStates;
    final TrackNameProvider trackNameProvider;


    public DownloadTracker(
            DataSource.Factory dataSourceFactory,
            File actionFile,
            DownloadAction.Deserializer... deserializers) {
        this.dataSourceFactory = dataSourceFactory;
        this.actionFile = new ActionFile(actionFile);
        trackNameProvider = new DefaultTrackNameProvider(HboSdk.getContext().getResources());
        trackedDownloadStates = new HashMap<>();
        // The thread is started before getLooper is called, because HandlerThread.getLooper waits
        // for a started thread's looper to exist.
        HandlerThread actionFileWriteThread = new HandlerThread("DownloadTracker");
        actionFileWriteThread.start();
        actionFileWriteHandler = new Handler(actionFileWriteThread.getLooper());
        // Called with no deserializers, it falls back to the library defaults so the stored file
        // can still be parsed.
        if (deserializers.length <= 0) {
            deserializers = DownloadAction.getDefaultDeserializers();
        }
        // Loading runs synchronously on the constructing thread, so the map is filled before the
        // constructor returns.
        loadTrackedActions(deserializers);
    }

    private void storeActions(DownloadAction[] actions) {
        try {
            actionFile.store(actions);
        } catch (IOException e) {
            Log.e(TAG, "Failed to store tracked actions", e);
        }
    }

    void handleTrackedDownloadStatesChanged() {
        // The values are copied on the calling thread before posting, so map changes made after
        // this call do not alter the pending write.
        final DownloadAction[] actions = trackedDownloadStates.values().toArray(new DownloadAction[0]);
        actionFileWriteHandler.post(new Runnable() {
            @Override
            public void run() {
                storeActions(actions);
            }
        });
    }

    private void loadTrackedActions(DownloadAction.Deserializer[] deserializers) {
        try {
            // If the load throws, no entry has been put yet, so the map stays empty and every
            // isDownloaded call returns false.
            DownloadAction[] actions = actionFile.load(deserializers);
            for (DownloadAction action : actions) {
                trackedDownloadStates.put(action.uri, action);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to loadExtraRec tracked actions", e);
        }
    }

    protected DownloadHelper getDownloadHelper(Uri uri, String extension) {
        // A path ending in .m3u8 with a null extension infers TYPE_HLS and yields an
        // HlsDownloadHelper; a non-null extension is used in place of the path suffix.
        int type = Util.inferContentType(uri, extension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashDownloadHelper(uri, dataSourceFactory);
            case C.TYPE_SS:
                return new SsDownloadHelper(uri, dataSourceFactory);
            case C.TYPE_HLS:
                return new HlsDownloadHelper(uri, dataSourceFactory);
            // Progressive content needs no manifest, so this helper takes no data source factory.
            case C.TYPE_OTHER:
                return new ProgressiveDownloadHelper(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    public List<StreamKey> getOfflineStreamKeys(Uri contentId) {
        if (!trackedDownloadStates.containsKey(contentId)) {
            // Returns an empty list rather than null for untracked content.
            return Collections.emptyList();
        }
        return trackedDownloadStates.get(contentId).getKeys();
    }

    public boolean isDownloaded(Uri uri) {
        // Presence in the map is the only test; the action's own state is not checked.
        return trackedDownloadStates.containsKey(uri);
    }

    // DownloadManager.Listener

    @Override
    public void onInitialized(DownloadManager downloadManager) {
        // Downloads start as soon as the manager finishes initializing.
        downloadManager.startDownloads();
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
        Uri uri = taskState.action.uri;
        // Only remove tasks change the map here; other state changes leave it alone.
        if (taskState.isRemove()) {
            DownloadAction remove = trackedDownloadStates.remove(uri);
            // The file is rewritten only when an entry was actually removed, which skips a write
            // for Uris that were never tracked.
            if (remove != null)
                handleTrackedDownloadStatesChanged();
        }

    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
    }

    @Override
    public void onTaskStateUpdater(DownloadManager.TaskState taskState) {
        // Rewrites the current snapshot on every task update, even though this method leaves the
        // map unchanged.
        handleTrackedDownloadStatesChanged();
    }

}
