/*
 * Request body that Gson serializes to obtain an account token, carrying credentials, requested
 * scopes and device details. The shown code only writes these fields and never reads them, and
 * with Gson's default settings any field left null is dropped from the JSON.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class AccountTokenRequest {
    public enum ScopesEnum {
        @SerializedName("Catalog")
        CATALOG("Catalog"),

        @SerializedName("Commerce")
        COMMERCE("Commerce"),

        @SerializedName("Settings")
        SETTINGS("Settings"),

        @SerializedName("Playback")
        PLAYBACK("Playback");

        private String value;

        ScopesEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("email")
    private String email = null;

    @SerializedName("password")
    private String password = null;

    @SerializedName("pin")
    private String pin = null;

    @SerializedName("scopes")
    private List<ScopesEnum> scopes = null;

    @SerializedName("deviceId")
    private String deviceId = null;

    @SerializedName("token")
    private String token = null;

    @SerializedName("userAgent")
    private String userAgent = null;

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Fluent form of setPassword: it does the same assignment but returns this, so calls chain, as
     * in new AccountTokenRequest().password(p).pin(n).
     */
    public AccountTokenRequest password(String password) {
        this.password = password;
        return this;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public AccountTokenRequest pin(String pin) {
        this.pin = pin;
        return this;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Creates an ArrayList on the first add. If setScopes stored a list earlier, items go into
     * that same list, which must then accept add. Adding CATALOG and then PLAYBACK sends
     * ["Catalog","Playback"].
     */
    public AccountTokenRequest addScopesItem(ScopesEnum scopesItem) {
        if (this.scopes == null) {
            this.scopes = new ArrayList<ScopesEnum>();
        }
        this.scopes.add(scopesItem);
        return this;
    }

    public void setScopes(List<ScopesEnum> scopes) {
        this.scopes = scopes;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
