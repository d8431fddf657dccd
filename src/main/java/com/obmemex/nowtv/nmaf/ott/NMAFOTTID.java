/*
 * Manages a user identity whose sign-in happens in a web view. The module builds the hosted form
 * URLs, picks up the session cookie that the web flow leaves in the Android CookieManager, and
 * confirms it with a server updateSession call. The confirmed session (login, cookie, device id,
 * ottid, user agent) lives in instance fields and is persisted as one JSON string in private
 * shared preferences, which restoreSession reads back at framework start. Identity transitions are
 * broadcast as NMAFUIP_EVENT_IDENTITY_UPDATED events that carry a state character. The URL
 * patterns registered in _frameworkInitialize must exist before any URL builder or network call
 * here can translate its placeholders.
 */
package com.obmemex.nowtv.nmaf.ott;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NMAFOTTID
    extends NMAFBaseModule
    implements NMAFBaseModule.UserIdentityInterface
{
    private static final String LOGTAG = NMAFOTTID.class.getSimpleName();

    /**
     * Key under which identity events carry their state character: this class publishes 'I' and
     * 'O', and handleEvent also matches 'F'.
     */
    public static final String EVENT_PARAM_NEW_STATE = "newState";

    private static final String PREF_SECURECOOKIE = "securecookie";
    private static final String PREF_LOGIN = "login";
    /**
     * Used both as the shared-preferences key for the whole persisted session JSON and as the name
     * of the ottid field inside that JSON.
     */
    private static final String PREF_OTTID = "ottid";
    private static final String PREF_DEVICEID = "deviceid";
    private static final String PREF_USERAGENT = "useragent";

    /**
     * Starts empty and is reset to empty by logout; returnWithSessionCookieRestoration treats an
     * empty value as having no session.
     */
    private String secureCookie = "";
    private String loginId = "";
    private String deviceId;
    /**
     * Null means no signed-in identity; every user-id getter returns it, and logout publishes a
     * logged-out event only when it is non-null.
     */
    private String ottid = null;
    private String userAgent = null;

    @Nullable
    public static NMAFOTTID getSharedInstance() {
        return (NMAFOTTID) NMAFFramework.getModuleInstance(NMAFOTTID.class);
    }

    public static Class[] _frameworkGetDependencies() {
        return new Class[] {NMAFNetworking.class};
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> initParams) {
        // Initialize Networking
        switch (NMAFFramework.getSharedInstance().getParameter("NMAFOttInitParam_UseProductionDomains", "N")) {
            case "Y":
            case "hk":
                NMAFNetworking.getSharedInstance().addUrlPattern("ottid", "https://signin.ott-region-a.example/ottidform");
                NMAFNetworking.getSharedInstance().addUrlPattern("ottidcookiedomain", "https://.ott-region-a.example");
                break;
            case "com":
            case "O":
                // An explicit prefix from initParams replaces both the form URL and the cookie
                // domain; without it, the built-in values for this branch apply.
                String ottidPrefix = initParams.get("NMAFOttInitParam_OttId_Prefix");
                NMAFNetworking.getSharedInstance().addUrlPattern("ottid", ottidPrefix != null ? ottidPrefix : "https://signin.ott-region-b.example/ottidform");
                NMAFNetworking.getSharedInstance().addUrlPattern("ottidcookiedomain", ottidPrefix != null ? ottidPrefix : "https://.ott-region-b.example");
                break;
            default:
                NMAFNetworking.getSharedInstance().addUrlPattern("ottid", "https://id.ott-service.example/ottidform");
                NMAFNetworking.getSharedInstance().addUrlPattern("ottidcookiedomain", "https://.ott-service.example");
                break;
        }

        // Loads any persisted session synchronously at startup; the callback is left empty because
        // restoreSession reports success unconditionally.
        restoreSession(new ErrorCallback() {
            @Override
            public void operationComplete(Throwable exception) {

            }
        });

        return true;
    }

    //region User Entity
    @Override
    public String getUserId() {
        return ottid;
    }

    @Override
    public String getUserIdForAnalytics() {
        return ottid;
    }

    @Override
    public String getUserIdForZenvoto() {
        return ottid;
    }

    @Override
    public String getPushNotificationLoginId() {
        return ottid;
    }

    @Override
    public String getPushNotificationLoginType() {
        return "ottid";
    }

    @Override
    public String getProfileIdForAnalytics() {
        return null;
    }
    //endregion

    @Override
    public int getCapabilities() {
        return 2;
    }

    @NonNull
    @Override
    public String getSecureCookie() {
        return secureCookie;
    }

    @NonNull
    @Override
    public String getLoginId() {
        return loginId;
    }

    @Nullable
    public String getOttId() {
        return ottid;
    }

    @Nullable
    @Override
    public String getUserAgent() {
        return userAgent;
    }

    //region Login methods
    @Override
    public void login(@NonNull String loginId, @NonNull String password, @NonNull ErrorCallback errorCallback) {
        throw new UnsupportedOperationException("OTTID doesn't support API login");
    }

    @NonNull
    @Override
    public String getForgotPasswordUrl(@NonNull String redirectUrl, @NonNull String cancelUrl) {
        // Any language other than "en" maps to "zh". The redirect and cancel URLs are substituted
        // by String.format exactly as given, so callers supply them in the form the server
        // expects.
        String langParam = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        return String.format(NMAFNetworking.getSharedInstance().translatePattern("[ottid]/forgetPwForm?lang=%s&redirect=%s&cancel=%s&deviceId=%s", null),
                langParam, redirectUrl, cancelUrl, NMAFUUID.getDeviceUUID());
    }

    /**
     * Clears the web view's session cookies first. It then returns null when no secure cookie is
     * held, so the caller gets no URL; otherwise it plants the cookie as NOWSESSIONID with path /
     * on the configured cookie domain and returns the URL unchanged.
     */
    @Nullable
    private String returnWithSessionCookieRestoration(@NonNull final String url) {
        CookieManager.getInstance().removeSessionCookie();

        if (this.secureCookie.length() == 0) {
            return null;
        }

        CookieManager.getInstance().setCookie(NMAFNetworking.getSharedInstance().translatePattern("[ottidcookiedomain]", null), "NOWSESSIONID=" + this.secureCookie + "; path=/");
        return url;
    }

    @Nullable
    @Override
    public String getChangePasswordUrl(@NonNull String redirectUrl, @NonNull String cancelUrl) {
        String langParam = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        // Unlike the other form URLs, this one can be null, because it needs a held session
        // cookie.
        return this.returnWithSessionCookieRestoration(
                String.format(NMAFNetworking.getSharedInstance().translatePattern("[ottid]/changePwForm?lang=%s&deviceId=%s&redirect=%s&cancel=%s", null),
                        langParam, NMAFUUID.getDeviceUUID(), redirectUrl, cancelUrl));
    }

    @NonNull
    @Override
    public String getRegistrationUrl() {
        // Empty redirect and cancel values produce a URL in which those query parameters are
        // blank.
        return this.getRegistrationUrl("", "");
    }

    @NonNull
    public String getRegistrationUrl(@NonNull String redirectUrl, @NonNull String cancelUrl) {
        String langParam = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        return String.format(NMAFNetworking.getSharedInstance().translatePattern("[ottid]/regForm?lang=%s&deviceId=%s&redirect=%s&cancel=%s", null),
                langParam, NMAFUUID.getDeviceUUID(), redirectUrl, cancelUrl);
    }

    @NonNull
    public String getLoginUrl(@NonNull String redirectUrl, @NonNull String cancelUrl, @NonNull String template) {
        // Cookies must be accepted so the landing page can leave its OTTSESSIONID cookie for
        // linkLoginID to read later.
        CookieManager.getInstance().setAcceptCookie(true);
        return this.getLandingUrl(redirectUrl, cancelUrl, template);
    }

    @NonNull
    public String getLandingUrl(@NonNull String redirectUrl, @NonNull String cancelUrl, @NonNull String template) {
        CookieManager.getInstance().setAcceptCookie(true);
        String langParam = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        // The arguments fill deviceId, lang, redirect and cancel in turn; after those, the
        // template argument fills mode and the device type name fills template.
        return String.format(NMAFNetworking.getSharedInstance().translatePattern("[ottid]/landing?deviceId=%s&lang=%s&redirect=%s&cancel=%s&mode=%s&template=%s", null),
                NMAFUUID.getDeviceUUID(), langParam, redirectUrl, cancelUrl, template, NMAFUUID.getDeviceTypeName());
    }

    /**
     * Call this after the web sign-in flow finishes. It scans the cookies for the [ottid] URL for
     * OTTSESSIONID; for example, "a=1; OTTSESSIONID=x=y" yields secureCookie "x=y", because the
     * split keeps everything after the first '='. It returns true as soon as the cookie is found,
     * before the asynchronous updateSession result arrives; with no cookie, it logs out and
     * returns false.
     */
    public boolean linkLoginID(@Nullable final ErrorCallback errorCallback) {
        String cookie = CookieManager.getInstance().getCookie(NMAFNetworking.getSharedInstance().translatePattern("[ottid]", null));
        if (cookie != null) {
            for (String s : cookie.split(";")) {
                String[] s2 = s.split("=", 2);
                // The trim removes the space after each ';', and the length check skips a bare
                // name that has no value.
                if (s2[0].trim().equals("OTTSESSIONID") && s2.length > 1) {
                    Log.i(LOGTAG, "OTT Session found");
                    secureCookie = s2[1].trim();
                    deviceId = NMAFUUID.getDeviceUUID();
                    updateSession(errorCallback);
                    return true;
                }
            }
        }

        Log.i(LOGTAG, "OTT Session not found");

        logout();

        return false;
    }

    @Override
    public void verifyPassword(@NonNull String password, @NonNull final ErrorCallback errorCallback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The model captures the current loginId when it is built, so the password is checked
        // against the account held at that moment.
        NMAFOTTIDModels.VerifyOTTIDPasswordInputModel inputModel = new NMAFOTTIDModels.VerifyOTTIDPasswordInputModel(password);
        networking.postRest(null, networking.translatePattern(inputModel.getUntranslatedUrl(), null), inputModel, WebTVAPIModels.WebTVAPIOutputModel.class,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void operationFailed(Throwable throwable) {
                        // Error codes: 2 for unparsable responses, 1 for transport failures and
                        // null output, and 3 with the server responseCode when the server rejects
                        // the password.
                        if (throwable instanceof JsonParseException) {
                            errorCallback.operationComplete(new NMAFException(2, null, throwable));
                        } else {
                            errorCallback.operationComplete(new NMAFException(1, null, throwable));
                        }
                    }

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel output) {
                        if (output == null) {
                            errorCallback.operationComplete(new NMAFException(1, null));
                        } else if ("SUCCESS".equals(output.responseCode)) {
                            errorCallback.operationComplete(null);
                        } else {
                            // Stores the failed request and response through the networking module
                            // for later inspection.
                            NMAFNetworking.setLastFailedObjects(inputModel, output);
                            errorCallback.operationComplete(new NMAFException(3, output.responseCode));
                        }
                    }
                });
    }

    @Override
    public void logout() {
        // A logged-out event with a Clear push type goes out only when an identity was active;
        // calling logout while signed out publishes nothing.
        if (ottid != null) {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT_PARAM_NEW_STATE, 'O');
            events.put("push_type", NMAFPushNotification.PublishType.Clear);
            NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", events);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Expires OTTSESSIONID on the configured cookie domain so that a later linkLoginID cannot
        // pick up the old session.
        cookieManager.setCookie(NMAFNetworking.getSharedInstance().translatePattern("[ottidcookiedomain]", null),
                "OTTSESSIONID=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        cookieManager.removeExpiredCookie();

        // Clear Facebook login
        String cookies = cookieManager.getCookie("https://www.facebook.com");
        // Expires every cookie of a hardcoded third-party sign-in domain by name; for example,
        // "a=1; b=2" sends expiries for a and b.
        if (!TextUtils.isEmpty(cookies)) {
            for (final String cookie : cookies.split("; ")) {
                final String key = cookie.split("=")[0];
                Log.i(LOGTAG, "Removing FB Cookie " + key);
                cookieManager.setCookie("https://.facebook.com", key + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            }
        }

        // The cookie is captured before the fields are cleared, because the server logout request
        // below must still carry it.
        String oldSecureCookie = this.secureCookie;

        this.secureCookie = "";
        this.loginId = "";
        this.userAgent = null;

        ottid = null;
        userAgent = null;

        // Removes the persisted session JSON so that restoreSession finds nothing after a restart;
        // commit writes synchronously.
        Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE)
                .edit().remove(PREF_OTTID).commit();

        // Server-side logout is fire-and-forget: the default callback ignores the outcome, and the
        // request is skipped when no cookie was held. This request uses a different device
        // identifier getter from the one the form URLs use.
        if (!TextUtils.isEmpty(oldSecureCookie)) {
            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            Map<String, String> headers = new HashMap<>(1);
            headers.put("Cookie", "OTTSESSIONID=" + oldSecureCookie);
            networking.get(null, networking.translatePattern("[ottid]/logout?deviceId=" + NMAFUUID.getVerimatrixUUID(), null), headers, new NMAFNetworking.NetworkCallback());
        }
    }

    //endregion

    @Override
    public void restoreSession(@NonNull NMAFBaseModule.ErrorCallback errorCallback) {
        // Replaces the in-memory session with the persisted JSON, or clears it when none exists;
        // oldOttId is read first so the change can be detected afterwards.
        String sessionString;
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        String oldOttId = this.ottid;

        sessionString = Objects.requireNonNull(context).getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE)
                .getString(PREF_OTTID, "");

        if (sessionString.length() > 0) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(sessionString);
                this.loginId = jsonObject.getString(PREF_LOGIN);
                this.secureCookie = jsonObject.getString(PREF_SECURECOOKIE);
                // JSON without deviceid falls back to the current device UUID. The ottid and
                // useragent fields use optString, so they become "" rather than null when absent.
                this.deviceId = jsonObject.optString(PREF_DEVICEID);
                if (TextUtils.isEmpty(this.deviceId)) {
                    this.deviceId = NMAFUUID.getDeviceUUID();
                }
                this.ottid = jsonObject.optString(PREF_OTTID);
                this.userAgent = jsonObject.optString(PREF_USERAGENT);

                Log.i(LOGTAG, "Session found for " + this.loginId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(LOGTAG, "Session not found");
            this.loginId = "";
            this.secureCookie = "";
            this.deviceId = null;
            this.ottid = null;
            this.userAgent = null;

        }

        // ' ' means no change, 'I' means the logged-in identity changed
        char newState = ' ';

        // True whenever ottid differs in either direction. For example, "A" to null and null to
        // "A" both give 'I', as does null to "" when the stored JSON lacks ottid.
        if ((oldOttId != null && !oldOttId.equals(ottid)) || (this.ottid != null && !this.ottid.equals(oldOttId))) {
            newState = 'I';
        }

        if (newState != ' ') {
            HashMap<String, Object> events = new HashMap<>();
            events.put(EVENT_PARAM_NEW_STATE, newState);
            events.put("push_type", NMAFPushNotification.PublishType.Update);
            NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", events);
        }
        errorCallback.operationComplete(null);
    }

    @Override
    public void updateSession(@Nullable final ErrorCallback errorCallback) {
        // Asks the server to validate the current session, then reconciles local state with its
        // answer; errorCallback may be null, in which case outcomes are not reported.
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        final NMAFOTTIDModels.UpdateSessionInputModel inputModel = new NMAFOTTIDModels.UpdateSessionInputModel();
        networking.postRest(null, networking.translatePattern(inputModel.getUntranslatedUrl(), null), inputModel, NMAFOTTIDModels.UpdateSessionOutputModel.class,
            new NMAFNetworking.NetworkCallback<NMAFOTTIDModels.UpdateSessionOutputModel>() {
                @Override
                public void operationFailed(Throwable exception) {
                    if (errorCallback != null) {
                        // Uses the same code scheme as verifyPassword, but attaches the exception
                        // message.
                        if (exception instanceof JsonParseException) {
                            errorCallback.operationComplete(new NMAFException(2, exception.getMessage(), exception));
                        } else {
                            errorCallback.operationComplete(new NMAFException(1, exception.getMessage(), exception));
                        }
                    }
                }

                @Override
                public void restOperationCompleted(NMAFOTTIDModels.UpdateSessionOutputModel output) {
                    if (output == null) {
                        if (errorCallback != null) {
                            errorCallback.operationComplete(new NMAFException(1, null));
                            return;
                        }
                    } else if (output.responseCode.equals("SUCCESS")) {
                        // ' ' means no change, 'I' logged in, 'O' logged out
                        char newState = ' ';
                        // The transition is computed before the fields are overwritten below. For
                        // example, ottid null with ottUid "u1" gives 'I'; ottid "u1" with ottUid
                        // null gives 'O'; a change from "u1" to "u2" gives no event.
                        if (ottid == null && output.ottUid != null) {
                            newState = 'I';
                        } else if (ottid != null && output.ottUid == null) {
                            newState = 'O';
                        }

                        // OTTSESSIONID comes from the output model, which pre-fills it from the
                        // networking cookie store unless the JSON response supplies its own value.
                        secureCookie = output.OTTSESSIONID;
                        loginId = output.email;
                        ottid = output.ottUid;

                        // Keeps a user agent set by overrideSession or restored from preferences;
                        // only a missing one takes the default.
                        if (userAgent == null) {
                            userAgent = NMAFNetworking.getDefaultUserAgent();
                        }

                        if (newState != ' ') {
                            HashMap<String, Object> events = new HashMap<>();
                            events.put(EVENT_PARAM_NEW_STATE, newState);
                            events.put("push_type", NMAFPushNotification.PublishType.Update);
                            NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", events);
                        }

                        // Only a confirmed login with a non-empty cookie is persisted. Otherwise
                        // logout clears everything, and because ottid was just set from the
                        // response, logout publishes an 'O' event whenever ottUid was non-null.
                        if (output.isLogin && secureCookie != null && secureCookie.length() != 0) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put(PREF_LOGIN, loginId);
                                jsonObject.put(PREF_DEVICEID, deviceId);
                                jsonObject.put(PREF_SECURECOOKIE, secureCookie);
                                jsonObject.put(PREF_OTTID, ottid);
                                jsonObject.put(PREF_USERAGENT, userAgent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This JSON is what restoreSession parses at the next start.
                            Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(NMAFOTTID.class.getSimpleName(), Context.MODE_PRIVATE)
                                    .edit().putString(PREF_OTTID, jsonObject.toString()).commit();
                        } else {
                            logout();
                        }

                        if (errorCallback != null) {
                            errorCallback.operationComplete(null);
                        }
                        return;
                    } else {
                        NMAFNetworking.setLastFailedObjects(inputModel, output);
                        if (errorCallback != null) {
                            // Unlike the other failures, this reports a plain Error whose message
                            // is the server responseCode.
                            errorCallback.operationComplete(new Error(output.responseCode));
                        }
                        return;
                    }
                }
        });
    }

    public void getLiveChatUrl(@NonNull String moduleName, @NonNull final NMAFOTT.OTTAPICallback<String> apiCallback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        final NMAFOTTIDModels.GetLiveChatUrlInputModel inputModel = new NMAFOTTIDModels.GetLiveChatUrlInputModel(moduleName);

        networking.postRest(null, networking.translatePattern(inputModel.getUntranslatedUrl(), "1"), inputModel, NMAFOTTIDModels.GetLiveChatUrlOutputModel.class,
                new NMAFNetworking.NetworkCallback<NMAFOTTIDModels.GetLiveChatUrlOutputModel>() {
                    @Override
                    public void operationFailed(Throwable exception) {
                        // Failures reach the callback as numeric codes: 2 for unparsable
                        // responses, 1 for transport failures, and 3 when the server answers with
                        // a non-SUCCESS code.
                        if (exception instanceof JsonParseException) {
                            apiCallback.onRequestFailed(2, null);
                        } else {
                            apiCallback.onRequestFailed(1, null);
                        }
                    }

                    @Override
                    public void restOperationCompleted(NMAFOTTIDModels.GetLiveChatUrlOutputModel output) {
                        // On SUCCESS, the URL from the response is passed on unchanged.
                        if ("SUCCESS".equals(output.responseCode)) {
                            apiCallback.onRequestSuccessful(output.livechatUrl);
                        } else {
                            NMAFNetworking.setLastFailedObjects(inputModel, output);
                            apiCallback.onRequestFailed(3, null);
                        }
                    }
                }
        );
    }

    /**
     * Works on TV devices only; other device types get UnsupportedOperationException before any
     * state changes. Installs a session cookie and user agent supplied by the caller, then lets
     * updateSession confirm them; the caller's callback receives updateSession's result unchanged.
     */
    public void overrideSession(@NonNull String secureCookie, @NonNull String userAgent, @Nullable final ErrorCallback errorCallback) {
        if (!NMAFUUID.getDeviceType().equals("tv")) {
            throw new UnsupportedOperationException("This call is only available in TV.");
        }
        this.secureCookie = secureCookie;
        this.userAgent = userAgent;
        this.deviceId = NMAFUUID.getDeviceUUID();

        updateSession(new ErrorCallback()
        {
            @Override
            public void operationComplete(Throwable throwable)
            {
                // The extra report runs only after a successful update that yields a non-empty
                // ottid, and only on one specific Build.BRAND.
                if (throwable == null && !TextUtils.isEmpty(NMAFOTTID.this.ottid) && "Now_E".equals(Build.BRAND)) {
                    try {
                        // Reads the system property with a single read of up to 256 bytes; the
                        // stream is closed and the process destroyed even if the read throws.
                        Process process = Runtime.getRuntime().exec("getprop ro.boot.mac");
                        byte[] buffer = new byte[256];
                        int bytesRead;
                        try {
                            bytesRead = process.getInputStream().read(buffer);
                        } finally {
                            process.getInputStream().close();
                            process.destroy();
                        }

                        if (bytesRead > 0) {
                            // Trims the trailing newline and strips colons, so "aa:bb:cc\n"
                            // becomes "aabbcc", before sending the value in a fire-and-forget GET.
                            String mac = new String(buffer, 0, bytesRead).trim().replace(":", "");
                            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
                            networking.get(null, networking.translatePattern("[ottapi]/index?body=" +
                                    URLEncoder.encode("{\"callerReferenceNo\":\"NowE_Login\"}", "UTF-8") +
                                    "&q=ba101&ottid=" + NMAFOTTID.this.ottid + "&mac=" + mac, null), new NMAFNetworking.NetworkCallback());
                        }
                    } catch (Exception e) {
                        // Any failure here is printed and swallowed, so it cannot change the
                        // result passed to errorCallback.
                        e.printStackTrace();
                    }
                }

                if (errorCallback != null) {
                    errorCallback.operationComplete(throwable);
                }
            }
        });
    }

    @Override
    public void handleEvent(@NonNull String event, @Nullable HashMap<String, Object> params) {
        super.handleEvent(event, params);

        // The instanceof check guards the unboxing cast below against missing or non-Character
        // state values.
        if ("NMAFUIP_EVENT_IDENTITY_UPDATED".equalsIgnoreCase(event) && params != null && params.get(EVENT_PARAM_NEW_STATE) instanceof  Character) {
            char state = (Character) params.get(EVENT_PARAM_NEW_STATE);

            switch (state) {
                case 'I':
                    break;

                case 'F':
                    break;
            }
        }
    }
}
