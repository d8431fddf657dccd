// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the state of a batch as
// handed to callbacks, rules and the notification customizer.
package com.novoda.downloadmanager;

public interface DownloadBatchStatus {

    enum Status {
        QUEUED,
        DOWNLOADING,
        PAUSED,
        ERROR,
        DELETING,
        DELETED,
        DOWNLOADED,
        WAITING_FOR_NETWORK,
        UNKNOWN
    }

    Status status();

    long bytesDownloaded();

    long bytesTotalSize();

    int percentageDownloaded();

    long downloadedDateTimeInMillis();

    DownloadBatchId getDownloadBatchId();

    DownloadBatchTitle getDownloadBatchTitle();

    DownloadError downloadError();
}
