/*
 * Carries one download's identity, request URL, titles, file name, state, error, progress and byte
 * counts for the UI, and implements Download so it can be handed to download code. Values come in
 * through the constructor and setters, usually from DownloadUiModelBuilder. One static map, shared
 * by every instance, can replace the request URL per download id. getRequestUrl consults that map
 * on each call, so an override applies without rebuilding any model.
 */
package axis.android.sdk.app.downloads.model;

import androidx.annotation.Nullable;

import axis.android.sdk.downloads.model.Download;
import axis.android.sdk.downloads.model.DownloadStatus;

import java.util.HashMap;
import java.util.Map;

public class DownloadUiModel implements Download {
    private String id;
    private String requestUrl;
    private String title;
    private String subTitle;
    private String fileName;
    private DownloadStatus.State state;
    /**
     * Stays null until an error is set; the builder passes whatever it holds, null included.
     */
    @Nullable
    private DownloadStatus.Error error;
    private int progressPercentage;
    private long bytesTotalSize;
    private long bytesDownloaded;
    private String localFileUrl;

    /**
     * Static, so one map serves all instances; it starts empty, which makes getRequestUrl return
     * each model's own URL until applyOverrides is called.
     */
    private static Map<String, String> streamOverrides = new HashMap<>();

    public DownloadUiModel(String requestUrl, String id, String title) {
        this.requestUrl = requestUrl;
        this.title = title;
        this.id = id;
    }

    @Override
    public String getRequestUrl() {
        // A non-null map value for this id wins. For example, with the map holding "a" -> "u2", a
        // model with id "a" and requestUrl "u1" returns "u2", while a model with id "b" returns
        // its own URL.
        return streamOverrides.get(id) == null ? requestUrl : streamOverrides.get(id);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public DownloadStatus.State getState() {
        return state;
    }

    public void setState(DownloadStatus.State state) {
        this.state = state;
    }

    @Nullable
    public DownloadStatus.Error getError() {
        return error;
    }

    public void setError(@Nullable DownloadStatus.Error error) {
        this.error = error;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public long getBytesTotalSize() {
        return bytesTotalSize;
    }

    public void setBytesTotalSize(long bytesTotalSize) {
        this.bytesTotalSize = bytesTotalSize;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Nullable
    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }

    /**
     * This model supplies no content type and no PIN; both getters return null.
     */
    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getPin() {
        return null;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * @param overrides where key is the download id and the value is the overridden url
     */
    public static void applyOverrides(Map<String, String> overrides) {
        // Replaces the whole map reference rather than merging, so ids missing from the new map
        // fall back to their own URL, and later changes to the passed map are seen by every
        // instance.
        streamOverrides = overrides;
    }
}
