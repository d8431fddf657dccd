// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the callback that
// receives the statuses of all known batches.
package com.novoda.downloadmanager;

import java.util.List;

public interface AllBatchStatusesCallback {

    void onReceived(List<DownloadBatchStatus> downloadBatchStatuses);
}
