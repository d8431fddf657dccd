// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the id of a batch.
package com.novoda.downloadmanager;

public final class DownloadBatchId {

    private final String rawId;

    DownloadBatchId(String rawId) {
        this.rawId = rawId;
    }

    public String rawId() {
        return rawId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadBatchId && rawId.equals(((DownloadBatchId) o).rawId);
    }

    @Override
    public int hashCode() {
        return rawId.hashCode();
    }
}
