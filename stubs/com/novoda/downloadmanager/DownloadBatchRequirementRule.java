// Stand-in for com.novoda:download-manager 2.x (not served by any registry): a rule checked against
// a batch (with its total size known) before its files are downloaded.
package com.novoda.downloadmanager;

public interface DownloadBatchRequirementRule {

    boolean hasViolatedRule(DownloadBatchStatus downloadBatchStatus);
}
