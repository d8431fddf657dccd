// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the title of a batch.
package com.novoda.downloadmanager;

public final class DownloadBatchTitle {

    private final String title;

    DownloadBatchTitle(String title) {
        this.title = title;
    }

    public String asString() {
        return title;
    }
}
