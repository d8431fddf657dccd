/*
 * Read-only view of a download, implemented by DownloadEntity.
 */
package axis.android.sdk.downloads.model;

public interface Download {
    String getId();
    String getTitle();
    String getFileName();
    String getContentType();
    String getRequestUrl();
    String getPin();
}
