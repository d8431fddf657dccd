/*
 * Builds a request for a profile token from a pin, a profile id and a list of scopes, using fluent
 * setters that return this so calls chain.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class ProfileTokenRequest {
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

    @SerializedName("pin")
    private String pin = null;

    @SerializedName("profileId")
    private String profileId = null;

    @SerializedName("scopes")
    private List<ScopesEnum> scopes = null;

    public ProfileTokenRequest pin(String pin) {
        this.pin = pin;
        return this;
    }

    public ProfileTokenRequest profileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    /**
     * Creates the list on first use, so a request with no added scopes keeps scopes null, and Gson
     * by default omits it. Duplicates are kept: adding CATALOG twice writes it twice.
     */
    public ProfileTokenRequest addScopesItem(ScopesEnum scopesItem) {
        if (this.scopes == null) {
            this.scopes = new ArrayList<ScopesEnum>();
        }
        this.scopes.add(scopesItem);
        return this;
    }
}
