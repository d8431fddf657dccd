/*
 * Checked exception that carries the parsed AxisServiceError of a failed API call along with its
 * message; ResponseWrapper unwraps it to report the service error's message, code and HTTP status.
 */
package axis.android.sdk.client.base.exception;

import axis.android.sdk.client.base.network.AxisServiceError;

public class AxisApiException extends Exception {

    public static final int ERROR_CODE_NO_MATCHED_FILES = 8009;
    public static final int ERROR_CODE_RATING_RESTRICTION = 8012;

    private final AxisServiceError axisServiceError;

    public AxisApiException(String message, AxisServiceError axisServiceError) {
        // A null message becomes "Unknown error"; the constructor that also takes a cause passes
        // its message through as given, null included.
        super(message == null ? "Unknown error" : message);
        this.axisServiceError = axisServiceError;
    }

    public AxisApiException(String message, Throwable cause, AxisServiceError axisServiceError) {
        super(message, cause);
        this.axisServiceError = axisServiceError;
    }

    public AxisServiceError getAxisServiceError() {
        return axisServiceError;
    }

}
