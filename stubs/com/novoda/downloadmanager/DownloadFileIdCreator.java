// Stand-in for com.novoda:download-manager 2.x (not served by any registry): creates file ids.
package com.novoda.downloadmanager;

public final class DownloadFileIdCreator {

    private DownloadFileIdCreator() {
    }

    public static DownloadFileId createFrom(String rawId) {
        return new DownloadFileId(rawId);
    }
}
