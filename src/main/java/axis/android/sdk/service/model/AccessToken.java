/*
 * Gson model of a token: its string value, whether it belongs to an account or a profile, and
 * whether it can be refreshed.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class AccessToken {
    public enum TypeEnum {
        @SerializedName("UserAccount")
        USER_ACCOUNT("UserAccount"),

        @SerializedName("UserProfile")
        USER_PROFILE("UserProfile");

        private String value;

        TypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("value")
    private String value = null;

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("refreshable")
    private Boolean refreshable = null;

    public String getValue() {
        return value;
    }

    public TypeEnum getType() {
        return type;
    }

    public Boolean getRefreshable() {
        return refreshable;
    }
}
