/*
 * Checks whether free space on the data partition falls below a fixed reserve, either after a
 * download of a given size or right now. Both checks read getFreeSpaceInBytes, which is open so
 * tests can override it.
 */
package axis.android.sdk.downloads.provider.exoplayer

import android.os.Environment
import android.os.StatFs

import androidx.annotation.VisibleForTesting

import axis.android.sdk.common.log.AxisLogger

open class RemainingStorageRule(
    private val bytesRemainingAfterDownload: Long
) {

    fun hasViolatedRule(contentLength: String) = hasViolatedRule {
        try {
            contentLength.toLong()
        } catch (e: Exception) {
            AxisLogger.instance().e(e.message, e)
            // An unparseable length counts as 0, so only current space is compared: "abc" with 500
            // free and a reserve of 100 gives false.
            0
        }
    }

    fun hasViolatedSpace() = getFreeSpaceInBytes() < bytesRemainingAfterDownload

    private fun hasViolatedRule(downloadSizeSource: () -> Long): Boolean {
        var result: Boolean = false
        try {
            result = getFreeSpaceInBytes() - downloadSizeSource() < bytesRemainingAfterDownload
        } catch (e: Exception) {
            // If any step throws, the error is logged and the result stays false.
            AxisLogger.instance().e(e.message, e)
        }
        return result
    }

    @VisibleForTesting
    open fun getFreeSpaceInBytes(): Long {
        val stat = StatFs(Environment.getDataDirectory().absolutePath)
        // Multiplies available blocks by block size, so 1000 blocks of 4096 bytes gives 4096000.
        return stat.availableBlocksLong * stat.blockSizeLong
    }
}
