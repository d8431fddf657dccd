/*
 * Routes a failed call's Throwable to a ResponseListener. An AxisApiException is unpacked into the
 * service error's message, code and wrapped HTTP status when one is present. Anything else is
 * passed through as the raw Throwable.
 */
package axis.android.sdk.client.base.network;

import androidx.annotation.NonNull;

import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ServiceError;

import java.text.MessageFormat;

public class ResponseWrapper {

    private ResponseListener responseListener;

    public ResponseWrapper(@NonNull ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void handleError(Throwable t) {
        // An AxisApiException without an AxisServiceError or inner ServiceError falls back to
        // onError(t), and unlike other throwables it is not logged.
        if (t instanceof AxisApiException) {
            AxisApiException errorData = (AxisApiException) t;
            AxisServiceError axisServiceError = errorData.getAxisServiceError();

            if (axisServiceError != null && axisServiceError.getServiceError() != null) {
                ServiceError serviceError = axisServiceError.getServiceError();

                AxisLogger.instance().e(String.valueOf(serviceError));
                responseListener.onError(serviceError.getMessage(), serviceError.getCode(),
                        wrapResponseCode(axisServiceError.getResponseCode()));
                return;
            }
            responseListener.onError(t);
            return;
        }
        AxisLogger.instance().e(t);
        responseListener.onError(t);
    }

    protected HttpResponseCode wrapResponseCode(int code) {
        // A code with no matching HttpResponseCode constant is logged as "UNIDENTIFIED_RESPONSE :
        // <code>" and mapped to UNIDENTIFIED_RESPONSE, so listeners always receive a non-null
        // status.
        HttpResponseCode wrappedCode = HttpResponseCode.fromInteger(code);
        if (wrappedCode != null) {
            return wrappedCode;
        }
        AxisLogger.instance().e(MessageFormat.format("UNIDENTIFIED_RESPONSE : {0}", code));
        return HttpResponseCode.UNIDENTIFIED_RESPONSE;
    }
}
