package com.teldetor.sdk.download;

/**
 * Progress updates of the running downloads, as {@link DownloadManager} reports them.
 */
public class DemoDownloadService {

    public interface TaskStateUpdater {
        void onTaskStateUpdater(DownloadManager.TaskState taskState);
    }
}
