package axis.android.sdk.client.account.auth;

/**
 * Token types as the authorization service names them; toString equals
 * AccessToken.getType().toString(), which SessionManager uses in its token keys.
 */
public enum AccessTokenType {
    USER_ACCOUNT("UserAccount"),
    USER_PROFILE("UserProfile");

    private final String value;

    AccessTokenType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
