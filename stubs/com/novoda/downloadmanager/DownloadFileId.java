// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the id of a file in a
// batch.
package com.novoda.downloadmanager;

public final class DownloadFileId {

    private final String rawId;

    DownloadFileId(String rawId) {
        this.rawId = rawId;
    }

    public String rawId() {
        return rawId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadFileId && rawId.equals(((DownloadFileId) o).rawId);
    }

    @Override
    public int hashCode() {
        return rawId.hashCode();
    }
}
