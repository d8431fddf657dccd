// Stand-in for com.novoda:download-manager 2.x (not served by any registry): creates batch ids.
package com.novoda.downloadmanager;

public final class DownloadBatchIdCreator {

    private DownloadBatchIdCreator() {
    }

    /**
     * The batch id names the batch's folder, so characters that cannot stand in a file name
     * become "_".
     */
    public static DownloadBatchId createSanitizedFrom(String rawId) {
        return new DownloadBatchId(rawId.replaceAll("[\\\\/:*?\"<>|]", "_"));
    }
}
