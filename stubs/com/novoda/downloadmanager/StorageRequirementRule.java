// Stand-in for com.novoda:download-manager 2.x (not served by any registry): a rule on the storage
// a batch is downloaded into, checked before its files are downloaded.
package com.novoda.downloadmanager;

import java.io.File;

public interface StorageRequirementRule {

    boolean hasViolatedRule(File storageDirectory, long bytesToDownload);
}
