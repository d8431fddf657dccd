/*
 * Keeps one signed-in account session for the app and shares it with other apps on the device
 * through ordered broadcasts. Session values live in instance fields and are stored as a single
 * JSON string under the "nowid" key of a private SharedPreferences file. They are also written to
 * and read from framework snapshots. At launch, restoreSession asks other packages for their
 * session with a FindSession broadcast and keeps whichever copy has the larger "ts". Both login
 * and linkLoginNowID finish in updateSession, which refreshes the fields from the server,
 * publishes an identity event, stores or clears the session, and broadcasts NewSession or
 * ClearSession. The nested FindSessionBroadcastReceiver answers those three broadcasts when they
 * come from other packages, and the remaining methods build account web page URLs or post small
 * account requests.
 */
package com.obmemex.nowtv.nmaf.nowID;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFEyeUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a framework module and fetched through getSharedInstance. The nested receiver
 * writes its private fields directly, so any new session field must also be reset or filled there.
 */
public class NMAFnowID extends NMAFBaseModule implements NMAFBaseModule.UserIdentityInterface {
    private static final String LOGTAG = NMAFnowID.class.getSimpleName();

    /**
     * Key in the init parameters. A non-empty value switches login to the token flow and loads the
     * native library that computes the token.
     */
    public static final String NMAFNIDInitParam_AppId = "NMAFNIDInitParam_AppId";

    /**
     * JSON table keyed by framework app id; each value maps version keys to strings. Only the
     * "any" entry of the selected inner map is ever read.
     */
    private static final String allApiVersions = "{\"15\":{\"any\":\"4\"},\"03\":{\"any\":\"8\"}}";
    /**
     * Inner map chosen at initialize, e.g. app id "03" gives {"any":"8"}. That "any" value fills
     * [version] in the updateSession, unbind, verify password and unbind profile URLs. Static, and
     * replaced wholesale by _loadSnapshot.
     */
    private static Map<String, String> apiVersions;

    private String appId;
    /**
     * Assigned only here and in _loadSnapshot, so it stays None unless a snapshot says otherwise.
     */
    private IdentityType identityType = IdentityType.None;
    /**
     * Session id taken from the login response, from a web cookie, or from a stored session. The
     * empty string means no session: URL helpers then return null and updateSession logs out.
     */
    private String secureCookie = "";
    /**
     * Login id; empty when signed out. Also reported as the push notification login id.
     */
    private String nowId = "";

    /**
     * fsa and npid are null while unknown. A change of npid between null and non-null yields the
     * 'I'/'O' identity states, and the same change for fsa yields 'F'.
     */
    private String fsa = null;
    private String npid = null;
    private String userAgent = null;
    /**
     * Last SUCCESS response of updateSession. getCurrentProfile searches its profileList, so it
     * must stay set while a profile is selected.
     */
    private WebTVAPIModels.UpdateSessionOutputModel updateSessionOutputModel;
    /**
     * Selected profile id. Only setMupId can set it, and only while fsa is non-empty;
     * updateSession clears it when fsa appears or disappears.
     */
    private String mupId = null;
    private String msisdn;
    private String eyeId;
    private String eyeDn;
    /**
     * Both binding flags come from the server in updateSession and are persisted and broadcast
     * together with the rest of the session.
     */
    private boolean isEyeBinded = false;

    // Version of the session (time in milliseconds when the session was first stored)
    private long ts = 0;

    private boolean isCslBinded = false;
    private static final String CLUB_LINK = "https://play.google.com/store/apps/details?id=com.obmemex.clubsim";
    private static final String CSL_LINK = "http://m.hkcsl.com/now_player_junior";
    /**
     * The bracketed placeholders are replaced literally by createBindingUrl; the values are
     * inserted without URL encoding.
     */
    private static final String BIND_URL_PATTERN = "https://id.now.com/nowidform/[type]?flow=app&mode=prod&nowidlogin=yes&template=[appId]&lang=[lang]&deviceid=[deviceId]&token=[token]";
    private static final String EYE_BIND_URL_PATTERN = "https://id.now.com/nowidform/[type]?flow=app&mode=prod&nowidlogin=yes&template=[appId]&lang=[lang]&deviceid=[deviceId]&token=[token]&eyebinding=true&eyetoken=[eyeToken]";
    /**
     * Appended after the placeholders of the chosen pattern have been replaced.
     */
    private static final String BIND_RESULT_TAG = "&redirect=[successTag]&cancel=[cancelTag]";
    private static final String BIND_TYPE_CSL = "cslbind";
    private static final String BIND_TYPE_CLUB_SIM = "clubsimbind";
    private static final String BIND_TYPE_EYE = "eyebind";

    /**
     * Device id sent with binding URLs. Comes from the login request model, from the device UUID
     * when a web cookie is linked, or from a stored or broadcast session.
     */
    private String deviceId;

    /**
     * The PREF_ names are used three ways: as field names in the stored JSON, as intent extra
     * names in NewSession broadcasts, and as keys in snapshots. The writer and every reader must
     * agree on them.
     */
    private static final String PREF_DEVICEID = "deviceid";
    private static final String PREF_SECURECOOKIE = "securecookie";
    private static final String PREF_TS = "ts";
    private static final String PREF_EYE_DN = "eyeDn";
    private static final String PREF_EYE_ID = "eyeId";
    private static final String PREF_FSA = "fsa";
    private static final String PREF_IS_CSL_BINDED = "isCslBinded";
    private static final String PREF_IS_EYE_BINDED = "isEyeBinded";
    private static final String PREF_MSISDN = "msisdn";
    private static final String PREF_MUPID = "mupId";
    /**
     * Used twice: as the SharedPreferences key that holds the whole session JSON, and as the field
     * name of the login id inside that JSON.
     */
    private static final String PREF_NOWID = "nowid";
    private static final String PREF_NPID = "npid";
    private static final String PREF_USERAGENT = "useragent";

    /**
     * Each constant carries a numeric id that getValue exposes.
     */
    public enum IdentityType {
        None(3000),
        NowTvSubscriber(3001),
        HktCslMobileSubscriber(3002),
        OttSubscriber(3003),
        ;

        private final int id;

        IdentityType(int value) {
            id = value;
        }

        public int getValue() {
            return id;
        }
    }

    /**
     * Null when the framework has no instance of this module.
     */
    public static @Nullable
    NMAFnowID getSharedInstance() {
        return (NMAFnowID) NMAFFramework.getModuleInstance(NMAFnowID.class);
    }

    /**
     * Modules this one calls: networking for every REST post, and app version data for the mode
     * and version in URLs.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[]{
                NMAFNetworking.class,
                NMAFAppVersionDataUtils.class,
        };
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        Gson gson = new Gson();

        Map<String, Map<String, String>> allMap = gson.fromJson(allApiVersions, new TypeToken<Map<String, Map<String, String>>>() {
        }.getType());
        apiVersions = allMap.get(NMAFFramework.getSharedInstance().getAppId());

        if (parameters != null) {
            appId = parameters.get(NMAFnowID.NMAFNIDInitParam_AppId);
            if(!TextUtils.isEmpty(appId)){
                Log.i(LOGTAG, "Enabling NowID advanced login security");
                // Loaded under the same non-empty appId test that login uses before calling
                // getLoginToken. Calling the native method without the library throws
                // UnsatisfiedLinkError.
                System.loadLibrary("logintoken");
            }
        }
        return true;
    }

    @Override
    protected boolean _frameworkLaunch(final ResultCallback callback) {
        restoreSession(new ErrorCallback() {
            @Override
            public void operationComplete(@Nullable Throwable error) {
                //Ignore error and complete is ok in app launch
                callback.operationComplete(0);
            }
        });
        return true;
    }

    @Override
    public void login(@NonNull String loginId, @NonNull String loginPw, @NonNull ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        HashMap<String, String> headers = new HashMap<>();
        String defaultUserAgent = NMAFNetworking.getDefaultUserAgent();
        headers.put("User-Agent", defaultUserAgent);
        Log.i(LOGTAG, "login - UA="+defaultUserAgent);

        // The cast requires the default CookieHandler to be a CookieManager. Clearing its store
        // keeps an earlier session cookie out of the login request.
        CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        cookieManager.getCookieStore().removeAll();

        // The same timestamp goes into both the token and the request body.
        long timestamp = System.currentTimeMillis();
        String token = null;
        if(!TextUtils.isEmpty(appId)){
            token = getLoginToken(loginId, loginPw, Long.toString(timestamp));
        }

        // No token means the plain form endpoint. Example: appId empty, so token stays null and
        // the request goes to ".../login"; with a token it goes to ".../auth".
        String url = token == null ? "https://id.now.com/nowidform/login" : "https://id.now.com/nowidform/auth";
        final NowIDModels.LoginInputModel lobj = new NowIDModels.LoginInputModel(loginId, loginPw, appId, timestamp, token);

        networking.postRest(null, url, headers, lobj, NowIDModels.LoginOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels.LoginOutputModel>() {
            @Override
            public void restOperationCompleted(NowIDModels.LoginOutputModel restOutput) {
                if (restOutput == null) {
                    callback.operationComplete(new NMAFException(1, null));
                } else if (restOutput.resultCode == 99) {
                    nowId = loginId;
                    secureCookie = restOutput.NOWSESSIONID;
                    deviceId = lobj.deviceID;
                    updateSession(callback);
                } else {
                    // Any other code clears the in-memory session and reports error 3 carrying the
                    // result code as text.
                    NMAFNetworking.setLastFailedObjects(lobj, restOutput);
                    nowId = "";
                    secureCookie = "";
                    fsa = null;
                    npid = null;
                    userAgent = null;
                    isCslBinded = false;
                    isEyeBinded = false;
                    msisdn = null;
                    mupId = null;
                    ts = 0;
                    callback.operationComplete(new NMAFException(3, Integer.toString(restOutput.resultCode)));
                }
            }

            // Parse failures map to 2 and every other failure to 1; the same split appears in each
            // REST callback here.
            @Override
            public void operationFailed(Throwable e) {
                if(e instanceof JsonParseException){
                    callback.operationComplete(new NMAFException(2, e.getMessage(),e));
                }else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(),e));
                }            }
        });
    }

    /**
     * Implemented in the native library loaded by _frameworkInitialize.
     */
    private native String getLoginToken(String userID, String password, String timestamp);

    @NonNull
    public IdentityType getIdentityType() {
        return identityType;
    }

    @Override
    @NonNull
    public String getSecureCookie() {
        return secureCookie;
    }

    @Override
    public String getUserId() {
        // getUserId and getUserIdForAnalytics both return npid, which is null while unknown.
        return npid;
    }

    @Override
    public String getLoginId() {
        return nowId;
    }

    @Override
    public String getUserIdForAnalytics() {
        return npid;
    }

    @Override
    public String getProfileIdForAnalytics() {
        WebTVAPIModels.NPXMupProfileModel currentMup = getCurrentProfile();
        if (currentMup == null) {
            return null;
        } else {
            return currentMup.mupId + "(" + (TextUtils.isEmpty(currentMup.name) ? "null" : currentMup.name) + ")";
        }
    }

    @Override
    public String getUserIdForZenvoto() {
        return fsa;
    }

    @NonNull
    public String getNowId() {
        return nowId;
    }

    @Nullable
    public String getFsa() {
        return fsa;
    }

    @Nullable
    public String getNpid() {
        return npid;
    }

    @Override
    @Nullable
    public String getUserAgent() {
        return userAgent;
    }

    @NonNull
    @Override
    public String getPushNotificationLoginType() {
        return "nowid";
    }

    @Override
    public String getPushNotificationLoginId() {
        return nowId;
    }

    public String getEyeDn() {
        return eyeDn;
    }

    /**
     * This setter and the msisdn and binding setters below only change memory. Nothing is stored
     * until updateSessionWriteSSO runs again.
     */
    public void setEyeDn(String eyeDn) {
        this.eyeDn = eyeDn;
    }

    public String getEyeId() {
        return eyeId;
    }

    public void setEyeId(String eyeId) {
        this.eyeId = eyeId;
    }

    public boolean isCslBinded() {
        return isCslBinded;
    }

    public boolean isEyeBinded() {
        return isEyeBinded;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setCslBinded(boolean cslBinded) {
        isCslBinded = cslBinded;
    }

    public void setEyeBinded(boolean eyeBinded) {
        isEyeBinded = eyeBinded;
    }

    @Override
    public void logout() {
        if(npid != null) {
            HashMap<String, Object> values = new HashMap<String, Object>();
            // A char, boxed as Character, like the "newState" values that updateSession puts.
            values.put("newState", 'O');
            values.put("push_type", NMAFPushNotification.PublishType.Clear);
            NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", values);
        }

        CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        cookieManager.getCookieStore().removeAll();

        secureCookie = "";
        nowId = "";
        updateSessionOutputModel = null;
        userAgent = null;
        npid = null;
        fsa = null;
        userAgent = null;
        mupId = null;
        isCslBinded = false;
        isEyeBinded = false;
        msisdn = null;
        eyeId = "";
        eyeDn = "";
        ts = 0;

        Context context = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext());
        // commit writes synchronously, so storage is already empty when the ClearSession broadcast
        // goes out.
        context.getSharedPreferences(NMAFnowID.class.getSimpleName(), Context.MODE_PRIVATE).edit().remove(PREF_NOWID).commit();

        Intent intentResult = new Intent(NMAFnowID.class.getName() + ".ClearSession");
        intentResult.putExtra("initiatePackage", context.getPackageName());
        // Each FindSessionBroadcastReceiver in another package removes its stored session and
        // resets its live instance. This package's own receiver skips it.
        context.sendOrderedBroadcast(intentResult, null);
    }

    @Override
    public void restoreSession(ErrorCallback callback) {

        Context context = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext());
        Intent intent = new Intent(NMAFnowID.class.getName() + ".FindSession");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            // Runs as the result receiver after every other receiver, so the result data holds the
            // newest session any other package offered.
            @Override
            public void onReceive(Context context, Intent intent) {
                // Kept to detect below whether the chosen session has a different npid.
                String oldNpid = npid;
                getResultCode();
                // Null when no other package replaced the initial null data.
                String importJson = getResultData();
                long localVersion = 0;
                long importVersion = 0;
                String localJson = context.getSharedPreferences(NMAFnowID.class.getSimpleName(), Context.MODE_PRIVATE).getString(PREF_NOWID, null);

                JSONObject importObj = null;
                if (importJson != null && importJson.length() > 0) {
                    try {
                        importObj = new JSONObject(importJson);
                    } catch (JSONException e) {
                        Log.e(LOGTAG, "importJson parse failed", e);
                    }
                }

                JSONObject localObj = null;
                if (localJson != null && localJson.length() > 0) {
                    try {
                        localObj = new JSONObject(localJson);
                    } catch (JSONException e) {
                        Log.e(LOGTAG, "localJson parse failed", e);
                    }
                }

                if (localObj != null) {
                    // -1 marks a stored object without "ts". A missing or unparsable object leaves
                    // its version at 0.
                    localVersion = localObj.optLong(PREF_TS, -1);
                }

                if (importObj != null) {
                    importVersion = importObj.optLong(PREF_TS, -1);
                }

                // Examples: local 1000 and import 2000 picks the import. Equal versions such as
                // 1500 and 1500 keep local. If neither object parsed, both versions are 0 and the
                // choice stays the null local object. If both parsed without "ts", both are -1 and
                // the next branch drops them.
                JSONObject mySessionObj = localObj;

                if (importVersion > localVersion) {
                    mySessionObj = importObj;
                } else if (importVersion == localVersion && importVersion == -1) {
                    // Neither session carries a version
                    mySessionObj = null;
                }

                // No usable session: every field returns to its signed-out value.
                if (mySessionObj == null) {
                    Log.i(LOGTAG, "No Local and Imported SSO");

                    nowId = "";
                    secureCookie = "";
                    deviceId = null;
                    fsa = null;
                    npid = null;
                    userAgent = null;
                    isCslBinded = false;
                    isEyeBinded = false;
                    msisdn = null;
                    eyeId = "";
                    eyeDn = "";
                    mupId = null;
                    ts = 0;
                } else {
                    try {
                        // nowid, securecookie and deviceid are read with getString and must exist,
                        // or a JSONException is logged. optString without a fallback returns the
                        // empty string for a missing field, so npid and fsa can become "" rather
                        // than null.
                        nowId = mySessionObj.getString(PREF_NOWID);
                        secureCookie = mySessionObj.getString(PREF_SECURECOOKIE);
                        deviceId = mySessionObj.getString(PREF_DEVICEID);
                        fsa = mySessionObj.optString(PREF_FSA);
                        npid = mySessionObj.optString(PREF_NPID);
                        userAgent = mySessionObj.optString(PREF_USERAGENT);
                        mupId = mySessionObj.optString(PREF_MUPID);
                        isCslBinded = mySessionObj.optBoolean(PREF_IS_CSL_BINDED, false);
                        isEyeBinded = mySessionObj.optBoolean(PREF_IS_EYE_BINDED, false);
                        msisdn = mySessionObj.optString(PREF_MSISDN, null);
                        eyeDn = mySessionObj.optString(PREF_EYE_DN, "");
                        eyeId = mySessionObj.optString(PREF_EYE_ID, "");
                        ts = mySessionObj.optLong(PREF_TS);
                        Log.i(LOGTAG, "Session found for " + nowId + ", version=" + ts);
                    } catch (JSONException e) {
                        Log.e(LOGTAG, "Session import failed", e);
                    }

                }

                // Null-safe inequality in both directions. Example: old null and new "A" passes
                // through the second clause; old "A" and new null passes through the first.
                if ((oldNpid != null && !oldNpid.equals(npid))
                        || (npid != null && !npid.equals(oldNpid))) {
                    //Update em
                    if (localVersion != importVersion) {
                        context.getSharedPreferences(NMAFnowID.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString(PREF_NOWID, Objects.requireNonNull(mySessionObj).toString()).commit();
                    }
                }

                // Always reports success; parse problems are only logged.
                callback.operationComplete(null);
            }
        };
        intent.putExtra("initiatePackage", context.getPackageName());
        // Initial code 0 and null data, so the first receiver in another package sees
        // getResultData() as null.
        context.sendOrderedBroadcast(intent, null, receiver, null, 0, null, null);
    }

    /**
     * Serializes the current fields into the stored JSON. org.json put drops a key whose value is
     * null, and restoreSession then reads that key through its optString defaults.
     */
    private void updateSessionWriteSSO() {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();

        JSONObject mySessionObj = new JSONObject();
        try {
            mySessionObj.put(PREF_NOWID, nowId);
            mySessionObj.put(PREF_DEVICEID, deviceId);
            mySessionObj.put(PREF_SECURECOOKIE, secureCookie);
            mySessionObj.put(PREF_FSA, fsa);
            mySessionObj.put(PREF_NPID, npid);
            mySessionObj.put(PREF_TS, ts);
            mySessionObj.put(PREF_IS_CSL_BINDED, isCslBinded);
            mySessionObj.put(PREF_IS_EYE_BINDED, isEyeBinded);
            mySessionObj.put(PREF_EYE_ID, eyeId);
            mySessionObj.put(PREF_EYE_DN, eyeDn);
            mySessionObj.put(PREF_MSISDN, msisdn);
            mySessionObj.put(PREF_USERAGENT, userAgent);
            mySessionObj.put(PREF_MUPID, mupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.getSharedPreferences(NMAFnowID.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString(PREF_NOWID, mySessionObj.toString()).commit();

    }


    /**
     * Once the first successful updateSession has run, an unchanged identity yields the ' ' state
     * instead of repeating 'I' or 'O'.
     */
    private boolean firstEventSent = false;

    @Override
    public void updateSession(@Nullable ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String updateSessionUrl = networking.translatePattern("[webtvapi]/[appId]/[version]/updateSession", apiVersions.get("any"));

        final WebTVAPIModels.UpdateSessionInputModel inputObj = new WebTVAPIModels.UpdateSessionInputModel();

        networking.postRest(null, updateSessionUrl, inputObj, WebTVAPIModels.UpdateSessionOutputModel.class, new NMAFNetworking.NetworkCallback<WebTVAPIModels.UpdateSessionOutputModel>() {
            @Override
            public void restOperationCompleted(WebTVAPIModels.UpdateSessionOutputModel output) {
                if (output == null) {
                    if (callback != null) {
                        callback.operationComplete(new NMAFException(1, null));
                    }
                } else if (output.responseCode.equals("SUCCESS")) {
                    updateSessionOutputModel = output;
                    // 'I' logged in, 'O' logged out, 'F' fsa changed, ' ' nothing new
                    int state;
                    if (npid == null && output.npid != null) {
                        state = 'I';
                    } else if (npid != null && output.npid == null) {
                        state = 'O';
                    } else if ((fsa == null && output.fsa != null) || (fsa != null && output.fsa == null)) {
                        state = 'F';
                        // A profile selection belongs to the previous fsa, so it is dropped when
                        // fsa appears or disappears.
                        mupId = null;
                    } else if (firstEventSent) {
                        state = ' ';
                    } else if (output.npid != null) {
                        state = 'I';
                    } else {
                        state = 'O';
                    }

                    fsa = output.fsa;
                    secureCookie = output.NOWSESSIONID;
                    nowId = output.loginid;
                    npid = output.npid;
                    eyeDn = output.eyeDn;
                    eyeId = output.eyeId;
                    isCslBinded = output.isCslBinded;
                    isEyeBinded = output.isEyeBinded;
                    msisdn = output.msisdn;
                    firstEventSent = true;
                    userAgent = NMAFNetworking.getDefaultUserAgent();

                    // Only the first success of a session sets ts; later refreshes keep it, so the
                    // version compared across apps changes only with a new session.
                    if (ts == 0) {
                        ts = System.currentTimeMillis();
                    }

                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put("newState", (char) state);
                    // push_type is added only for a real change; ' ' publishes just the state.
                    if (state != ' ') {
                        values.put("push_type", NMAFPushNotification.PublishType.Update);
                    }

                    NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", values);

                    Context context = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext());

                    // An empty session id in a SUCCESS response means the server no longer holds a
                    // session. logout clears everything and broadcasts ClearSession.
                    if (secureCookie != null && secureCookie.length() != 0) {
                        updateSessionWriteSSO();
                    } else {
                        logout();
                    }

                    // Assigned again because logout above sets it to null.
                    updateSessionOutputModel = output;

                    if (callback != null) {
                        callback.operationComplete(null);
                    }

                    Intent intentResult = null;

                    // 'I' and 'F' send the full session as extras so other packages can copy it.
                    // 'O' sends ClearSession, and ' ' sends nothing.
                    if (state == 'I' || state == 'F') {
                        intentResult = new Intent(NMAFnowID.class.getName() + ".NewSession");
                        intentResult.putExtra(PREF_NOWID, nowId);
                        intentResult.putExtra(PREF_DEVICEID, deviceId);
                        intentResult.putExtra(PREF_SECURECOOKIE, secureCookie);
                        intentResult.putExtra(PREF_FSA, fsa);
                        intentResult.putExtra(PREF_NPID, npid);
                        intentResult.putExtra(PREF_IS_CSL_BINDED, isCslBinded);
                        intentResult.putExtra(PREF_IS_EYE_BINDED, isEyeBinded);
                        intentResult.putExtra(PREF_EYE_ID, eyeId);
                        intentResult.putExtra(PREF_EYE_DN, eyeDn);
                        intentResult.putExtra(PREF_MSISDN, msisdn);
                        intentResult.putExtra(PREF_TS, ts);
                        intentResult.putExtra(PREF_USERAGENT, userAgent);
                        intentResult.putExtra(PREF_MUPID, mupId);
                    } else if (state == 'O') {
                        intentResult = new Intent(NMAFnowID.class.getName() + ".ClearSession");
                    }

                    if (intentResult != null) {
                        intentResult.putExtra("initiatePackage", context.getPackageName());
                        // Only apps signed like this one hold the permission and receive the session.
                        context.sendOrderedBroadcast(intentResult, NMAFnowID.class.getName() + ".permission.SESSION");
                    }

                } else {
                    // A non-SUCCESS response completes the callback with a plain Error carrying
                    // the response code, not an NMAFException.
                    NMAFNetworking.setLastFailedObjects(inputObj, output);
                    if (callback != null) {
                        callback.operationComplete(new Error(output.responseCode));
                    }
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if (callback != null) {
                    if(e instanceof JsonParseException){
                        callback.operationComplete(new NMAFException(2, e.getMessage(),e));
                    }else {
                        callback.operationComplete(new NMAFException(1, e.getMessage(),e));
                    }
                }
            }
        });
    }

    public WebTVAPIModels.UpdateSessionOutputModel getUpdateSessionOutputModel() {
        return updateSessionOutputModel;
    }

    @Override
    @NonNull
    public String getForgotPasswordUrl(@NonNull String successTag, @NonNull String cancelTag) {
        String lang = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        return String.format("https://id.now.com/nowidform/forgetpw.form?lang=%s&flow=app&redirect=%s&cancel=%s&deviceid=%s", lang, successTag, cancelTag, NMAFUUID.getDeviceUUID());
    }

    @Nullable
    private String returnWithSessionCookieRestoration(@NonNull String result) {
        // Remove current session cookies
        android.webkit.CookieManager.getInstance().removeSessionCookie();

        if (secureCookie.length() == 0) {
            return null;
        }

        //Restore the required session cookie
        android.webkit.CookieManager.getInstance().setCookie("https://.now.com", "NOWSESSIONID=" + secureCookie + "; path=/");
        return result;
    }

    @Override
    @Nullable
    public String getChangePasswordUrl(@NonNull String successTag, @NonNull String cancelTag) {
        String lang = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        return returnWithSessionCookieRestoration(
                String.format("https://id.now.com/nowidform/changepw.form?lang=%s&deviceid=%s&flow=app&redirect=%s&cancel=%s&template=%s&appId=%s&appVersion=%s"
                        , lang, NMAFUUID.getDeviceUUID(), successTag, cancelTag, NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().mode, NMAFFramework.getSharedInstance().getAppId(), NMAFAppVersionDataUtils.getSharedInstance().getVersion(NMAFFramework.getSharedInstance().getBaseContext())));
    }

    @Override
    @NonNull
    public String getRegistrationUrl() {
        String lang = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        return String.format("https://tvbinding.now.com/verifynowidpa/%s/index.jsp?#open", lang);
    }

    /**
     * Turns on cookie acceptance so the session cookie set by the login form is kept for
     * linkLoginNowID. The eye binding flag is added only for app id "03" when the eye package is
     * installed.
     */
    @NonNull
    public String getLoginUrl(@NonNull String successTag, @NonNull String cancelTag) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        String deviceId = NMAFUUID.getDeviceUUID();
        String lang = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh";
        String template = NMAFFramework.getSharedInstance().getAppId();
        String eyeBindingMode = "";



        if(NMAFFramework.getSharedInstance().getAppId().equals("03") && isEyeManagerAvailable()){
            eyeBindingMode = "&eyebinding=yes";
        }

        return String.format("https://id.now.com/nowidform/login.form?deviceid=%s&appVersion=%s&lang=%s&flow=app&redirect=%s&cancel=%s&mode=%s&template=%s%s"
                                             ,deviceId, NMAFAppVersionDataUtils.getSharedInstance().getVersion(NMAFFramework.getSharedInstance().getBaseContext()), lang, successTag, cancelTag, NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().mode,template, eyeBindingMode );
    }

    /**
     * checks whether a user is already logged in by getting the DCX now.com cookies
     * to check if a NowID has already been logged in
     *
     * @param callback the callback to receive the result
     * @return true if a login session is available to link to the app account
     */
    public boolean linkLoginNowID(@Nullable ErrorCallback callback) {
        // Example: "a=1; NOWSESSIONID=abc" splits on ";" into "a=1" and " NOWSESSIONID=abc". The
        // name is trimmed and matched, and "abc" becomes the session id. With no such cookie the
        // app is logged out and false is returned.
        String dcxCookies = android.webkit.CookieManager.getInstance().getCookie("https://nowid.now.com");

        if (dcxCookies != null) {
            String[] cookies = dcxCookies.split(";");
            for (String str : cookies) {
                String[] currCookie = str.split("=");
                String type = currCookie[0].trim();
                if (type.equals("NOWSESSIONID")) {
                    secureCookie = currCookie[1].trim();
                    deviceId = NMAFUUID.getDeviceUUID();
                    updateSession(callback);
                    return true;
                }
            }
        }
        // App is no longer nowID logged in
        logout();
        return false;
    }

    public @Nullable
    String getSTBBindingUrl(@NonNull String successTag, @NonNull String cancelTag) {
        String url = String.format("https://tvbinding.now.com/mobilebinding/%s/index.jsp?deviceid=%s",
                NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en") ? "en" : "zh", NMAFUUID.getDeviceUUID());
        return returnWithSessionCookieRestoration(url);
    }

    /**
     * invokes the unbind rest call to unbind the STB
     */
    public void unbindSTB(@NonNull ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        final NowIDModels.UnbindNowIDInputModel inputModel = new NowIDModels.UnbindNowIDInputModel();
        networking.postRest(null, networking.translatePattern("[webtvapi]/[appId]/[version]/unbind", apiVersions.get("any")),
                inputModel, WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel restOutput) {
                        if (restOutput == null) {
                            callback.operationComplete(new NMAFException(1, null));
                        } else if ("SUCCESS".equals(restOutput.responseCode)) {
                            callback.operationComplete(null);
                        } else {
                            NMAFNetworking.setLastFailedObjects(inputModel, restOutput);

                            int ecode = NMAFBasicCheckout.getErrorNumber(restOutput.responseCode);
                            if (ecode == 29999) {
                                ecode = 3;
                            }

                            callback.operationComplete(new NMAFException(ecode, restOutput.responseCode));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        if(e instanceof JsonParseException){
                            callback.operationComplete(new NMAFException(2, null, e));
                        }else {
                            callback.operationComplete(new NMAFException(1, null, e));
                        }
                    }
                });
    }

    /**
     * Exactly one of the two methods is called per request.
     */
    public abstract static class GetLiveChatUrlCallback {
        public abstract void onGetLiveChatUrlSuccess(@NonNull String liveChatUrl);
        public abstract void onGetLiveChatUrlFailed(@NonNull Throwable error);
    }

    /**
     * retrieve the url of live chat support
     */
    public void getLiveChatUrl(@NonNull String secretKey,@NonNull GetLiveChatUrlCallback callback){

        final NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        String liveChatUrl = networking.translatePattern("[webtvapi]/[appId]/[version]/getLiveChatUrl", "1");

        NowIDModels.GetLiveChatUrlInputModel inputModel = new NowIDModels.GetLiveChatUrlInputModel( secretKey);
        networking.postRest(null, liveChatUrl, inputModel, NowIDModels.GetLiveChatUrlOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels.GetLiveChatUrlOutputModel>() {
            @Override
            public void restOperationCompleted(NowIDModels.GetLiveChatUrlOutputModel output) {
                if("SUCCESS".equals(output.responseCode)){
                    callback.onGetLiveChatUrlSuccess(output.livechatUrl);
                }else{
                    NMAFNetworking.setLastFailedObjects(inputModel, output);

                    int ecode = NMAFBasicCheckout.getErrorNumber(output.responseCode);
                    if (ecode == 29999) {
                        ecode = 3;
                    }
                    callback.onGetLiveChatUrlFailed(new NMAFException(ecode,""));

                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if(e instanceof JsonParseException){
                    callback.onGetLiveChatUrlFailed(new NMAFException(2, e.getMessage(),e));
                }else {
                    callback.onGetLiveChatUrlFailed(new NMAFException(1, e.getMessage(),e));
                }
            }
        });

    }

    public abstract static class GetNowDollarTopUpUrlCallback {
        public abstract void onGetNowDollarTopUpUrlSuccess(@NonNull String url);
        public abstract void onGetNowDollarTopUpUrlFailed(@NonNull Throwable error);
    }

    /**
     * Asks for an auto-login token. Result 99 builds an autologin URL whose target is the top-up
     * page in the current language. Any other result reports 3 with the server message.
     */
    public void getNowDollarTopUpUrl(@NonNull GetNowDollarTopUpUrlCallback callback) {

        final NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        NowIDModels.GetAutoLoginTokenInputModel inputModel = new NowIDModels.GetAutoLoginTokenInputModel();
        networking.postRest(null,
                "https://id.now.com/nowidform/getautologintoken",
                inputModel, NowIDModels.GetAutoLoginTokenOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels.GetAutoLoginTokenOutputModel>() {
                    @Override
                    public void restOperationCompleted(NowIDModels.GetAutoLoginTokenOutputModel outputObj) {

                        if (outputObj.resultCode == 99) {
                            // "%3F" is the encoded "?" of the target page, inserted before the
                            // lang value.
                            callback.onGetNowDollarTopUpUrlSuccess("https://id.now.com/nowidform/autologin?token=" + outputObj.data + "&url=https://nowplayer.now.com/topupMobile%3Flang=" + NMAFLanguageUtils.getSharedInstance().getLanguage());
                        } else {
                            NMAFNetworking.setLastFailedObjects(inputModel, outputObj);

                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException(3, outputObj.resultMessage));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        if(e instanceof JsonParseException){
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException(2, e.getMessage(),e));
                        }else {
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException(1, e.getMessage(),e));
                        }
                    }
                });
    }

    @Override
    protected void _saveSnapshot(Gson gson, JSONObject rootObject) throws JSONException {
        rootObject.put("apiVersions", gson.toJson(apiVersions));
        rootObject.put("identityType", identityType.toString());
        rootObject.put("secureCookie", secureCookie);
        rootObject.put("nowId", nowId);
        rootObject.put(PREF_FSA, fsa);
        rootObject.put("deviceId", deviceId);
        rootObject.put(PREF_NPID, npid);
        rootObject.put("userAgent", userAgent);
        rootObject.put(PREF_MSISDN, msisdn);
        rootObject.put(PREF_EYE_ID, eyeId);
        rootObject.put(PREF_EYE_DN, eyeDn);
        rootObject.put(PREF_MUPID, mupId);
        rootObject.put(PREF_IS_CSL_BINDED, isCslBinded);
        rootObject.put(PREF_IS_EYE_BINDED, isEyeBinded);
        rootObject.put(PREF_TS, ts);
        rootObject.put("updateSessionOutputModel", gson.toJson(updateSessionOutputModel));
    }

    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject rootObject) throws JSONException {

        apiVersions = gson.fromJson(rootObject.getString("apiVersions"), new TypeToken<Map<String, String>>() {
        }.getType());
        // valueOf needs the exact constant name that _saveSnapshot wrote with toString.
        identityType = IdentityType.valueOf(rootObject.getString("identityType"));
        secureCookie = rootObject.getString("secureCookie");
        nowId = rootObject.getString("nowId");
        fsa = rootObject.getString(PREF_FSA);
        deviceId = rootObject.getString("deviceId");
        npid = rootObject.optString(PREF_NPID);
        userAgent = rootObject.optString("userAgent");
        msisdn = rootObject.optString(PREF_MSISDN, null);
        eyeId = rootObject.optString(PREF_EYE_ID, "");
        eyeDn = rootObject.optString(PREF_EYE_DN, "");
        isCslBinded = rootObject.optBoolean(PREF_IS_CSL_BINDED,false);
        isEyeBinded = rootObject.optBoolean(PREF_IS_EYE_BINDED,false);
        mupId = rootObject.optString(PREF_MUPID, null);
        ts = rootObject.optLong(PREF_TS);
        updateSessionOutputModel = gson.fromJson(rootObject.getString("updateSessionOutputModel"), WebTVAPIModels.UpdateSessionOutputModel.class);

        return true;
    }

    @Nullable
    public String getNowIDProfilePageUrl(@NonNull String cancelTag) {
        String url = String.format("https://id.now.com/nowidform/profile?flow=app&deviceid=%s&template=%s&lang=%s&cancel=%s"
                , NMAFUUID.getDeviceUUID(), NMAFFramework.getSharedInstance().getAppId(), NMAFLanguageUtils.getSharedInstance().getLanguage(), cancelTag);
        return returnWithSessionCookieRestoration(url);
    }


    @Nullable
    public String getTVBindingUrl(@NonNull String cancelTag) {
        String url = String.format("https://id.now.com/nowidform/tvbind?flow=app&deviceid=%s&template=%s&lang=%s&cancel=%s"
                , NMAFUUID.getDeviceUUID(), NMAFFramework.getSharedInstance().getAppId(), NMAFLanguageUtils.getSharedInstance().getLanguage(), cancelTag);
        return returnWithSessionCookieRestoration(url);
    }

    @Override
    public void verifyPassword(@NonNull String password, @NonNull ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        String verifyPasswordUrl = NowIDModels.VerifyNowIDPasswordInputModel.getUrl(apiVersions.get("any"));
        final NowIDModels.VerifyNowIDPasswordInputModel inputObj = new NowIDModels.VerifyNowIDPasswordInputModel(password);

        networking.postRest(null, verifyPasswordUrl, inputObj, WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
            @Override
            public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel output) {
                if (output == null) {
                    callback.operationComplete(new NMAFException(1, null));
                } else if ("SUCCESS".equals(output.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputObj, output);

                    int ecode = NMAFBasicCheckout.getErrorNumber(output.responseCode);
                    if (ecode == 29999) {
                        ecode = 3;
                    }

                    callback.operationComplete(new NMAFException(ecode, output.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if(e instanceof JsonParseException){
                    callback.operationComplete(new NMAFException(2, null, e));
                }else {
                    callback.operationComplete(new NMAFException(1, null, e));
                }
            }
        });


    }

    public String getCslBindingUrl(String successTag, String cancelTag) {


        return createBindingUrl(BIND_URL_PATTERN, BIND_TYPE_CSL, "", successTag, cancelTag);
    }

    public String getClubSimBindingUrl(String successTag, String cancelTag) {
        return createBindingUrl(BIND_URL_PATTERN, BIND_TYPE_CLUB_SIM, "", successTag, cancelTag);
    }

    public String getEyeBindingUrl(String eyeToken, String successTag, String cancelTag) {
        return createBindingUrl(EYE_BIND_URL_PATTERN, BIND_TYPE_EYE, eyeToken, successTag, cancelTag);
    }

    public void unbindCsl(@NonNull ErrorCallback callback) {
        // The strings "CSL" and "EYE" are passed as the profile type of the unbind request.
        unbindProfile("CSL", callback);

    }

    public void unbindEye(@NonNull ErrorCallback callback) {
        unbindProfile("EYE", callback);
    }

    private void unbindProfile(@NonNull String profileType, @NonNull ErrorCallback callback) {
        // A null response gives 1 and SUCCESS gives null. Any other code is mapped through
        // getErrorNumber, with 29999 reported as 3, and the failed objects are recorded.
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        String verifyPasswordUrl = NowIDModels.UnbindProfileInputModel.getUrl(apiVersions.get("any"));
        final NowIDModels.UnbindProfileInputModel inputObj = new NowIDModels.UnbindProfileInputModel(profileType);

        networking.postRest(null, verifyPasswordUrl, inputObj, WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
            @Override
            public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel output) {
                if (output == null) {
                    callback.operationComplete(new NMAFException(1, null));
                } else if ("SUCCESS".equals(output.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputObj, output);

                    int ecode = NMAFBasicCheckout.getErrorNumber(output.responseCode);
                    if (ecode == 29999) {
                        ecode = 3;
                    }

                    callback.operationComplete(new NMAFException(ecode, output.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if(e instanceof JsonParseException){
                    callback.operationComplete(new NMAFException(2, null, e));
                }else {
                    callback.operationComplete(new NMAFException(1, null, e));
                }            }
        });
    }

    private String createBindingUrl(@NonNull String urlPattern, String type, String eyeToken, String successTag, String cancelTag) {
        // Binding needs a live session, so it returns null unless both the login id and the
        // session id are non-empty.
        if (TextUtils.isEmpty(nowId) || TextUtils.isEmpty(secureCookie)) {
            return null;
        }

        // Only the eye pattern contains [eyeToken], so the empty token passed for the other types
        // replaces nothing. Example: type "cslbind" with lang "en" gives
        // ".../nowidform/cslbind?...&lang=en&...&token=<session id>".
        String url = urlPattern
                .replace("[type]", type)
                .replace("[appId]", Objects.requireNonNull(NMAFFramework.getSharedInstance().getAppId()))
                .replace("[lang]", NMAFLanguageUtils.getSharedInstance().getLanguage())
                .replace("[deviceId]", deviceId)
                .replace("[token]", secureCookie)
                .replace("[eyeToken]", eyeToken);


        // Tags are appended as given. Example: "ok" and "no" give "&redirect=ok&cancel=no".
        url += BIND_RESULT_TAG
                .replace("[successTag]", successTag)
                .replace("[cancelTag]", cancelTag);
        return url;
    }

    @Override
    public int getCapabilities() {
        return 2;
    }

    public String getClubSimPurchaseUrl(){
        return CLUB_LINK;
    }

    public String getCslPurchaseUrl(){
        return CSL_LINK;
    }

    public boolean isEyeManagerAvailable(){

       return NMAFEyeUtils.isEyePackageExisted(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()));

    }

    public void getWsgStoreUrl(@Nullable String libId, @Nullable String cnId, @Nullable String feaId, @NonNull NMAFnowID.GetNowDollarTopUpUrlCallback callback) {
        // Language is mapped to "en" or "zh" as in the form URLs.
        String locale = NMAFLanguageUtils.getSharedInstance().getLanguage();
        locale = "en".equals(locale) ? "en" : "zh";
        StringBuilder stringBuilder = new StringBuilder();
        // Each non-empty id adds a pair joined by "%26". Example: libId "L1" only gives
        // "...&SRC=APP%26LIBID=L1&APP=<app id>".
        if (!TextUtils.isEmpty(libId)) {
            stringBuilder.append("%26LIBID="+libId);
        }
        if (!TextUtils.isEmpty(cnId)) {
            stringBuilder.append("%26CNID="+cnId);
        }
        if (!TextUtils.isEmpty(feaId)) {
            stringBuilder.append("%26FEAID="+feaId);
        }

        final String endUrl = "https://store.now.com/wsgext/wsgext.jsp" + "?locale=" + locale +"&SRC=APP"+ stringBuilder+ "&APP="+NMAFFramework.getSharedInstance().getAppId();

        // Signed out: the store URL goes back at once. Signed in: it is URL-encoded as the target
        // of an auto-login URL.
        if(TextUtils.isEmpty(nowId)){
            callback.onGetNowDollarTopUpUrlSuccess(endUrl);
        }else{
            NMAFNetworking networking = NMAFNetworking.getSharedInstance();

            NowIDModels.GetAutoLoginTokenInputModel inputModel = new NowIDModels.GetAutoLoginTokenInputModel();
            networking.postRest(null,
                    "https://id.now.com/nowidform/getautologintoken",
                    inputModel, NowIDModels.GetAutoLoginTokenOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels.GetAutoLoginTokenOutputModel>() {
                        @Override
                        public void restOperationCompleted(NowIDModels.GetAutoLoginTokenOutputModel outputObj) {

                            if (outputObj.resultCode == 99) {
                                try {
                                    callback.onGetNowDollarTopUpUrlSuccess("https://id.now.com/nowidform/autologin?token=" + outputObj.data + "&url=" + URLEncoder.encode(endUrl, "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                NMAFNetworking.setLastFailedObjects(inputModel, outputObj);

                                callback.onGetNowDollarTopUpUrlFailed(new NMAFException(3, outputObj.resultMessage));
                            }
                        }

                        @Override
                        public void operationFailed(Throwable e) {

                            // A network failure still reports success with the plain store URL, so
                            // the caller always gets a page to open.
                            callback.onGetNowDollarTopUpUrlSuccess(endUrl);
                        }
                    });
        }
    }

    public String getMupId() {
        return mupId;
    }

    public void setMupId(String mupId) {
        // Ignored while fsa is empty. Otherwise the new selection is stored immediately.
        if(!TextUtils.isEmpty(fsa)) {
            this.mupId = mupId;
            updateSessionWriteSSO();
        }

    }

    public WebTVAPIModels.NPXMupProfileModel getCurrentProfile(){
        // Searches the profile list from the last successful updateSession. Null when no profile
        // is selected, no list is held, or no id matches.
        if(TextUtils.isEmpty(mupId)){
            return null;
        }
        if(updateSessionOutputModel != null && updateSessionOutputModel.profileList != null) {
            for (WebTVAPIModels.NPXMupProfileModel mup: updateSessionOutputModel.profileList ) {
                if(mupId.equals(mup.mupId)){
                    return mup;
                }
            }
        }

        return null;
    }

    /**
     * Handles the three session broadcasts that other packages send. Each branch reads or writes
     * this package's own stored session and live instance.
     */
    public static class FindSessionBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String initiatePackage = intent.getStringExtra("initiatePackage");

            Log.i(FindSessionBroadcastReceiver.class.getSimpleName(), "onReceive"+ ", action="+action+" initiatePackage="+initiatePackage);

            SharedPreferences sharedPreferences = context.getSharedPreferences(NMAFnowID.class.getSimpleName(), Context.MODE_PRIVATE);

            //Ignore same package as calling package
            if(context.getPackageName().equals(initiatePackage)){
                Log.i(LOGTAG, FindSessionBroadcastReceiver.class.getSimpleName() + ": ignored calling package");
                return;
            }

            if ((NMAFnowID.class.getName() + ".FindSession").equals(action)) {

                // Offers this package's stored session only when its ts is strictly larger than
                // the one already in the result data. Example: mine 3000 and theirs 2000 replaces
                // it; a tie keeps theirs.
                String nowidJson = sharedPreferences.getString(PREF_NOWID, "");
                String theirJson = null;

                if(nowidJson.length() > 0) {
                    try {
                        JSONObject myObj = new JSONObject(nowidJson);
                        long myVersion = myObj.optLong(PREF_TS, 0);

                        long theirVersion = 0;
                        theirJson = getResultData();

                        // With no earlier answer theirVersion stays 0, so any stored session whose
                        // ts is above 0 is offered.
                        if(theirJson != null) {
                            JSONObject theirObj = new JSONObject(theirJson);
                            theirVersion = theirObj.optLong(PREF_TS, 0);
                        }

                        Log.i(LOGTAG, "FindSession: myVersion="+myVersion+" theirVersion="+theirVersion);

                        if(myVersion > theirVersion) {
                            Log.i(LOGTAG, "FindSession: Provide my session");
                            setResultData(nowidJson);
                            setResultCode(Activity.RESULT_OK);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if ((NMAFnowID.class.getName() + ".ClearSession").equals(action)) {
                // Removes the stored session and, when the module is running, resets its fields
                // directly. No identity event is published on this path.
                sharedPreferences.edit().remove(PREF_NOWID).commit();

                NMAFnowID nowid = NMAFnowID.getSharedInstance();

                if(nowid != null) {
                    nowid.nowId = "";
                    nowid.deviceId = null;
                    nowid.secureCookie = "";
                    nowid.fsa = null;
                    nowid.npid = null;
                    nowid.eyeDn = "";
                    nowid.eyeId = "";
                    nowid.isCslBinded = false;
                    nowid.isEyeBinded = false;
                    nowid.msisdn = null;
                    nowid.ts = 0;
                    nowid.userAgent = null;
                    nowid.mupId = null;
                }
                Log.i(LOGTAG, "ClearSession: clear session storage");
            }else if ((NMAFnowID.class.getName() + ".NewSession").equals(action)) {
                // Copies the extras into a new JSON object and into the running instance, then
                // overwrites storage without comparing ts. Finally it publishes an Update identity
                // event.
                JSONObject mySessionObj = new JSONObject();
                try {
                    mySessionObj.put(PREF_NOWID, intent.getStringExtra(PREF_NOWID));
                    mySessionObj.put(PREF_DEVICEID, intent.getStringExtra(PREF_DEVICEID));
                    mySessionObj.put(PREF_SECURECOOKIE, intent.getStringExtra(PREF_SECURECOOKIE));
                    mySessionObj.put(PREF_FSA, intent.getStringExtra(PREF_FSA));
                    mySessionObj.put(PREF_NPID, intent.getStringExtra(PREF_NPID));
                    mySessionObj.put(PREF_IS_CSL_BINDED, intent.getBooleanExtra(PREF_IS_CSL_BINDED, false));
                    mySessionObj.put(PREF_IS_EYE_BINDED, intent.getBooleanExtra(PREF_IS_EYE_BINDED, false));
                    mySessionObj.put(PREF_EYE_ID, intent.getStringExtra(PREF_EYE_ID));
                    mySessionObj.put(PREF_EYE_DN, intent.getStringExtra(PREF_EYE_DN));
                    mySessionObj.put(PREF_MSISDN, intent.getStringExtra(PREF_MSISDN));
                    mySessionObj.put(PREF_TS, intent.getLongExtra(PREF_TS, 0));
                    mySessionObj.put(PREF_USERAGENT, intent.getStringExtra(PREF_USERAGENT));
                    mySessionObj.put(PREF_MUPID, intent.getStringExtra(PREF_MUPID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                NMAFnowID nowid = NMAFnowID.getSharedInstance();

                if(nowid != null) {
                    nowid.nowId = intent.getStringExtra(PREF_NOWID);
                    nowid.deviceId = intent.getStringExtra(PREF_DEVICEID);
                    nowid.secureCookie = intent.getStringExtra(PREF_SECURECOOKIE);
                    nowid.fsa = intent.getStringExtra(PREF_FSA);
                    nowid.npid = intent.getStringExtra(PREF_NPID);
                    nowid.msisdn = intent.getStringExtra(PREF_MSISDN);
                    nowid.eyeDn = intent.getStringExtra(PREF_EYE_DN);
                    nowid.eyeId = intent.getStringExtra(PREF_EYE_ID);
                    nowid.isEyeBinded = intent.getBooleanExtra(PREF_IS_EYE_BINDED, false);
                    nowid.isCslBinded = intent.getBooleanExtra(PREF_IS_CSL_BINDED,false);
                    nowid.ts = intent.getLongExtra(PREF_TS, 0);
                    nowid.userAgent = intent.getStringExtra(PREF_USERAGENT);
                    nowid.mupId = intent.getStringExtra(PREF_MUPID);
                }
                sharedPreferences.edit().putString(PREF_NOWID, mySessionObj.toString()).commit();

                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("push_type", NMAFPushNotification.PublishType.Update);
                NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", values);
            }
        }
    }
}
