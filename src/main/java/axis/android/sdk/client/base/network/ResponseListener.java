package axis.android.sdk.client.base.network;

/**
 * Receives the errors ResponseWrapper unpacks: service errors as message, service code and HTTP
 * status, anything else as the throwable itself.
 */
public interface ResponseListener {

    void onError(Throwable throwable);

    void onError(String message, Integer code, HttpResponseCode responseCode);
}
