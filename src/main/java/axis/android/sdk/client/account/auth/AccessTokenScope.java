package axis.android.sdk.client.account.auth;

/**
 * Token scopes; toString is the scope name carried in the token's "sub" claim and in the
 * endpoints' "scope" marker header.
 */
public enum AccessTokenScope {
    CATALOG("Catalog"),
    COMMERCE("Commerce"),
    SETTINGS("Settings"),
    PLAYBACK("Playback");

    private final String value;

    AccessTokenScope(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
