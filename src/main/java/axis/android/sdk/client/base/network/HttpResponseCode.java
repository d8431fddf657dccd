package axis.android.sdk.client.base.network;

import androidx.annotation.Nullable;

/**
 * HTTP status codes the client reacts to. Codes without an entry map to null in fromInteger.
 */
public enum HttpResponseCode {
    BAD_REQUEST(400),
    INVALID_ACCESS_TOKEN(401),
    FORBIDDEN(403),
    UNIDENTIFIED_RESPONSE(-1);

    private final int value;

    HttpResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Nullable
    public static HttpResponseCode fromInteger(int code) {
        for (HttpResponseCode responseCode : values()) {
            if (responseCode.value == code) {
                return responseCode;
            }
        }
        return null;
    }
}
