/*
 * Request body holding one email, set through the setter and written by Gson under the key email.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class PasswordResetEmailRequest {
    @SerializedName("email")
    private String email = null;

    public void setEmail(String email) {
        this.email = email;
    }
}
