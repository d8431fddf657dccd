/*
 * Static factories for the request bodies sent to the account token, profile token, single
 * sign-on, account update and PIN change endpoints. Each account token request starts from an
 * email-only AccountTokenRequest, then adds one credential and one scope. The catalogue and
 * settings requests use a password, while the playback request uses a PIN. Profile and single
 * sign-on requests always ask for the CATALOG scope. The class has no instances.
 */
package axis.android.sdk.client.account;

import androidx.annotation.NonNull;

import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.AccountUpdateRequest;
import axis.android.sdk.service.model.ChangePinRequest;
import axis.android.sdk.service.model.ProfileTokenRequest;
import axis.android.sdk.service.model.SingleSignOnRequest;

public final class TokenRequestUtils {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private TokenRequestUtils() {
    }

    public static AccountTokenRequest getCatalogueToken(String email, String password) {
        return getCommonAccountTokenRequest(email)
                .password(password)
                .addScopesItem(AccountTokenRequest.ScopesEnum.CATALOG);
    }

    /**
     * Uses the profile PIN rather than an account password, and scopes the token to that profile's
     * catalogue.
     */
    public static ProfileTokenRequest getProfileCatalogueToken(String pin, @NonNull String profileId) {
        return new ProfileTokenRequest()
                .addScopesItem(ProfileTokenRequest.ScopesEnum.CATALOG)
                .pin(pin)
                .profileId(profileId);
    }

    public static AccountTokenRequest getPlaybackToken(String email, String pin) {
        return getCommonAccountTokenRequest(email)
                .pin(pin)
                .addScopesItem(AccountTokenRequest.ScopesEnum.PLAYBACK);
    }

    public static AccountTokenRequest getSettingsToken(String email, String password) {
        return getCommonAccountTokenRequest(email)
                .password(password)
                .addScopesItem(AccountTokenRequest.ScopesEnum.SETTINGS);
    }

    /**
     * An overload of getCatalogueToken, told apart by its parameter types, that exchanges an
     * external provider's token for a CATALOG-scoped token.
     */
    public static SingleSignOnRequest getCatalogueToken(@NonNull String token,
                                                        @NonNull SingleSignOnRequest.ProviderEnum provider,
                                                        boolean claimAccountUnlink) {
        return new SingleSignOnRequest()
                .addScopesItem(SingleSignOnRequest.ScopesEnum.CATALOG)
                .token(token)
                .provider(provider);
    }

    /**
     * Only the playback rating guard is set, and every other field keeps its default.
     */
    public static AccountUpdateRequest getAccountUpdateRequest(String minRatingPlaybackGuard) {
        AccountUpdateRequest accountUpdateRequest = new AccountUpdateRequest();
        accountUpdateRequest.setMinRatingPlaybackGuard(minRatingPlaybackGuard);
        return accountUpdateRequest;
    }

    /**
     * Carries only the new PIN.
     */
    public static ChangePinRequest changePinRequest(String pin) {
        ChangePinRequest changePinRequest = new ChangePinRequest();
        changePinRequest.setPin(pin);
        return changePinRequest;
    }

    /**
     * The shared starting point for the three account token factories, each of which chains its
     * own credential and scope onto this.
     */
    private static AccountTokenRequest getCommonAccountTokenRequest(String email) {
        AccountTokenRequest accountTokenRequest = new AccountTokenRequest();
        accountTokenRequest.setEmail(email);
        return accountTokenRequest;
    }
}
