/*
 * Checked exception carrying a required message for download database failures.
 */
package axis.android.sdk.downloads.db;

import androidx.annotation.NonNull;

public class DownloadDbException extends Exception {
    public DownloadDbException(@NonNull String message) {
        super(message);
    }
}
