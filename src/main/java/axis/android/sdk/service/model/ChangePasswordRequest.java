/*
 * Request body carrying only a new password, set through setPassword before Gson serializes it.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {
    @SerializedName("password")
    private String password = null;

    public void setPassword(String password) {
        this.password = password;
    }
}
