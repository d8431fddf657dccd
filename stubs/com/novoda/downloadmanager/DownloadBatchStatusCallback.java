// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the callback that
// receives each status update of a batch.
package com.novoda.downloadmanager;

public interface DownloadBatchStatusCallback {

    void onUpdate(DownloadBatchStatus downloadBatchStatus);
}
