/*
 * Request body with one PIN string, set through a chaining method that returns the request.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class VerifyPinRequest {
    @SerializedName("pin")
    private String pin = null;

    public VerifyPinRequest pin(String pin) {
        this.pin = pin;
        return this;
    }
}
