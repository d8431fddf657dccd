// Stand-in for com.novoda:download-manager 2.x (not served by any registry): creates storage rules.
package com.novoda.downloadmanager;

import java.io.File;

public final class StorageRequirementRuleFactory {

    private StorageRequirementRuleFactory() {
    }

    /**
     * Violated when fewer than minimumFreeBytes would stay free after the download.
     */
    public static StorageRequirementRule createByteBasedRule(final long minimumFreeBytes) {
        return new StorageRequirementRule() {
            @Override
            public boolean hasViolatedRule(File storageDirectory, long bytesToDownload) {
                File existing = storageDirectory;
                while (existing != null && !existing.exists()) {
                    existing = existing.getParentFile();
                }
                if (existing == null) {
                    return true;
                }
                return existing.getUsableSpace() - bytesToDownload < minimumFreeBytes;
            }
        };
    }
}
