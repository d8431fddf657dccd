/*
 * Unchecked exception, since it extends IllegalStateException, carrying a required message about a
 * download URL.
 */
package axis.android.sdk.downloads.db;

import androidx.annotation.NonNull;

public class InvalidDownloadUrlException extends IllegalStateException {
    public InvalidDownloadUrlException(@NonNull String message) { super(message); }
}
