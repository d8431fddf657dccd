// Stand-in for com.novoda:download-manager 2.x (not served by any registry): why a batch failed.
package com.novoda.downloadmanager;

public final class DownloadError {

    public enum Type {
        FILE_CURRENT_AND_TOTAL_SIZE_MISMATCH,
        FILE_TOTAL_SIZE_REQUEST_FAILED,
        FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE,
        FILE_CANNOT_BE_WRITTEN,
        NETWORK_ERROR_CANNOT_DOWNLOAD_FILE,
        REQUIREMENT_RULE_VIOLATED,
        UNKNOWN
    }

    private final Type type;

    DownloadError(Type type) {
        this.type = type;
    }

    public Type type() {
        return type;
    }
}
