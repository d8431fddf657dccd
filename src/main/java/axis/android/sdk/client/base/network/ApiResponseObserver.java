package axis.android.sdk.client.base.network;

import axis.android.sdk.client.base.exception.AxisException;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ServiceError;

import java.io.IOException;

import retrofit2.Response;

import rx.Observer;

/**
 * Splits a Retrofit response into success, service-error or exception callbacks, and keeps the
 * last response for getResponse.
 */
public class ApiResponseObserver<T> implements Observer<Response<T>> {
    private static final String TAG = ApiResponseObserver.class.getSimpleName();

    private Response<T> response;

    /**
     * The call succeeded. Subclasses override this method to handle success
     * cases.
     */
    protected void onSuccess(T body) {
        // By default success only signals completion; a subclass overriding onSuccess replaces
        // this.
        onCompleted();
    }

    /**
     * The call failed with a service error returned by the API.
     */
    protected void onFailure(ServiceError error) {
        AxisLogger.instance().e(TAG, error != null ? error.toString() : "Unidentified service error");
    }

    @Override
    public void onCompleted() {
    }

    /**
     * The call failed with an exception, such as a network error or an
     * unreadable error body.
     */
    @Override
    public void onError(Throwable e) {
        if (e == null) {
            AxisLogger.instance().e(TAG, "Unidentified Exception occurred");
        } else {
            AxisLogger.instance().e(TAG, e);
        }
    }

    /**
     * The call worked. The result is captured in the {@link Response} params.
     */
    @Override
    public void onNext(Response<T> response) {
        // Stored before dispatch so callbacks can read it through getResponse. A response with
        // neither a body nor an error body triggers no callback.
        this.response = response;
        if (response.body() != null) {
            onSuccess(response.body());
        } else if (response.errorBody() != null) {
            try {
                ServiceError error = ApiHandler.getServiceError(response.errorBody().string());

                if (error == null) {
                    // An error body that cannot be parsed into a ServiceError is reported as an
                    // exception, not as a service failure.
                    onError(new AxisException("Unidentified service error"));
                } else {
                    onFailure(error);
                }

            } catch (IOException e) {
                onError(e);
            }
        }
    }

    public Response<T> getResponse() {
        return response;
    }
}
