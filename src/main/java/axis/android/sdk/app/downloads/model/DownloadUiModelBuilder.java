/*
 * Collects a download's fields through chained setters, each returning this same builder, and then
 * build() turns them into a new DownloadUiModel. Any field left unset reaches the model as null, 0
 * or 0L.
 */
package axis.android.sdk.app.downloads.model;

import axis.android.sdk.downloads.model.DownloadStatus;

public class DownloadUiModelBuilder {
    private String url;
    private String title;
    private String subTitle;
    private String id;
    private String fileName;
    private DownloadStatus.State state;
    /**
     * Null by default, which the model treats as no error.
     */
    private DownloadStatus.Error error;
    private int progressPercentage;
    private long bytesTotalSize;
    private long bytesDownloaded;
    private String localFileUrl;

    /**
     * Becomes the model's requestUrl, which getRequestUrl returns unless a static override exists
     * for the model's id.
     */
    public DownloadUiModelBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadUiModelBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadUiModelBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public DownloadUiModelBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public DownloadUiModelBuilder setState(DownloadStatus.State state) {
        this.state = state;
        return this;
    }

    public DownloadUiModelBuilder setError(DownloadStatus.Error error) {
        this.error = error;
        return this;
    }

    public DownloadUiModelBuilder setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
        return this;
    }

    public DownloadUiModelBuilder setBytesTotalSize(long bytesTotalSize) {
        this.bytesTotalSize = bytesTotalSize;
        return this;
    }

    public DownloadUiModelBuilder setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
        return this;
    }

    public DownloadUiModelBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadUiModelBuilder setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
        return this;
    }

    /**
     * The url, id and title go through the constructor and the rest through setters. Each call
     * creates a fresh model from the builder's current values, so one builder can produce several
     * models, and a setter called afterwards changes only models built later.
     */
    public DownloadUiModel build() {
        DownloadUiModel downloadUiModel = new DownloadUiModel(url, id, title);
        downloadUiModel.setState(state);
        downloadUiModel.setError(error);
        downloadUiModel.setProgressPercentage(progressPercentage);
        downloadUiModel.setBytesTotalSize(bytesTotalSize);
        downloadUiModel.setBytesDownloaded(bytesDownloaded);
        downloadUiModel.setFileName(fileName);
        downloadUiModel.setLocalFileUrl(localFileUrl);
        downloadUiModel.setSubTitle(subTitle);
        return downloadUiModel;
    }
}
