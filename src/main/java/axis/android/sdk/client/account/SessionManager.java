/*
 * Persists session state in one private SharedPreferences file: access tokens, language code, PIN,
 * account id, download and network preferences, and free-form boolean flags. Several values are
 * cached in fields at construction, and their setters keep cache and storage in step by writing
 * through a shared editor and committing synchronously. Access tokens live in a map keyed by
 * "type-sub", where sub is read from the JWT payload. The map is written back as Gson JSON on
 * every change. Tokens that are expired and not refreshable are dropped when the map is loaded.
 */
package axis.android.sdk.client.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.auth.AccessTokenScope;
import axis.android.sdk.client.account.auth.AccessTokenType;
import axis.android.sdk.service.DateTimeTypeAdapter;
import axis.android.sdk.service.LocalDateTypeAdapter;
import axis.android.sdk.client.model.DownloadPageInfo;
import axis.android.sdk.client.model.DownloadVideoQuality;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.AccessToken;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class SessionManager {

    public static final String KEY_PREFERENCES_ALLOW_NOTIFICATIONS = "preferences_allow_notifications";
    public static final String KEY_PREFERENCES_4K = "KEY_PREFERENCES_4K";
    public static final String KEY_PREFERENCES_STREAM_ON_DATA = "preferences_stream_on_data";
    private static final String TAG = "SessionManager";
    private static final String SESSION_NAME = "massive_axis";
    /**
     * Equal to the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    private static final int PRIVATE_MODE = 0;
    public static final String KEY_ACCESS_TOKENS = "access_tokens";
    public static final String KEY_LANGUAGE_CODE = "language_code";
    public static final String KEY_PIN_CODE = "pin_code";
    public static final String KEY_DOWNLOAD_PAGE_INFO = "downloads_shared_prefs";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String DOWNLOAD_QUALITY = "download_quality";
    private static final String DEFAULT_NETWORK_SETTING_WIFI ="is_default_network";

    private SharedPreferences session;
    /**
     * A single editor is created once and reused for every write. Each setter calls commit, which
     * blocks the calling thread until the write is done.
     */
    private SharedPreferences.Editor sessionEditor;
    private Gson gson;
    private Map<String, AccessToken> accessTokenMap;
    private DownloadVideoQuality downloadQuality;
    private String accountId;
    private boolean isDownloadViaWifiOnly;

    @Inject
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        session = context.getSharedPreferences(SESSION_NAME, PRIVATE_MODE);
        sessionEditor = session.edit();
        gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter()).create();
        // Gson must be built first, because loading tokens parses the stored JSON with it and also
        // prunes expired tokens.
        accessTokenMap = getAccessTokens();
        downloadQuality = getDownloadQualityPreference();
        accountId = getAccountIdFromSession();
        // Defaults to wifi-only when nothing is stored.
        isDownloadViaWifiOnly = isDefaultNetworkPreferenceWifi(); // wifi only unless the user changed it
    }
    @NonNull
    public String getLanguageCode() {
        // A missing or empty stored code falls back to the device default. That default is saved,
        // so later calls read it straight from storage.
        String storedLanguageCode = session.getString(KEY_LANGUAGE_CODE, null);
        if (!TextUtils.isEmpty(storedLanguageCode)) {
            return storedLanguageCode;
        }
        String defaultLanguageCode = getDefaultLanguageCode();
        addLanguageCode(defaultLanguageCode);
        return defaultLanguageCode;
    }

    @NonNull
    private String getDefaultLanguageCode() {
        // A device language of "zh" maps to the Taiwan tag. Every other language, "en" included,
        // maps to the US tag.
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                return UiUtils.getLanguageTag(Locale.TAIWAN);
            case "en":
            default:
                return UiUtils.getLanguageTag(Locale.US);
        }
    }

    public void addLanguageCode(String languageCode) {
        sessionEditor.putString(KEY_LANGUAGE_CODE, languageCode);
        sessionEditor.commit();
    }

    public static JSONObject decodeToken(String encodedToken) throws UnsupportedEncodingException, JSONException {
        // Expects the header.payload.signature form and decodes only the payload part. The
        // base64url characters '-' and '_' are mapped back to '+' and '/' before decoding. A
        // string with no dot throws ArrayIndexOutOfBoundsException.
        String[] split = encodedToken.split("\\.");
        String body = new String(Base64.decode(split[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT), "UTF-8");
        JSONObject decodedToken = new JSONObject(body);
        return decodedToken;
    }

    public void addNetworkPreference(boolean isDownloadViaWifiOnly) {
        sessionEditor.putBoolean(DEFAULT_NETWORK_SETTING_WIFI, isDownloadViaWifiOnly);
        sessionEditor.commit();
        this.isDownloadViaWifiOnly = isDownloadViaWifiOnly;
    }

    public boolean isDownloadViaWifiOnly(){
        return isDownloadViaWifiOnly;
    }

    private boolean isDefaultNetworkPreferenceWifi() {
        return session.getBoolean(DEFAULT_NETWORK_SETTING_WIFI, true);
    }

    private String getAccountIdFromSession() {
        return session.getString(KEY_ACCOUNT_ID, "");
    }

    private DownloadVideoQuality getDownloadQualityPreference() {
        // When no quality is stored, STANDARD's string form is parsed instead.
        return DownloadVideoQuality.fromString(session.getString(DOWNLOAD_QUALITY,
                DownloadVideoQuality.STANDARD.toString()));
    }

    public DownloadVideoQuality getDownloadQuality() {
        // Falls back to STANDARD whenever the cached value is null.
        return this.downloadQuality == null ? DownloadVideoQuality.STANDARD : this.downloadQuality;
    }

    public void addDownloadQualityPref(@NonNull DownloadVideoQuality downloadQuality) {
        sessionEditor.putString(DOWNLOAD_QUALITY, downloadQuality.toString());
        sessionEditor.commit();
        this.downloadQuality = downloadQuality;
    }

    public void addAccountId(String accountId) {
        this.accountId = accountId;
        sessionEditor.putString(KEY_ACCOUNT_ID, accountId);
        sessionEditor.commit();
    }

    public String getAccountId() {
        return accountId;
    }

    public void clearAccountId() {
        // Putting null removes the key from SharedPreferences. On the next launch the id is then
        // read back as the empty-string default, while the field stays null until then.
        addAccountId(null);
    }

    public synchronized void addTokens(List<AccessToken> accessTokenList) throws UnsupportedEncodingException, JSONException {
        // All keys are computed before the map is touched, so a token that fails to decode throws
        // before anything in memory or in storage changes.
        Map<String, AccessToken>tokenMap = new HashMap<>();
        for (AccessToken accessToken: accessTokenList) {
            String tokenKey = getTokenKey(accessToken);
            tokenMap.put(tokenKey, accessToken);
        }

        // A token with the same type and sub as an existing entry, or as an earlier token in the
        // list, replaces it.
        accessTokenMap.putAll(tokenMap);
        sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(accessTokenMap));
        sessionEditor.commit();
    }

    public synchronized void addToken(@NonNull AccessToken accessToken) throws UnsupportedEncodingException, JSONException {
        // The key is derived first, so a decode failure leaves the map and storage unchanged.
        String key = getTokenKey(accessToken);
        accessTokenMap.put(key, accessToken);
        sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(accessTokenMap));
        sessionEditor.commit();
    }

    public synchronized void updatePin(String pinCode) {
        sessionEditor.putString(KEY_PIN_CODE, pinCode);
        sessionEditor.commit();
    }

    public String getPin() {
        return session.getString(KEY_PIN_CODE, "");
    }

    private Map<String, AccessToken> getAccessTokens() {
        String tokens = session.getString(KEY_ACCESS_TOKENS, "");
        if (StringUtils.isNull(tokens)) {
            return new HashMap<>();
        } else {
            // The anonymous TypeToken keeps the generic map type at runtime, so Gson can build
            // AccessToken values rather than generic maps.
            Map<String, AccessToken> tokenMap = gson.fromJson(tokens, new TypeToken<HashMap<String, AccessToken>>() {
            }.getType());

            //Remove expired tokens if any
            return getValidTokens(tokenMap);
        }
    }

    public Map<String, AccessToken> getAccessTokenMap() {
        return accessTokenMap;
    }

    public AccessToken getAccessToken(String tokenType, String scope) {
        // Keys built here must match those from getTokenKey, where the second part is the token's
        // sub claim rather than a scope read from the token.
        return accessTokenMap.get(createTokenKey(tokenType, scope));
    }

    public synchronized void removeAccessToken(String tokenType, String scope) {
        accessTokenMap.remove(createTokenKey(tokenType, scope));
        sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(accessTokenMap));
        sessionEditor.commit();
    }

    public synchronized void removeAllTokens() {
        // The stored key is removed and committed before the in-memory map is cleared.
        sessionEditor.remove(KEY_ACCESS_TOKENS);
        sessionEditor.commit();
        accessTokenMap.clear();
    }

    public boolean isAccountAuthorized() {
        // The account counts as authorized only while a USER_ACCOUNT token is held under the
        // CATALOG key.
        return getAccessToken(AccessTokenType.USER_ACCOUNT.toString(), AccessTokenScope.CATALOG.toString()) != null;
    }

    private Map<String, AccessToken> getValidTokens(@NonNull Map<String, AccessToken> tokens) {
        Map<String, AccessToken> validTokenMap = new HashMap<>();
        boolean isAnyTokenExpired = false;
        for (Map.Entry<String, AccessToken> entry : tokens.entrySet()) {
            AccessToken accessToken = entry.getValue();
            // A token that cannot be decoded is neither kept nor marked expired, so it is dropped
            // from the returned map. Storage is rewritten only if some other token expired.
            try {
                if (!isTokenExpired(accessToken)) {
                    //valid tokens
                    validTokenMap.put(entry.getKey(), accessToken);
                } else {
                    isAnyTokenExpired = true;
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                //Just continue, as we don't know if token is good or bad
                AxisLogger.instance().e(TAG, "Token retrieval operation is broken ", e);
            }
        }

        //Token expired, so we remove from session
        if (isAnyTokenExpired) {
            // Storage is rewritten with only the surviving tokens, and only when at least one
            // token expired.
            sessionEditor.putString(KEY_ACCESS_TOKENS, gson.toJson(validTokenMap));
        }
        return validTokenMap;
    }

    private boolean isTokenExpired(@NonNull AccessToken accessToken) throws UnsupportedEncodingException, JSONException {
        int expiryTime = decodeToken(accessToken.getValue()).getInt("exp");
        // exp is in epoch seconds. Multiplying by 1000L promotes the math to long; for example,
        // 1,700,000,000 × 1000 would overflow an int. Refreshable tokens never count as expired,
        // whatever their exp.
        return !accessToken.getRefreshable() && (System.currentTimeMillis() > expiryTime * 1000L);
    }

    private boolean isTokenValid(@NonNull AccessToken accessToken) throws UnsupportedEncodingException, JSONException {
        int nbfTime = decodeToken(accessToken.getValue()).getInt("validUntil");
        return System.currentTimeMillis() > nbfTime * 1000L;
    }

    private String createTokenKey(String tokenType, String tokenScope) {
        return tokenType + "-" + tokenScope;
    }

    private String getTokenKey(@NonNull AccessToken accessToken) throws UnsupportedEncodingException, JSONException {
        String tokenType = accessToken.getType().toString();
        String tokenValue = accessToken.getValue();
        if (StringUtils.isNull(tokenValue)) {
            //!!!Just a paranoid check
            throw new IllegalStateException("Token value can not be null");
        }
        return decodeTokenKey(tokenType, tokenValue);
    }

    private String decodeTokenKey(String tokenType, String encodedToken) throws UnsupportedEncodingException, JSONException {
        // The sub claim of the payload becomes the second half of the map key.
        String sub = decodeToken(encodedToken).getString("sub");
        return createTokenKey(tokenType, sub);
    }

    public boolean getStreamOnDataPreference() {
        return session.getBoolean(KEY_PREFERENCES_STREAM_ON_DATA, false);
    }

    public void setStreamOnDataPreference(boolean streamOnDataPreference) {
        sessionEditor.putBoolean(KEY_PREFERENCES_STREAM_ON_DATA, streamOnDataPreference);
        sessionEditor.commit();
    }

    public void setBooleanPreference(String key, Boolean value) {
        sessionEditor.putBoolean(key, value);
        sessionEditor.commit();
    }

    public boolean getBooleanPreference(String key) {
        // Any key that was never set reads as false.
        return session.getBoolean(key, false);
    }

    public boolean getAllowNotificationsPreference() {
        return session.getBoolean(KEY_PREFERENCES_ALLOW_NOTIFICATIONS, false);
    }

    public void setAllowNotificationsPreference(boolean allowNotificationsPreference) {
        sessionEditor.putBoolean(KEY_PREFERENCES_ALLOW_NOTIFICATIONS, allowNotificationsPreference);
        sessionEditor.commit();
    }

    public DownloadPageInfo getDownloadPageInfo() {
        String data = session.getString(KEY_DOWNLOAD_PAGE_INFO, null);
        // Returns null when nothing is stored, because Gson maps a null JSON string to null.
        return gson.fromJson(data, DownloadPageInfo.class);
    }
}
