/*
 * Registers the device with a push server and keeps that server's per-device notification settings
 * in sync. Initialization checks the manifest's C2D_MESSAGE permission, picks GCM or FCM by
 * whether a PushTokenHelperGCM class exists, enables or disables the library's own receiver,
 * registers the "pushserver" URL pattern and creates a notification channel. Launch fetches the
 * sender ID from the server when it is not supplied. A background task then gets a token from the
 * helper and posts it; on a reply containing "true" it stores the token and publishes settings
 * with Replace. Settings are kept in SharedPreferences and sent as URL-encoded XML, and several
 * failures clear appId, which launch checks first.
 */
package com.obmemex.nowtv.nmaf.pushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUtilities;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NMAF module for push notification
 * <p>
 * Parameters:<br>
 * - NMAFPNInitParam_ForceEnvironment: forcing environment selection (for testing), values starting with "U" (UAT) or "P" (production).<br>
 * - NMAFPNInitParam_AppId: Application ID issued by Push Notification service provider<br>
 * - NMAFPNInitParam_SenderId: sender ID; queried from the push server when not set<br>
 * <br>
 * Event parameters:<br>
 * - {@link #EVENT_PARAM_PUSH_TYPE}: publish type used to update push notification settings<br>
 */
public class NMAFPushNotification extends NMAFBaseModule {

    private static final String LOGTAG = NMAFPushNotification.class.getSimpleName();

    /**
     * Intent action name for push popup alerts.
     */
    public static final String PushPopupAlertReceiver           = "com.obmemex.nowtv.nmaf.pushNotification.intent.RESPOND";

    /**
     * Framework parameters
     */
    public static final String NMAFPNInitParam_ForceEnvironment = "NMAFPNInitParam_ForceEnvironment";
    public static final String NMAFPNInitParam_AppId = "NMAFPNInitParam_AppId";
    public static final String NMAFPNInitParam_SenderId = "NMAFPNInitParam_SenderId";
    /**
     * Optional; when absent, launch falls back to the version reported by NMAFAppVersionDataUtils.
     */
    public static final String NMAFPNInitParam_AppNameVersion = "NMAFPNInitParam_AppNameVersion";
    public static final String NMAFPNInitParam_PushChannelName = "NMAFPNInitParam_PushChannelName";
    public static final String NMAFPNInitParam_PushChannelDescription = "NMAFPNInitParam_PushChannelDescription";
    /**
     * When this key is present, its value is also written to a preferences file named after this
     * class's full name; when it is absent or empty, channelId falls back to DEFAULT_CHANNEL_ID.
     */
    public static final String NMAFPNInitParam_PushChannelId = "NMAFPNInitParam_PushChannelId";

    /**
     * Event parameters
     */
    public static final String EVENT_PARAM_PUSH_TYPE            = "push_type";

    /**
     * NMAFNetworking is the only dependency, and both init and launch call
     * NMAFNetworking.getSharedInstance().
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[] {
                NMAFNetworking.class
        };
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> frameworkParameters) {
        // Null parameters or offline mode skip the whole setup without assigning appId. Every path
        // that does not throw returns true, so a missing configuration disables the module instead
        // of failing it.
        if (frameworkParameters != null && !NMAFFramework.getSharedInstance().isOfflineMode()) {

            // Force the UUID to be initialized before it is used
            NMAFUUID.getVerimatrixUUID();

            // senderId may be null here, in which case launch queries it from the server.
            senderId    = frameworkParameters.get(NMAFPNInitParam_SenderId);
            appId       = frameworkParameters.get(NMAFPNInitParam_AppId);

            // The module stays loaded but inert, because _frameworkLaunch skips all push work
            // while appId is null.
            if (appId == null) {
                Log.w(LOGTAG, "NMAFPushNotification loaded but " + NMAFPNInitParam_AppId + " not set, component disabled");
                return true;
            }

            Context context = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext());
            PackageManager packageManager = context.getPackageManager();

            try {
                // GET_PERMISSIONS fills both the declared permissions and requestedPermissions
                // checked below. A NameNotFoundException for the app's own package is rethrown as
                // a RuntimeException at the end.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS);

                // Check the permission
                String permissionName = context.getPackageName() + ".permission.C2D_MESSAGE";

                boolean permissionFound = false;
                if (packageInfo.permissions != null) {
                    for (PermissionInfo permission: packageInfo.permissions) {
                        if (permission.name.equals(permissionName)) {
                            // The declared permission must carry the signature bit. A permission
                            // without it throws and aborts initialization.
                            if ((permission.protectionLevel & PermissionInfo.PROTECTION_SIGNATURE) == 0) {
                                throw new IllegalStateException(permissionName + " must have signature protection level");
                            }
                            permissionFound = true;
                            break;
                        }
                    }
                }
                // Throws when no declared permission matches by name, including when the manifest
                // declares no permissions at all.
                if (!permissionFound) {
                    throw new IllegalStateException(permissionName + " not defined in AndroidManifest.xml");
                }

                // Declaring the permission is not enough; the app must also request it with
                // uses-permission.
                boolean permissionUse = false;
                for (String permission: packageInfo.requestedPermissions) {
                    if (permission.equals(permissionName)) {
                        permissionUse = true;
                        break;
                    }
                }
                if (!permissionUse) {
                    throw new IllegalStateException(permissionName + " not requested in AndroidManifest.xml");
                }

                // Check the class names
                String monopolizeReceiverClassName, selfReceiverClassName;
                try {
                    // The presence of PushTokenHelperGCM in this package selects GCM, and its
                    // absence selects FCM. FrameworkLaunchAsyncTask uses the same probe to choose
                    // the token helper, so both choices agree. monopolizeReceiverClassName is the
                    // library receiver expected to handle the RECEIVE action.
                    Class.forName(getClass().getPackage().getName() + ".PushTokenHelperGCM");
                    Log.i(LOGTAG, "GCM Mode");
                    monopolizeReceiverClassName = "com.google.android.gms.gcm.GcmReceiver";
                    selfReceiverClassName = NMAFPushNotification.class.getPackage().getName() + ".GcmListenerService";
                } catch (ClassNotFoundException e) {
                    Log.i(LOGTAG, "FCM Mode");
                    monopolizeReceiverClassName = "com.google.firebase.iid.FirebaseInstanceIdReceiver";
                    selfReceiverClassName = NMAFPushNotification.class.getPackage().getName() + ".FirebaseMessagingService";
                }

                try {
                    // If the service class cannot be loaded, the catch below prints the trace,
                    // skips the receiver toggle and lets initialization continue.
                    ComponentName selfReceiverName = new ComponentName(context, Class.forName(selfReceiverClassName));

                    Intent checkIntent = new Intent();
                    checkIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
                    checkIntent.setPackage(context.getPackageName());
                    // Lists the receivers in this package that handle the RECEIVE broadcast.
                    List<ResolveInfo> receiverList = packageManager.queryBroadcastReceivers(checkIntent, 0);

                    boolean disableReceiver = false;
                    // If any receiver other than the expected library receiver handles the action,
                    // the module's own service is disabled. For example, [GcmReceiver,
                    // com.app.MyReceiver] disables it, while [GcmReceiver] alone resets it.
                    for (ResolveInfo resolveInfo: receiverList) {
                        Log.i(LOGTAG, "resolveInfo: " + resolveInfo);
                        if (!resolveInfo.activityInfo.name.equals(monopolizeReceiverClassName)) {
                            Log.i(LOGTAG, "Disable internal GCM/FCM receiver");
                            packageManager.setComponentEnabledSetting(selfReceiverName,
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                            disableReceiver = true;
                        }
                    }

                    // Resets the service to DEFAULT rather than ENABLED, so the manifest's
                    // declared state applies again after an earlier disable.
                    if (!disableReceiver) {
                        Log.i(LOGTAG, "Enable internal GCM/FCM receiver");
                        packageManager.setComponentEnabledSetting(selfReceiverName,
                                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // URL rewrite
                NMAFNetworking networking = NMAFNetworking.getSharedInstance();

                // Precedence is ForceEnvironment first (prefix U or P), then the explicit prefix
                // parameter, then the build-type default. For example, "UAT" forces the UAT host
                // even when a prefix is given, while "X" is ignored.
                String pushServer = frameworkParameters.get("NMAFPNInitParam_PushServer_Prefix");
                String forcePN = frameworkParameters.get(NMAFPNInitParam_ForceEnvironment);
                if (forcePN != null && forcePN.startsWith("U")) {
                    pushServer = PushServer_UAT;
                } else if (forcePN != null && forcePN.startsWith("P")) {
                    pushServer = PushServer_PROD;
                }

                if (pushServer == null) {
                    if (NMAFFramework.isProductionBuild()){
                        pushServer = PushServer_PROD;
                    }else {
                        pushServer = PushServer_UAT;
                    }
                }

                // Registers the [pushserver] token, so later translatePattern calls expand URLs
                // that start with it.
                networking.addUrlPattern("pushserver", pushServer);

                appVersion = frameworkParameters.get(NMAFPNInitParam_AppNameVersion);

                String channelName = frameworkParameters.get(NMAFPNInitParam_PushChannelName);
                String channelDescription = frameworkParameters.get(NMAFPNInitParam_PushChannelDescription);
                // The check uses containsKey, so a key mapped to null sets channelId to null and
                // the default below takes over.
                if (frameworkParameters.containsKey(NMAFPNInitParam_PushChannelId)) {
                    channelId = frameworkParameters.get(NMAFPNInitParam_PushChannelId);
                    // Set the channel ID
                    context.getSharedPreferences(NMAFPushNotification.class.getName(), Context.MODE_PRIVATE).edit()
                            .putString(NMAFPNInitParam_PushChannelId, channelId).apply();
                }

                // Also covers a key mapped to an empty string.
                if (TextUtils.isEmpty(channelId)) {
                    channelId = "DEFAULT_CHANNEL_ID";
                }

                // Notification channels exist only from API 26 (O); older devices skip this step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel channel = new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    // Configure the notification channel.
                    channel.setDescription(channelDescription);
                    notificationManager.createNotificationChannel(channel);
                }

            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Unable to retrieve PackageInfo", e);
            }
        }
        return true;
    }

    @Override
    protected boolean _frameworkLaunch(ResultCallback callback) {
        // A null appId means the module was never configured or was disabled by an earlier
        // failure. All push work is then skipped, but super is still called.
        if (appId != null) {
            NMAFNetworking.NetworkCallback senderIdCallback = new NMAFNetworking.NetworkCallback() {
                @Override
                public boolean operationCompleted(String responseString, Response response) {
                    try {
                        // Parses only when senderId was not configured. On the direct call with a
                        // null response, this block is skipped, so the null string never reaches
                        // JSONObject.
                        if (senderId == null) {
                            // Expects {"gcmSetting":{"senderId":...}}. A missing key throws
                            // JSONException, which disables the module below.
                            JSONObject responseJSONObject = new JSONObject(responseString);
                            responseJSONObject = responseJSONObject.getJSONObject("gcmSetting");
                            senderId = responseJSONObject.getString("senderId");
                            Log.i(LOGTAG, "Sender ID received - " + senderId);
                        }
                        if (senderId != null) {

                            if (appVersion == null) {
                                appVersion = NMAFAppVersionDataUtils.getSharedInstance().getVersion(NMAFFramework.getSharedInstance().getBaseContext());
                            }

                            // Token retrieval and registration run in the task's doInBackground,
                            // not in this callback.
                            new FrameworkLaunchAsyncTask().setParameters(NMAFPushNotification.this).execute();
                        }

                    } catch (JSONException e) {
                        Log.e(LOGTAG, "JSON exception, component disabled", e);
                        // Clearing appId disables the module for later launches.
                        appId = null;
                    }
                    return true;
                }

                @Override
                public void operationFailed(Throwable e) {
                    // Unlike the JSON error path, this failure leaves appId set.
                    Log.e(LOGTAG, "Unable to retrieve sender ID, component disabled ", e);
                }
            };

            if (senderId == null) {
                Log.i(LOGTAG, "Sender ID not initialized, try to query from server");
                NMAFNetworking networking = NMAFNetworking.getSharedInstance();

                String url = networking.translatePattern("[pushserver]/handheld_PNSC/AppPushSetting.asmx/GetAppPushSettingJSON" +
                        "?appId=" + appId, null);

                networking.get(null, url, senderIdCallback);
            } else {
                // When senderId is already known, the callback runs synchronously with no response
                // and goes straight to launching the task.
                senderIdCallback.operationCompleted((String) null, null);
            }
        }
        return super._frameworkLaunch(callback);
    }

    public static NMAFPushNotification getSharedInstance() {
        // Returns the instance the framework registered for this class, cast to this type.
        return (NMAFPushNotification) NMAFFramework.getModuleInstance(NMAFPushNotification.class);
    }

    //Push server hosts and the settings URL used by this module
    private static final String PushServer_PROD = "https://handheld.example";
    private static final String PushServer_UAT = "https://handheld-uat.example";
    /**
     * The XML settings are URL-encoded and appended after XML=, so the settings travel in a GET
     * query string.
     */
    private static final String PushNotificationUrl = "[pushserver]/Handheld_UserSetting/UserSetting.asmx/SaveUserSetting?XML=";

    //All the variables used for this NMAFPushNotification Module/Class
    private String senderId;
    /**
     * A null value disables the module. It is cleared on JSON, network and token-registration
     * failures.
     */
    private String appId;
    private String appVersion;
    /**
     * Set only after the server accepts the token. Until then publishPushSettings sends nothing.
     */
    private String pushToken;
    private String channelId;

    /**
     * Update push notification settings
     * @param pushAlertOn Enable / disable push notification alert
     * @param alertHours Alert hours setting
     */
    public void updatePushSettings(boolean pushAlertOn, int alertHours) {
        // commit() writes synchronously, so the values are saved before publishPushSettings reads
        // them back. This preferences file is keyed by the simple class name, separate from the
        // full-name file that holds the channel ID.
        SharedPreferences sharedPreferences = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(NMAFPushNotification.class.getSimpleName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().
                putBoolean("pushAlertOn", pushAlertOn).
                putInt("alertHours", alertHours).commit();
        publishPushSettings(PublishType.Update);
    }

    public boolean isPushAlertOn() {
        SharedPreferences sharedPreferences = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(NMAFPushNotification.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to true when never set.
        return sharedPreferences.getBoolean("pushAlertOn", true);
    }

    public int getAlertHours() {
        SharedPreferences sharedPreferences = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(NMAFPushNotification.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to 1 when never set.
        return sharedPreferences.getInt("alertHours", 1);
    }

    /**
     * Each value becomes the action attribute of the Logins element in publishPushSettings.
     */
    public enum PublishType {
        Update,
        Replace,
        NoModify,
        Clear
    }

    public void publishPushSettings(PublishType publishType) {
        // Sends nothing until a token has been published, so updatePushSettings before
        // registration only stores locally. The Replace publish after registration then sends the
        // stored values.
        if (pushToken != null) {
            SharedPreferences sharedPreferences = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(NMAFPushNotification.class.getSimpleName(), Context.MODE_PRIVATE);

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("<UserSetting>");
            // DeviceToken carries NMAFUUID.getDeviceUUID(), not the push token.
            stringBuilder.append("<DeviceToken>").append(NMAFUUID.getDeviceUUID()).append("</DeviceToken>");
            // Manufacturer and model are XML-escaped before being embedded.
            stringBuilder.append("<DeviceType>").append(NMAFUtilities.escapeXMLChars(Build.MANUFACTURER + "_" + Build.MODEL)).append("</DeviceType>");
            stringBuilder.append("<Platform>Android</Platform>");
            stringBuilder.append("<AppId>").append(appId).append("</AppId>");
            stringBuilder.append("<AlertHours>").append(sharedPreferences.getInt("alertHours", 1)).append("</AlertHours>");
            NMAFLanguageUtils nmafLanguageUtils = NMAFLanguageUtils.getSharedInstance();
            // Any language other than "en" is sent as zh_TW.
            stringBuilder.append("<Language>").append(nmafLanguageUtils.getLanguage().equals("en") ? "en" : "zh_TW").append("</Language>");
            stringBuilder.append("<PushAlertOn>").append(sharedPreferences.getBoolean("pushAlertOn", true) ? "Y" : "N").append("</PushAlertOn>");
            stringBuilder.append("<AppVersion>").append(appVersion).append("</AppVersion>");

            stringBuilder.append("<Logins action=").append("\"");
            // For example, Replace gives action="REPLACE", and NoModify gives NO_MODIFY.
            stringBuilder.append(publishType == PublishType.Clear ? "CLEAR" :
                                    publishType == PublishType.Update ? "UPDATE" :
                                            publishType == PublishType.Replace ? "REPLACE" : "NO_MODIFY").append("\"").append(">");

            // Module type 2: identity provider module
            UserIdentityInterface userIdentityProvider = (UserIdentityInterface) NMAFFramework.getModuleInstance(2);
            // The identity provider is optional; without one, the Logins element is sent empty
            // apart from its action.
            if (userIdentityProvider != null) {
                String loginId = userIdentityProvider.getPushNotificationLoginId();
                if (!TextUtils.isEmpty(loginId)) {
                    // Only Update asks the server to log out the device's other logins with
                    // LOGOUT_OTHERS_ALL; every other type sends a plain Login.
                    stringBuilder.append(publishType == PublishType.Update ? "<Login action=\"LOGOUT_OTHERS_ALL\">" : "<Login>");
                    stringBuilder.append("<LoginID>").append(loginId).append("</LoginID>");
                    stringBuilder.append("<LoginType>").append(userIdentityProvider.getPushNotificationLoginType()).append("</LoginType>");
                    stringBuilder.append("</Login>");

                    // For the nowID provider, a second Login of type FSA is added when NMAFnowID
                    // has an FSA value.
                    if (userIdentityProvider instanceof NMAFnowID) {
                        if (Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa() != null) {
                            stringBuilder.append("<Login>");
                            stringBuilder.append("<LoginID>").append(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa()).append("</LoginID>");
                            stringBuilder.append("<LoginType>FSA</LoginType>");
                            stringBuilder.append("</Login>");
                        }
                    }
                }
            }

            stringBuilder.append("</Logins>");
            stringBuilder.append("</UserSetting>");

            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            // Uri.encode escapes the whole XML document, so tags and quotes survive in the query
            // string.
            networking.get(null, networking.translatePattern(PushNotificationUrl, null) + Uri.encode(stringBuilder.toString()), new NMAFNetworking.NetworkCallback() {
                @Override
                public boolean operationCompleted(String responseString, Response response) {
                    if (responseString != null) {
                        // Success is detected by the substring ">0<" anywhere in the reply, for
                        // example <int>0</int>. Any other body is only logged, and there is no
                        // retry.
                        if (responseString.contains(">0<")) {
                            Log.i(LOGTAG, "Push Settings publish successful");
                        } else {
                            Log.i(LOGTAG, "Push Settings publish failed: " + responseString);
                        }
                    }
                    return true;
                }

                @Override
                public void operationFailed(Throwable e) {
                    // A failed settings publish is only logged and does not disable the module.
                    Log.w(LOGTAG, "Push Token publish error", e);
                }
            });
        }
    }

    /**
     * Retrieve current Push Token recorded from GCM/FCM helper class
     * @return the published push token, or null if none
     */
    public String getPushToken() {
        // Null until the server accepts a token or a snapshot restores one.
        return pushToken;
    }

    @Override
    protected void _saveSnapshot(Gson gson, JSONObject json) throws JSONException {
        json.put("senderId", senderId);
        json.put("pushToken", pushToken);
        json.put("appId", appId);
        json.put("appVersion", appVersion);
    }

    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject json) throws JSONException {
        // Restores the same four keys that _saveSnapshot writes.
        senderId = json.getString("senderId");
        pushToken = json.getString("pushToken");
        appId = json.getString("appId");
        appVersion = json.getString("appVersion");
        return true;
    }

    @Override
    public void handleEvent(@NonNull String eventName, @Nullable HashMap<String, Object> eventParams) {
        super.handleEvent(eventName, eventParams);

        // Matches the event name case-insensitively. It publishes only when push_type is a
        // PublishType instance, so a string such as "UPDATE" is ignored.
        if ("NMAFUIP_EVENT_IDENTITY_UPDATED".equalsIgnoreCase(eventName)) {
            if (eventParams != null && eventParams.get(EVENT_PARAM_PUSH_TYPE) instanceof PublishType) {
                publishPushSettings((PublishType) eventParams.get(EVENT_PARAM_PUSH_TYPE));
            }
        }
    }

    public static String _frameworkGetVersion() {
        return "20181022-v1:NPX-181";
    }

    /**
     * Interface for retrieving push token
     */
    public interface PushTokenHelperInterface {
        /**
         * Implemented by PushTokenHelperGCM or PushTokenHelperFCM, which are created by
         * reflection. A null return skips registration.
         */
        String getPushToken(Context context, String senderId);
    }

    /**
     * Asynchronous task started from _frameworkLaunch() that retrieves and publishes the push token
     */
    private static class FrameworkLaunchAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * This holds the owning module, not an Android Context.
         */
        private NMAFPushNotification context;

        /**
         * Must be called before execute(), because doInBackground reads senderId and appId through
         * this field.
         */
        public FrameworkLaunchAsyncTask setParameters(NMAFPushNotification context) {
            this.context = context;
            return this;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Class helperClass;
            try {
                // GCM is tried first, which matches the mode choice made in init. If neither
                // helper exists, the background thread throws.
                helperClass = Class.forName(this.getClass().getPackage().getName() + ".PushTokenHelperGCM");
            } catch (ClassNotFoundException e) {
                try {
                    helperClass = Class.forName(this.getClass().getPackage().getName() + ".PushTokenHelperFCM");
                } catch (ClassNotFoundException e2) {
                    throw new IllegalArgumentException("No PushTokenHelper available");
                }
            }

            try {
                String token = null;
                try {
                    // The helper needs an accessible no-arg constructor. If instantiation fails,
                    // the trace is printed and token stays null.
                    PushTokenHelperInterface pushTokenHelper = (PushTokenHelperInterface) helperClass.newInstance();
                    token = pushTokenHelper.getPushToken(NMAFFramework.getSharedInstance().getBaseContext(), context.senderId);
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                Log.i(LOGTAG, "Push Token=" + token);

                if (token == null) {
                    Log.i(LOGTAG, "Push Token is null, not performing registration");
                } else {
                    JSONObject pushMechanismJSON = new JSONObject();
                    pushMechanismJSON.put("registrationId", token);
                    pushMechanismJSON.put("appId", context.appId);
                    // deviceToken uses getVerimatrixUUID(), which init initialises early.
                    pushMechanismJSON.put("deviceToken", NMAFUUID.getVerimatrixUUID());

                    NMAFNetworking networking = NMAFNetworking.getSharedInstance();

                    final String publishedToken = token;
                    String urlRegisterGcm = networking.translatePattern("[pushserver]/Handheld_UserSetting/UserSetting.asmx/UpdatePushMechanism", null);
                    // The body is form-encoded as pushMechanismJson=<URL-encoded JSON>.
                    // URLEncoder's checked encoding exception is an IOException, so it is caught
                    // below.
                    networking.post(null, urlRegisterGcm, "application/x-www-form-urlencoded", ("pushMechanismJson=" + URLEncoder.encode(pushMechanismJSON.toString(), "UTF-8")).getBytes(), new NMAFNetworking.NetworkCallback() {
                        @Override
                        public boolean operationCompleted(String responseString, Response response) {
                            // Acceptance is a substring match on "true".
                            if (responseString.contains("true")) {
                                Log.i(LOGTAG, "Push token published");
                                // pushToken must be set before the Replace publish below, or
                                // publishPushSettings would return without sending.
                                context.pushToken = publishedToken;
                                // Always publish push settings when token registered
                                context.publishPushSettings(PublishType.Replace);
                            } else {
                                Log.e(LOGTAG, "Unable to retrieve push token, component disabled - " + responseString);
                                // A rejected token disables the module, and pushToken stays unset.
                                context.appId = null;
                            }
                            return true;
                        }

                        @Override
                        public void operationFailed(Throwable e) {
                            Log.w(LOGTAG, "Unable to publish push token, component disabled.", e);
                            context.appId = null;
                        }
                    });
                }
            } catch (JSONException e) {
                // Every catch here disables the module by clearing appId and leaves pushToken
                // unset.
                Log.e(LOGTAG, "JSON exception, component disabled", e);
                this.context.appId = null;
            } catch (IOException e) {
                Log.e(LOGTAG, "Unable to retrieve push token, component disabled", e);
                this.context.appId = null;
            } catch (SecurityException e) {
                Log.e(LOGTAG, "Unable to retrieve push token (SecurityException), component disabled", e);
                this.context.appId = null;
            }

            // The task returns no result; the outcome is carried by the module's pushToken and
            // appId fields.
            return null;
        }
    }
}
