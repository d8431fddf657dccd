package axis.android.sdk.client.account.auth;

import androidx.annotation.Nullable;

/**
 * Service error codes returned by single sign-on with HTTP 401.
 */
public enum SsoErrorCode {
    ACCOUNT_NOT_LINKED(4011),
    INVALID_PROVIDER_TOKEN(4012);

    private final int code;

    SsoErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null when the code is not an SSO code.
     */
    @Nullable
    public static SsoErrorCode fromInt(Integer code) {
        if (code == null) {
            return null;
        }
        for (SsoErrorCode ssoErrorCode : values()) {
            if (ssoErrorCode.code == code) {
                return ssoErrorCode;
            }
        }
        return null;
    }
}
