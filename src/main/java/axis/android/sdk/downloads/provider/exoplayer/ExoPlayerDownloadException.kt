/*
 * Unchecked exception that carries a Reason code and the Download it concerns. Each companion
 * factory fixes one Reason and takes a non-null download, while the constructor also accepts null.
 */
package axis.android.sdk.downloads.provider.exoplayer

import axis.android.sdk.downloads.model.Download

class ExoPlayerDownloadException(val reason: Reason, val download: Download?) : RuntimeException() {

    companion object {

        /**
         * JvmStatic lets Java callers call these factories as static methods on the class.
         */
        @JvmStatic
        fun noVideoTracksSelected(download: Download) =
            ExoPlayerDownloadException(Reason.NO_VIDEO_TRACKS_SELECTED, download)

        @JvmStatic
        fun mediaAlreadyDownloaded(download: Download) =
            ExoPlayerDownloadException(Reason.MEDIA_ALREADY_DOWNLOADED, download)

        @JvmStatic
        fun insufficientFreeSpace(download: Download) =
            ExoPlayerDownloadException(Reason.INSUFFICIENT_FREE_SPACE, download)
    }

    /**
     * Each value is produced by exactly one companion factory.
     */
    enum class Reason {
        NO_VIDEO_TRACKS_SELECTED,
        MEDIA_ALREADY_DOWNLOADED,
        INSUFFICIENT_FREE_SPACE
    }
}
