/*
 * Reads and sets the cellular download setting on the shared NMAF stream downloader, and exposes
 * that downloader. When no shared instance exists, the setter only logs and the getter logs and
 * returns false.
 */
package axis.android.sdk.nmaf;

import axis.android.sdk.common.log.AxisLogger;

import com.obmemex.nowtv.nmaf.NMAFStreamDownloaderHBO;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;

public final class NmafStreamDownloader {

    public static void setAllowCellularDownload(boolean allowCellular) {
        if (NMAFStreamDownloaderHBO.getSharedInstance() != null) {
            NMAFStreamDownloaderHBO.getSharedInstance().setAllowCellularDownload(allowCellular);
        } else {
            AxisLogger.instance().e("NMAFStreamDownloaderHBO is null");
        }
    }

    public static boolean isAllowCellularDownload() {
        if (NMAFStreamDownloaderHBO.getSharedInstance() != null) {
            return NMAFStreamDownloaderHBO.getSharedInstance().isAllowCellularDownload();
        } else {
            AxisLogger.instance().e("NMAFStreamDownloaderHBO is null");
        }
        // Reached only when the shared instance is null, so missing state reads as cellular
        // downloads not allowed.
        return false;
    }

    /**
     * Returns the shared instance without a null check, so callers must handle null.
     */
    public static NMAFStreamDownloader getDownloaderInstance() {
        return NMAFStreamDownloaderHBO.getSharedInstance();
    }
}
