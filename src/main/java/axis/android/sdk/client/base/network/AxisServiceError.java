package axis.android.sdk.client.base.network;

import axis.android.sdk.service.model.ServiceError;

/**
 * A parsed ServiceError (may be null when the error body could not be read) together with the raw
 * HTTP status code of the response that carried it.
 */
public class AxisServiceError {

    private ServiceError serviceError;
    private int responseCode;

    public AxisServiceError(ServiceError serviceError, int responseCode) {
        this.serviceError = serviceError;
        this.responseCode = responseCode;
    }

    public ServiceError getServiceError() {
        return serviceError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "AxisServiceError{responseCode=" + responseCode + ", serviceError=" + serviceError + "}";
    }
}
