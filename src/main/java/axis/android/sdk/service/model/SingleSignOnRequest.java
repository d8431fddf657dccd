/*
 * Sign-on request body for Gson: an email and password or a token, a provider, a list of scopes, a
 * device id and a user agent. Values can be set by plain setters or by chaining methods that
 * return the request. Both kinds write the same fields, so the last call wins.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class SingleSignOnRequest {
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
            // Returns the wire name rather than the constant name, so string building gives
            // "Playback", not "PLAYBACK".
            return String.valueOf(value);
        }
    }

    public enum ProviderEnum {
        @SerializedName("ott")
        OTT("ott");

        private String value;

        ProviderEnum(String value) {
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

    @SerializedName("token")
    private String token = null;

    @SerializedName("provider")
    private ProviderEnum provider = null;

    @SerializedName("scopes")
    private List<ScopesEnum> scopes = null;

    @SerializedName("deviceId")
    private String deviceId = null;

    @SerializedName("userAgent")
    private String userAgent = null;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Same effect as setToken, but returns the request so calls can be chained.
     */
    public SingleSignOnRequest token(String token) {
        this.token = token;
        return this;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public SingleSignOnRequest provider(ProviderEnum provider) {
        this.provider = provider;
        return this;
    }

    /**
     * Creates the list on first use and then appends, so repeated calls build up the scopes. The
     * same scope added twice appears twice.
     */
    public SingleSignOnRequest addScopesItem(ScopesEnum scopesItem) {
        if (this.scopes == null) {
            this.scopes = new ArrayList<ScopesEnum>();
        }
        this.scopes.add(scopesItem);
        return this;
    }

    /**
     * Replaces the whole list, discarding any scopes added before.
     */
    public void setScopes(List<ScopesEnum> scopes) {
        this.scopes = scopes;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
