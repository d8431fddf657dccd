/*
 * Request body holding only the token to refresh, set through setToken.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class TokenRefreshRequest {
    @SerializedName("token")
    private String token = null;

    public void setToken(String token) {
        this.token = token;
    }
}
