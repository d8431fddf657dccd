/*
 * Mutable holder for one download's state, optional error, progress and byte counts, with two
 * enums naming the states and failures a provider can report; values pass through plain getters
 * and setters with no checks between them.
 */
package axis.android.sdk.downloads.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * State and progress of one download, as reported by a download provider. Stored as JSON in the
 * download_status column, so the field names are part of the stored form.
 */
public class DownloadStatus {

    private String downloadId;
    // Never null: DownloadEntity.setDownloadStatus writes state.toString() into the status column.
    private State state = State.UNKNOWN;
    /**
     * Null until setError is called with a value; setError(null) clears it again.
     */
    private Error error;
    /**
     * Kept apart from the byte counts and never derived from them here, so setting one does not
     * update the others.
     */
    private int percentageProgress;
    private long bytesDownloaded;
    private long bytesTotalSize;
    /**
     * Starts at 0 and holds whatever value the caller passes; nothing here sets or checks it.
     */
    private long timestamp;

    public DownloadStatus(@NonNull String downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Nullable
    public Error getError() {
        return error;
    }

    public void setError(@Nullable Error error) {
        this.error = error;
    }

    public int getPercentageProgress() {
        return percentageProgress;
    }

    public void setPercentageProgress(int percentageProgress) {
        this.percentageProgress = percentageProgress;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public long getBytesTotalSize() {
        return bytesTotalSize;
    }

    public void setBytesTotalSize(long bytesTotalSize) {
        this.bytesTotalSize = bytesTotalSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Constants are stored by name, in the JSON and in the status column, so renaming one leaves
     * stored values whose name Gson can no longer map back, and they read as null.
     */
    public enum State {
        UNKNOWN,
        QUEUED,
        IN_PROGRESS,
        PAUSED,
        RESUMED,
        CONTINUED,
        COMPLETED,
        RENEWED,
        EXPIRED,
        READY,
        CANCELLED,
        ERROR,
        UPDATE_ENTITLED_TIME,
        UPDATE_DOWNLOAD_AVAILABILITY,
        UNAVAILABLE
    }

    /**
     * Stored by name like State; a null error and UNKNOWN are different values, the first meaning
     * that no error was set.
     */
    public enum Error {
        UNKNOWN,
        REQUIREMENT_RULE_VIOLATED,
        NETWORK_ERROR_CANNOT_DOWNLOAD_FILE,
        FILE_TOTAL_SIZE_REQUEST_FAILED,
        FILE_CURRENT_AND_TOTAL_SIZE_MISMATCH,
        FILE_CANNOT_BE_WRITTEN,
        FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE
    }
}
