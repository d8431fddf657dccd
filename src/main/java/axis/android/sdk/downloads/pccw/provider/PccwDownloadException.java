/*
 * Unchecked exception that carries a provider Code as a public, mutable reason field and has no
 * message.
 */
package axis.android.sdk.downloads.pccw.provider;

public class PccwDownloadException extends RuntimeException {
    public PccwDownloadManagerProvider.Code reason;

    public PccwDownloadException(PccwDownloadManagerProvider.Code reason) {
        this.reason = reason;
    }
}
