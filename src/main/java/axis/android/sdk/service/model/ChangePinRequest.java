/*
 * Request body carrying only a pin value for Gson to serialize.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class ChangePinRequest {
    @SerializedName("pin")
    private String pin = null;

    public void setPin(String pin) {
        this.pin = pin;
    }
}
