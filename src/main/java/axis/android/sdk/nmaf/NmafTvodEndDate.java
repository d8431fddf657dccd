/*
 * Fetches end dates for a list of TVOD ids through NMAF networking and exposes the result as an
 * RxJava Single. The public getTvodEndDate wraps the private callback-based overload. The private
 * overload builds the input model, posts it, and sorts the raw response into success or one of
 * three internal failure types. The public one maps that outcome onto the emitter, emitting the
 * subscription map or an Exception. Calls share no state beyond the constants.
 */
package axis.android.sdk.nmaf;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.model.enddate.NmafTvodEndDateInputModel;
import axis.android.sdk.nmaf.model.enddate.NmafTvodEndDateItem;
import axis.android.sdk.nmaf.model.enddate.NmafTvodEndDateOutputModel;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * Class for retrieving TVOD end dates from NMAF. (getTvodEndDate request)
 */
public class NmafTvodEndDate {
    static final String TAG = NmafTvodEndDate.class.getSimpleName();

    /**
     * Only a response whose responseCode equals this exactly counts as success; any other code,
     * including null, takes the failure path.
     */
    private static final String SUCCESS = "SUCCESS";

    // Error type
    private static final int ERROR_CODE_OPERATION_FAILED = 1;
    /**
     * Internal failure types passed as the first argument of onRequestFailed: 1 when the transport
     * failed, 2 when no output model came back, 3 when the server answered with a non-success
     * code.
     */
    private static final int ERROR_CODE_OBJECT_NULL = 2;
    private static final int ERROR_CODE_RETURN_FAILED = 3;

    private static final String SUCCESS_MESSAGE = "*** NETWORK CALL *** NmafEntitlement obtained from network - ";
    /**
     * The failure type is concatenated directly onto this text, so type 2 gives a message ending
     * in error2, with no separator.
     */
    private static final String ERROR_MESSAGE = "getTvodEndDate() failed, number of error";

    /**
     * Retrieves the end dates of the given TVOD items.
     *
     * @return map of TVOD end date items
     */
    public Single<Map<String, NmafTvodEndDateItem>> getTvodEndDate(List<String> tvodList) {

        // The request is sent inside create, so it runs once per subscription rather than when
        // this method is called.
        return Single.<Map<String, NmafTvodEndDateItem>>create(emitter -> {
            getTvodEndDate(tvodList, new NMAFOTT.OTTAPICallback<NmafTvodEndDateOutputModel>() {
                @Override
                public void onRequestSuccessful(NmafTvodEndDateOutputModel output) {
                    AxisLogger.instance().d(TAG, SUCCESS_MESSAGE + output.toString());
                    emitter.onSuccess(output.getSubscription());
                }

                @Override
                public void onRequestFailed(int numberOfErrors, NmafTvodEndDateOutputModel output) {
                    // Once the subscriber has disposed, the failure is dropped instead of
                    // delivered.
                    if (!emitter.isDisposed()) {
                        // A server-supplied code becomes the message, so a failure with
                        // responseCode NOT_LOGIN becomes Exception("NOT_LOGIN"). A null output or
                        // an empty code falls back to ERROR_MESSAGE plus the failure type.
                        if (output != null && !TextUtils.isEmpty(output.responseCode)) {
                            emitter.onError(new Exception(output.responseCode));
                        } else {
                            emitter.onError(new Exception(ERROR_MESSAGE + numberOfErrors));
                        }
                    }

                }
            });
        });
    }

    /**
     * Requests the TVOD end dates from the server and processes the response.
     */
    private void getTvodEndDate(@NonNull List<String> tvodList, @NonNull final NMAFOTT.OTTAPICallback<NmafTvodEndDateOutputModel> callback) {
        // Start the request
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        NmafTvodEndDateInputModel input = new NmafTvodEndDateInputModel();
        input.setTvodList(tvodList);
        networking.postRest(null /* Use default RESTContext. */,
                networking.translatePattern(input.getUntranslatedUrl(), null), input, NmafTvodEndDateOutputModel.class, new NMAFNetworking.NetworkCallback<NmafTvodEndDateOutputModel>() {
                    @Override
                    public void restOperationCompleted(NmafTvodEndDateOutputModel outputModel) {
                        if (outputModel != null) {
                            if (SUCCESS.equals(outputModel.responseCode)) {
                                callback.onRequestSuccessful(outputModel);
                            } else {
                                callback.onRequestFailed(ERROR_CODE_RETURN_FAILED, outputModel);
                            }
                        } else {
                            callback.onRequestFailed(ERROR_CODE_OBJECT_NULL, null);
                        }
                    }

                    /**
                     * Operation failed - report the failure to the callback.
                     */
                    @Override
                    public void operationFailed(Throwable error) {
                        // The Throwable is not passed on; the caller only learns failure type 1.
                        callback.onRequestFailed(ERROR_CODE_OPERATION_FAILED, null);
                    }
                });
    }

}
