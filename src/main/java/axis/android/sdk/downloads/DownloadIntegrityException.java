/*
 * Unchecked exception that extends IllegalStateException and carries only a message.
 */
package axis.android.sdk.downloads;

import androidx.annotation.NonNull;

public class DownloadIntegrityException extends IllegalStateException {

    public DownloadIntegrityException(@NonNull String message) {
        super(message);
    }

}
