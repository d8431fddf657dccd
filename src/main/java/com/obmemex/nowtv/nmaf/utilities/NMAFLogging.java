/*
 * Sends app events to whichever optional analytics and crash-reporting libraries are bundled,
 * reaching each one by reflection so none is needed at compile time. Initialization reads launch
 * parameters, probes each library, and stores per-backend flags and handles on the single module
 * instance. Most static entry points look that instance up through the framework and do nothing
 * unless the matching flag is set. A fixed ring of recent log lines, filled by addLog, feeds a
 * process-wide uncaught exception handler that writes a JSON crash report into a cache folder,
 * forwards it as an event, then hands control to the earlier handler. The launch step later clears
 * that folder on a background thread, and snapshot save/load rebuilds the backends from stored
 * flags and identifiers.
 */
package com.obmemex.nowtv.nmaf.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppInfo;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a framework module, the framework drives it through _frameworkInitialize, _frameworkLaunch
 * and the snapshot hooks. The static helpers reach the instance with
 * NMAFFramework.getModuleInstance and return quietly when it is null, for example before the
 * framework has created the module.
 */
public class NMAFLogging extends NMAFBaseModule {
    private static final String CrashReportURL = "http://crash-reports.example/temp/report/report.php";
    private static final String LOGTAG = "NMAFLogging";

    // If using Google Analytics, set this key with Tracking ID (UA-XXXXX-Y) when doing framework launch
    public static final String NMAFLGInitParam_GoogleAnalyticsTrackerId = "NMAFLGInitParam_GoogleAnalyticsTrackerId";
    // If using Google Tag Manager, set this key with Container ID (GTM-XXXXXXX) when doing framework launch
    public static final String NMAFLGInitParam_GoogleTagManagerContainerId = "NMAFLGInitParam_GoogleTagManagerContainerId";
    // If using New Relic, set this key with Application Token when doing framework launch
    public static final String NMAFLGInitParam_NewRelicApplicationToken = "NMAFLGInitParam_NewRelicApplicationToken";
    // If using Pixel Log, set this key with Application Name when doing framework launch
    public static final String NMAFLGInitParam_PixelLogAppName = "NMAFLGInitParam_PixelLogAppName";
    // If app already registered an exception handler, set this key with "Y" to prevent this module capture the uncaught exceptions
    public static final String NMAFLGInitParam_DisableUncaughtExceptionHandler = "NMAFLGInitParam_DisableUncaughtExceptionHandler";

    /**
     * Log level passed to the Analytics logger in production builds; other build types pass 1
     * directly at the call site.
     */
    private static final int kGAILogLevelNone = 0;
    private static final int kGAILogLevelVerbose = 4;

    /**
     * Each mHas flag becomes true only after its backend finished setting up without an exception.
     * The public helpers test the flag before touching the matching handle, so a false flag means
     * the handle may be null or half set up.
     */
    private boolean mHasPixelLog = false;
    private boolean mHasGoogleAnalytics = false;
    private boolean mHasFirebaseAnalytics = false;
    private boolean mHasGoogleTagManager = false;
    private boolean mHasNewRelic = false;
    /**
     * These identifiers are kept so _saveSnapshot can store them and _loadSnapshot can re-run the
     * matching initializer with them.
     */
    private String mGoogleAnalyticsTrackerId = null;
    private String mGoogleTagManagerContainerId = null;
    private String mNewRelicApplicationToken = null;
    private String mPixelLogAppName = null;

    /**
     * Start of every pixel log URL, built once by initializePixelLog; the region, the caller's
     * query and device details are appended to it on each hit.
     */
    private String mPixelLogPrefix;
    /**
     * Handles come back from reflective getInstance/newTracker calls and are typed as Object
     * because the libraries are not linked, so their methods are looked up on the runtime class at
     * each call.
     */
    private Object mGoogleAnalyticsTracker;
    private Object mFirebaseAnalytics;

    /**
     * Crashlytics is looked up lazily, once per instance, on the first setLastRequest or
     * logException call. The cached methods are static and are invoked with a null receiver; a
     * null method means its lookup failed.
     */
    private boolean mCrashlyticsProbed = false;
    private Method mCrashlyticsSetStringMethod = null;
    private Method mCrashlyticsLogExceptionMethod = null;

    /**
     * Handler that was installed before this module hooked in; the crash handler passes each
     * exception on to it after writing its report.
     */
    private static Thread.UncaughtExceptionHandler gOriginalUncaughtExceptionHandler;

    /**
     * Gson writes these field names as the crash report's JSON keys. Every field is a String so
     * the report can be parsed back as a Map<String, String> for the New Relic event.
     */
    private static class NMAFCrashReportInputModel {
        String appid;
        String appversion;
        String devicePlatform;
        String deviceVersion;
        String deviceVendor;
        String deviceProduct;
        String deviceUUID;
        String deviceFingerprint;
        String callerReferenceNo;
        String timestamp;
        String crashDescription;
        String stackTraces;
        String lastLogs;
        String nowId;
    }


    /**
     * Reads the initialization parameters and sets up the available logging back-ends.
     *
     * @param initParams A dictionary containing initialization parameters, may be null.
     * @return Always true.
     */
    @Override
    protected boolean _frameworkInitialize(Map<String, String> initParams) {
        // With null parameters no backend is set up and no crash handler is installed, not even
        // Firebase, which needs no parameter.
        if (initParams != null) {
            initializeGoogleAnalytics(initParams.get(NMAFLGInitParam_GoogleAnalyticsTrackerId));
            initializeNewRelic(initParams.get(NMAFLGInitParam_NewRelicApplicationToken)); 
            initializePixelLog(initParams.get(NMAFLGInitParam_PixelLogAppName));
            initializeGoogleTagManager(initParams.get(NMAFLGInitParam_GoogleTagManagerContainerId));
            initializeFirebaseAnalytics();

            // Initialize uncaught exception handler if developer wishes
            String disableUncaughtExceptionHandler = initParams.get(NMAFLGInitParam_DisableUncaughtExceptionHandler);
            // The hook is skipped only for a value starting with Y in any case, such as "y" or
            // "Yes"; a missing, empty or other value installs it.
            if (disableUncaughtExceptionHandler == null || disableUncaughtExceptionHandler.length() == 0 || !disableUncaughtExceptionHandler.toUpperCase().startsWith("Y")) {
                initializeUncaughtExceptionHandler();
            }
            Log.i(LOGTAG, "GA=" + mHasGoogleAnalytics + " GTM=" + mHasGoogleTagManager + " NR=" + mHasNewRelic + " PL=" + mHasPixelLog);

            // Optional dependency, looked up by reflection
            try {
                // A missing class means the app has no Firebase and is skipped without logging;
                // other reflective failures are printed and initialization still succeeds. This
                // runs after initializeFirebaseAnalytics, so that step gets its instance before
                // initializeApp is invoked here.
                Class clazz = Class.forName("com.google.firebase.FirebaseApp");
                Log.i(LOGTAG, "Firebase found, initialize");
                Method m = clazz.getMethod("initializeApp", Context.class);
                m.invoke(null, NMAFFramework.getSharedInstance().getBaseContext());
            } catch(ClassNotFoundException e) {
                // Ignore
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Success is returned whichever backends came up, so the framework never sees a failure
        // from this module.
        return true;
    }

    /**
     * Reads and then removes the crash reports left in the cache directory.
     *
     * @param resultCallback Notified once the cleanup has finished.
     * @return Always true.
     */
    @Override
    protected boolean _frameworkLaunch(final ResultCallback resultCallback) {
        // File work runs off the main thread. This method returns true at once, and the callback
        // fires later from onPostExecute with 0.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The thread is renamed for the duration of the work so it can be told apart in
                // thread dumps, then renamed again at the end.
                Thread.currentThread().setName("AsyncTask: " + NMAFLogging.this.getClass().getSimpleName());
                // Same folder the crash handler writes to, holding one file per report named by
                // its timestamp in seconds.
                File folder = new File(NMAFFramework.getSharedInstance().getBaseContext().getCacheDir(), "crash");
                List<File> sendBuffer = new ArrayList<>();
                // listFiles returns null when the folder does not exist (no crash was ever
                // written) or cannot be listed, which skips the whole pass.
                if (folder.listFiles() != null) {
                    for (File file : folder.listFiles()) {
                        try {
                            // Each file is read fully into a scratch buffer sized by available().
                            // Only files that open and read without an exception are queued, so a
                            // file that fails stays on disk for the next launch.
                            FileInputStream fileInputStream = new FileInputStream(file);
                            fileInputStream.read(new byte[fileInputStream.available()]);
                            fileInputStream.close();
                            sendBuffer.add(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Deleting starts only after the whole folder has been read; the result of
                    // delete is not checked.
                    while (sendBuffer.size() > 0) {
                        sendBuffer.remove(0).delete();
                    }
                }
                Thread.currentThread().setName("AsyncTask: Ended");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread once doInBackground has finished, always with 0,
                // including when there was no crash folder.
                resultCallback.operationComplete(0);
            }
        };
        asyncTask.execute();
        return true;
    }


    /**
     * Sends a pixel log hit with the given query appended to the pixel log URL.
     *
     * @param message The query part to append after the region code.
     */
    public static void addPixelLog(@NonNull String message) {
        // Nothing is sent unless the module exists, the message is non-empty and a pixel log app
        // name was given at init.
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        if (message != null && loggingInstance != null && message.length() > 0 && loggingInstance.mHasPixelLog) {
            NMAFAppVersionDataUtils appVersionDataUtils = NMAFAppVersionDataUtils.getSharedInstance();
            NMAFAppInfo appInfo = appVersionDataUtils == null ? null : appVersionDataUtils.getAppInfo();

            // Order: prefix, region ("XX" when app info or its region is missing), the caller's
            // message verbatim, then device fields. The region sits directly after the page value,
            // so app name Foo on a phone with no app info gives page=AndroidFooAppXX. The message
            // follows with no separator, so callers supply their own leading characters.
            StringBuffer stringBuffer = new StringBuffer(loggingInstance.mPixelLogPrefix);
            stringBuffer.append(appInfo == null || appInfo.region == null ? "XX" : appInfo.region);
            stringBuffer.append(message);
            stringBuffer.append("&UID=" + NMAFUUID.getDeviceUUID());
            stringBuffer.append("&osversion=" + Build.VERSION.RELEASE);
            // nowid is always appended, and a null ID shows as the text null through string
            // concatenation; fsa is added only when present.
            stringBuffer.append("&nowid=" + NMAFnowID.getSharedInstance().getNowId());
            String fsa = NMAFnowID.getSharedInstance().getFsa();
            if (fsa != null) {
                stringBuffer.append("&fsa=" + fsa);
            }
            WebTVAPIModels.NPXMupProfileModel currentProfile = NMAFnowID.getSharedInstance().getCurrentProfile();
            if (currentProfile != null) {
                // The profile name is URL-encoded because it is free text, while mupID and
                // mupIconID are appended as they are. UTF-8 is a required charset, so the empty
                // catch only satisfies the checked exception.
                try {
                    stringBuffer.append("&mupID=" + currentProfile.mupId);
                    if (!TextUtils.isEmpty(currentProfile.name)) {
                        stringBuffer.append("&mupName=" + URLEncoder.encode(currentProfile.name, "UTF-8"));
                    }
                    stringBuffer.append("&mupIconID=" + currentProfile.iconId);
                } catch (UnsupportedEncodingException e) {
                }
            }
            try {
                Context context = NMAFFramework.getSharedInstance().getBaseContext();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Dots in the version name become underscores, for example 1.2.3 becomes 1_2_3. If
                // the package lookup fails, the ver field is left out.
                stringBuffer.append("&ver=" + packageInfo.versionName.replace(".", "_"));
            } catch (PackageManager.NameNotFoundException e) {
            }

            Log.i(LOGTAG, "PixelLog: " + stringBuffer.toString());
            // GET through the shared networking client with a default callback; the response is
            // not examined here.
            NMAFNetworking.getSharedInstance().get(null, stringBuffer.toString(), new NMAFNetworking.NetworkCallback());
        }
    }


    /**
     * Send event to Google Analytics
     *
     * @param category Indicates the major category to which an event's action and label belongs to.
     * @param action User action that an event indicates.
     * @param label Additional information about an event's action. For example, "Transparent Berry Ice Tea".
     * @param value Numerical information about an event's action. For example, 42
     */
    public static void addGAEvent(@NonNull String category, @NonNull String action, @Nullable String label, long value) {
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        // Needs a non-empty category and action plus a tracker set up at init. The label is
        // optional, but the value is always set, so 0 is sent when the caller has no number.
        if (category != null && loggingInstance != null && category.length() > 0 && action != null && action.length() > 0 && loggingInstance.mHasGoogleAnalytics) {
            try {
                // Builder setters are invoked for their effect on the builder object and their
                // return values are ignored. build() then produces the hit map that the tracker's
                // send(Map) accepts.
                Class clazzEventBuilder = Class.forName("com.google.android.gms.analytics.HitBuilders$EventBuilder");
                Constructor constructor = clazzEventBuilder.getConstructor(String.class, String.class);
                Object eventBuilder = constructor.newInstance(category, action);
                if (label != null && label.length() > 0) {
                    Method m = clazzEventBuilder.getMethod("setLabel", String.class);
                    m.invoke(eventBuilder, label);
                }
                Method m = clazzEventBuilder.getMethod("setValue", long.class);
                m.invoke(eventBuilder, value);
                m = clazzEventBuilder.getMethod("build");
                Object hitMap = m.invoke(eventBuilder);

                m = loggingInstance.mGoogleAnalyticsTracker.getClass().getMethod("send", Map.class);
                m.invoke(loggingInstance.mGoogleAnalyticsTracker, hitMap);
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Send screen view to Google Analytics
     *
     * @param screenName The screen name to report.
     */
    public static void addGAScreen(@NonNull String screenName) {
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        // Skipped for a null or empty name, a missing module or Google Analytics that was not set
        // up.
        if (screenName != null && loggingInstance != null && screenName.length() > 0 && loggingInstance.mHasGoogleAnalytics) {
            try {
                Class clazzEventBuilder = Class.forName("com.google.android.gms.analytics.HitBuilders$ScreenViewBuilder");
                Constructor constructor = clazzEventBuilder.getConstructor();
                Object eventBuilder = constructor.newInstance();
                // The screen name is set on the tracker rather than on the hit, then an empty
                // screen-view hit is built and sent through the same tracker.
                loggingInstance.mGoogleAnalyticsTracker.getClass().getMethod("setScreenName", String.class).invoke(loggingInstance.mGoogleAnalyticsTracker, screenName);
                Method m = clazzEventBuilder.getMethod("build");
                Object hitMap = m.invoke(eventBuilder);

                m = loggingInstance.mGoogleAnalyticsTracker.getClass().getMethod("send", Map.class);
                m.invoke(loggingInstance.mGoogleAnalyticsTracker, hitMap);
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Send event to Google Tag Manager
     *
     * @param event contains event's action and label.
     */
    public static void addGTMEvent(@NonNull Map<String, Object> event) {
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        // Needs a non-empty map and a container loaded at init. The TagManager singleton is
        // fetched again on every call rather than cached.
        if (event != null && loggingInstance != null && event.size() > 0 && loggingInstance.mHasGoogleTagManager) {
            try {
                Class<?> clazz = Class.forName("com.google.android.gms.tagmanager.TagManager");
                Method m = clazz.getDeclaredMethod("getInstance", Context.class);
                Object tagManager = m.invoke(null, NMAFFramework.getSharedInstance().getBaseContext());

                Object dataLayer = clazz.getMethod("getDataLayer").invoke(tagManager);
                // push is looked up on the data layer's runtime class and receives the caller's
                // map as given.
                dataLayer.getClass().getMethod("push", Map.class).invoke(dataLayer, event);
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Send metric to New Relic
     *
     * @param name Name of metric, such as "login" and "logout"
     * @param category The category of metric, such as "user"
     * @param value Numerical information about an event, can be null if no such info. For example, 42
     */
    public static void addNewRelicMetric(@NonNull String name, @NonNull String category, @Nullable String value) {
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        // Name and category must both be non-empty, and New Relic must have started with a token
        // at init.
        if (name != null && loggingInstance != null && name.length() > 0 && category != null && category.length() > 0 && loggingInstance.mHasNewRelic) {
            try {
                Class<?> clazz = Class.forName("com.newrelic.agent.android.NewRelic");
                // A null value selects the two-argument recordMetric overload. Otherwise the
                // string is parsed as a double, so "42" becomes 42.0. A non-numeric string throws
                // NumberFormatException out of this method, since only reflective exceptions are
                // caught.
                if (value == null) {
                    Method m = clazz.getDeclaredMethod("recordMetric", String.class, String.class);
                    m.invoke(null, name, category);
                } else {
                    Method m = clazz.getDeclaredMethod("recordMetric", String.class, String.class, double.class);
                    m.invoke(null, name, category, Double.parseDouble(value));
                }
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Send event to New Relic
     *
     * @param eventName eventName to indicates.
     * @param event event data to be sent.
     */
    public static void addNewRelicEvent(@NonNull String eventName, @NonNull Map<String, Object> event) {
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        // Needs both a non-empty name and a non-empty attribute map, which is passed straight to
        // recordEvent. The crash handler forwards its report through this method.
        if (eventName != null && loggingInstance != null && eventName.length() > 0 && event != null && event.size() > 0 && loggingInstance.mHasNewRelic) {
            try {
                Class<?> clazz = Class.forName("com.newrelic.agent.android.NewRelic");
                Method m = clazz.getDeclaredMethod("recordEvent", String.class, Map.class);
                m.invoke(null, eventName, event);
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set Firebase Analytics screen name in current activity of application.
     *
     * @param screenName new screen name to be set.
     */
    public static void setFAScreenName(@NonNull Activity activity, String screenName) {
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        // Only the module and the Firebase flag are checked, so screenName may be null. The third
        // argument, the screen class override, is always null.
        if (loggingInstance != null && loggingInstance.mHasFirebaseAnalytics) {
            try {
                loggingInstance.mFirebaseAnalytics.getClass().getMethod("setCurrentScreen", Activity.class, String.class, String.class).invoke(loggingInstance.mFirebaseAnalytics, activity, screenName, null);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set Firebase Analytics user property for current activity of application.
     *
     * @param name new property name
     * @param value new property value
     */
    public static void setFAUserProperty(@NonNull String name, String value) {
        NMAFLogging loggingInstance = (NMAFLogging) NMAFFramework.getModuleInstance(NMAFLogging.class);
        // Empty names are skipped; a null value is passed through unchanged.
        if (!TextUtils.isEmpty(name) && loggingInstance != null && loggingInstance.mHasFirebaseAnalytics) {
            try {
                loggingInstance.mFirebaseAnalytics.getClass().
                        getMethod("setUserProperty", String.class, String.class)
                        .invoke(loggingInstance.mFirebaseAnalytics, name, value);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set Firebase Analytics user id for current activity of application.
     *
     * @param userId be set
     */
    public static void setFAUserID(@NonNull String userId) {
        NMAFLogging loggingInstance = (NMAFLogging) NMAFFramework.getModuleInstance(NMAFLogging.class);
        // A null or empty ID is ignored rather than forwarded.
        if (!TextUtils.isEmpty(userId) && loggingInstance != null && loggingInstance.mHasFirebaseAnalytics) {
            try {
                loggingInstance.mFirebaseAnalytics.getClass().getMethod("setUserId", String.class)
                        .invoke(loggingInstance.mFirebaseAnalytics, userId);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * add Firebase Analytics event
     *
     * @param eventName event's name e.g. FirebaseAnalytics.Event.XXX
     * @param bundle event attributes e.g. FirebaseAnalytics.Param.XXX
     */
    public static void addFALog(@NonNull String eventName, Bundle bundle) {
        NMAFLogging loggingInstance = (NMAFLogging) NMAFFramework.getModuleInstance(NMAFLogging.class);
        // The bundle may be null and is passed through as given.
        if (!TextUtils.isEmpty(eventName) && loggingInstance != null && loggingInstance.mHasFirebaseAnalytics) {
            try {
                loggingInstance.mFirebaseAnalytics.getClass().getMethod("logEvent", String.class, Bundle.class)
                        .invoke(loggingInstance.mFirebaseAnalytics, eventName, bundle);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The probed flag is set before the lookup, so a failed lookup is never retried for this
     * instance. If setString resolves but logException does not, only the first method is cached.
     */
    private void probeCrashlytics() {
        if (!mCrashlyticsProbed) {
            mCrashlyticsProbed = true;
            // Optional dependency, looked up by reflection
            try {
                Class clazz = Class.forName("com.crashlytics.android.Crashlytics");
                mCrashlyticsSetStringMethod = clazz.getMethod("setString", String.class, String.class);
                mCrashlyticsLogExceptionMethod = clazz.getMethod("logException", Throwable.class);
                Log.i(LOGTAG, "Crashlytics found");
            } catch(ClassNotFoundException e) {
                Log.i(LOGTAG, "Crashlytics not found");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Save the last HTTP request/response to Crashlytics, if installed in the application.
     *
     * @param url The last rest API url access by NMAFNetworking
     * @param request The last snapshot of HTTP client making request by NMAFNetworking
     * @param response The last snapshot of HTTP client receiving over network by NMAFNetworking
     */
    public static void setLastRequest(@Nullable String url, @Nullable String request, @Nullable String response) {
        // Does nothing unless Crashlytics was found. url is written only when non-null, so no new
        // lastUrl call is made otherwise, while request and response are written on every call
        // even when null.
        NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
        if (loggingInstance != null) {
            loggingInstance.probeCrashlytics();
            if (loggingInstance.mCrashlyticsSetStringMethod != null) {
                try {
                    if (url != null) {
                        loggingInstance.mCrashlyticsSetStringMethod.invoke(null, "lastUrl", url);
                    }
                    loggingInstance.mCrashlyticsSetStringMethod.invoke(null, "lastRequest", request);
                    loggingInstance.mCrashlyticsSetStringMethod.invoke(null, "lastResponse", response);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logException(@NonNull Throwable throwable) {
        // Throwables with a null or empty message are ignored entirely, so an exception built
        // without a message never reaches Crashlytics.
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            NMAFLogging loggingInstance = (NMAFLogging)NMAFFramework.getModuleInstance(NMAFLogging.class);
            if (loggingInstance != null) {
                loggingInstance.probeCrashlytics();
                if (loggingInstance.mCrashlyticsLogExceptionMethod != null) {
                    try {
                        loggingInstance.mCrashlyticsLogExceptionMethod.invoke(null, throwable);
                        Log.i(LOGTAG, "Logged \"" + throwable.getMessage() + "\" to Crashlytics");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initializeGoogleAnalytics(@Nullable String googleAnalyticsTrackerId) {
        // Optional dependency, looked up by reflection
        try {
            // Without the library, ClassNotFoundException ends the method quietly; the tracker ID
            // is checked only after the class is found.
            Class clazz = Class.forName("com.google.android.gms.analytics.GoogleAnalytics");
            if (clazz != null && googleAnalyticsTrackerId != null && googleAnalyticsTrackerId.length() > 0) {
                 Log.i(LOGTAG, "Enable logging with Google Analytics");
                // Setup steps run in order, and the flag and stored ID are set only after the last
                // one succeeds. A failure partway can leave mGoogleAnalyticsTracker assigned while
                // mHasGoogleAnalytics stays false, so the helpers still skip it.
                Method m = clazz.getDeclaredMethod("getInstance", Context.class);
                Object analytics = m.invoke(null, NMAFFramework.getSharedInstance().getBaseContext());
                m = analytics.getClass().getMethod("newTracker", String.class);
                mGoogleAnalyticsTracker = m.invoke(analytics, googleAnalyticsTrackerId);
                // Adjust log level
                Object logger = analytics.getClass().getMethod("getLogger").invoke(analytics);
                // Production builds pass kGAILogLevelNone; every other build type passes 1.
                logger.getClass().getMethod("setLogLevel", int.class).invoke(logger, (NMAFFramework.getSharedInstance().getBuildType() == NMAFFramework.BuildType.Production) ? kGAILogLevelNone : 1);
                // Enable exception reporting
                mGoogleAnalyticsTracker.getClass().getMethod("enableExceptionReporting", boolean.class).invoke(mGoogleAnalyticsTracker, true);
                mHasGoogleAnalytics = true;
                mGoogleAnalyticsTrackerId = googleAnalyticsTrackerId;
            }
        } catch(ClassNotFoundException e) {
            // Ignore
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initializeGoogleTagManager(@Nullable String googleTagManagerContainerId) {
        // Optional dependency, looked up by reflection
        try {
            Class clazz = Class.forName("com.google.android.gms.tagmanager.TagManager");
            if (clazz != null && googleTagManagerContainerId != null && googleTagManagerContainerId.length() > 0) {
                Log.i(LOGTAG, "Enable logging with Google Tag Manager");
                Method m = clazz.getDeclaredMethod("getInstance", Context.class);
                Object tagManager = m.invoke(null, NMAFFramework.getSharedInstance().getBaseContext());
                // Verbose logging is on for every build type except production.
                tagManager.getClass().getMethod("setVerboseLoggingEnabled", boolean.class).invoke(tagManager, !NMAFFramework.isProductionBuild());
                // Container loading starts with the configured ID and -1 as the int argument; the
                // flag is set once these calls return.
                tagManager.getClass().getMethod("loadContainerPreferNonDefault", String.class, int.class).invoke(tagManager, googleTagManagerContainerId, -1);
                mHasGoogleTagManager = true;
                mGoogleTagManagerContainerId = googleTagManagerContainerId;
            }
        } catch(ClassNotFoundException e) {
            // Ignore
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initializeNewRelic(@Nullable String newRelicApplicationToken) {
        // Optional dependency, looked up by reflection
        try {
            Class<?> clazz = Class.forName("com.newrelic.agent.android.NewRelic");
            // A token is required. The agent is built with it and started against the base
            // context, and the flag is set only after start returns.
            if (newRelicApplicationToken != null && newRelicApplicationToken.length() > 0) {
                Log.i(LOGTAG, "Enable logging with New Relic");
                Method m = clazz.getDeclaredMethod("withApplicationToken", String.class);
                Object agent = m.invoke(null, newRelicApplicationToken);
                m = agent.getClass().getMethod("start", Context.class);
                m.invoke(agent, NMAFFramework.getSharedInstance().getBaseContext());
                mHasNewRelic = true;
                mNewRelicApplicationToken = newRelicApplicationToken;
            }
        } catch(ClassNotFoundException e) {
            // Ignore
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initializePixelLog(@Nullable String pixelLogAppName) {
        // No library is involved, so only a non-empty app name is needed. App name Foo gives a
        // page value of AndroidFooApp on a phone and AndroidTabFooApp on a tablet.
        if (pixelLogAppName != null && pixelLogAppName.length() > 0) {
            mPixelLogPrefix = String.format("http://pixel-log.example/plog.gif?page=%s%s%s%s",
                    "Android", NMAFUtilities.isTablet() ? "Tab" : "", pixelLogAppName, "App"
            );
            mHasPixelLog = true;
            mPixelLogAppName = pixelLogAppName;
        }
    }

    private void initializeFirebaseAnalytics() {
        // Optional dependency, looked up by reflection
        try {
            // Unlike the other backends this needs no init parameter: if the class is bundled, the
            // instance is fetched and the flag set.
            Class clazz = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            if (clazz != null) {
                Log.i(LOGTAG, "Enable logging with Google Analytics");
                Method m = clazz.getDeclaredMethod("getInstance", Context.class);
                mFirebaseAnalytics = m.invoke(null, NMAFFramework.getSharedInstance().getBaseContext());
                mHasFirebaseAnalytics = true;
            }
        } catch(ClassNotFoundException e) {
            // Ignore
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one line per stack frame of the given throwable only. Causes are not followed here
     * because the crash handler has already unwrapped to the innermost one.
     */
    private List<String> getStackTraces(Throwable throwable) {
        List<String> stacktraces = new ArrayList<>();
        for (StackTraceElement element : throwable.getStackTrace()) {
            stacktraces.add(element.toString());
        }
        return stacktraces;
    }

    /**
     * Walks the ring from oldest to newest, starting one slot past currentLogEntry and stopping
     * when it comes back round to it. The slot at currentLogEntry itself is never read, so at most
     * 99 lines are returned. Null slots in a ring not yet filled are skipped.
     */
    private List<String> dumpLogs() {
        List<String> logs = new ArrayList<>();
        // After 3 addLog calls currentLogEntry is 3, so the walk starts at 4, skips nulls up to 99
        // and returns slots 0, 1 and 2. After 150 calls it is 50, and the walk returns slots 51 to
        // 99, then 0 to 49.
        for (int i=0, j=(currentLogEntry+1)%logBuffer.length; i<logBuffer.length; i++, j=(j+1)%logBuffer.length) {
            if (j == currentLogEntry) {
                break;
            }
            if (logBuffer[j] != null) {
                logs.add(logBuffer[j]);
            }
        }
        return logs;
    }

    /**
     * A static guard for the whole process, so a second module instance or a snapshot reload does
     * not chain this handler onto itself.
     */
    private static boolean s_hooked = false;

    private void initializeUncaughtExceptionHandler() {
        if (!s_hooked) {
            s_hooked = true;

            // Saved before replacing it so the crash path can hand the thread and exception back;
            // it may be null when no handler was installed before.
            gOriginalUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

            // setup handler for uncaught exception
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(Thread t, Throwable e)
                {
                    // Report the innermost cause
                    while (e.getCause() != null) {
                        // The original handler later receives this innermost throwable, not the
                        // one that was thrown.
                        e = e.getCause();
                    }
                    Log.e(LOGTAG, "Unhandled exception detected, generating report: " + e.getMessage());

                    // Fields come from the package info, the Build constants, the secure Android
                    // ID and the NMAF device UUID. The handler runs on the crashing thread, so all
                    // of this happens synchronously before control is passed on.
                    try {
                        NMAFCrashReportInputModel input = new NMAFCrashReportInputModel();
                        Context context = NMAFFramework.getSharedInstance().getBaseContext();
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                        // Whole seconds, and also the report's file name, so two crashes within
                        // the same second write to the same file.
                        input.timestamp = Long.toString(System.currentTimeMillis() / 1000);
                        input.appid = context.getPackageName();
                        input.appversion = packageInfo.versionName;
                        input.devicePlatform = "Android";
                        input.deviceVersion = Build.VERSION.RELEASE;
                        input.deviceVendor = Build.MANUFACTURER;
                        input.deviceProduct = Build.PRODUCT;
                        input.deviceUUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        input.deviceFingerprint = Build.FINGERPRINT;
                        // The reference number is the first 8 characters of the device UUID
                        // followed directly by the current time in milliseconds.
                        input.callerReferenceNo = NMAFUUID.getDeviceUUID().substring(0, 8) + System.currentTimeMillis();
                        input.crashDescription = e.getMessage();
                        input.stackTraces = TextUtils.join("\n", getStackTraces(e));
                        // Recent log lines come from the ring through dumpLogs, oldest first,
                        // joined with newlines.
                        input.lastLogs = TextUtils.join("\n", dumpLogs());
                        input.nowId = NMAFnowID.getSharedInstance().getNowId();

                        // Keep the first 4000 characters of the stack trace
                        if (input.stackTraces.length() > 4000) {
                            // The head of the stack trace is kept because the throwing frame comes
                            // first.
                            input.stackTraces = input.stackTraces.substring(0, 4000);
                        }
                        // Keep the last 4000 characters of the logs
                        if (input.lastLogs.length() > 4000) {
                            // The tail of the logs is kept because it holds the lines closest to
                            // the crash; a 5000-character log keeps characters 1000 to 4999.
                            input.lastLogs = input.lastLogs.substring(input.lastLogs.length()-4000);
                        }

                        Gson gson = new Gson();
                        String crashReport = gson.toJson(input);
                        Log.i(LOGTAG, "Report=" + crashReport);
                        // This path is the report file itself, cache/crash/<timestamp>.
                        // getParentFile().mkdirs() creates the crash folder on first use, and
                        // _frameworkLaunch clears it on a later start.
                        File folder = new File(context.getCacheDir(), "crash/" + input.timestamp);
                        folder.getParentFile().mkdirs();
                        FileOutputStream fileOutputStream = new FileOutputStream(folder);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        fileOutputStream.write(crashReport.getBytes());
                        fileOutputStream.close();

                        // The JSON is parsed back into a string map to become the New Relic event
                        // attributes. Fields that Gson left out because they were null do not
                        // appear, and the event is dropped unless New Relic was set up.
                        Map<String, Object> report = gson.fromJson(crashReport, new TypeToken<Map<String, String>>(){}.getType());
                        NMAFLogging.addNewRelicEvent("crashreport", Collections.unmodifiableMap(report));
                    } catch (PackageManager.NameNotFoundException e1) {
                        // Ignore
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    // Runs whether or not the report was written; with no earlier handler the
                    // method simply returns.
                    Log.e(LOGTAG, "Return control to original unhandled exception handler");
                    if (gOriginalUncaughtExceptionHandler != null) {
                        gOriginalUncaughtExceptionHandler.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    // Intermediate container to store (temporarily)for dumping the latest logs for debugging purpose
    private static String[] logBuffer = new String[100];
    /**
     * Index of the next slot addLog writes, always between 0 and 99. With 100 slots, the 101st
     * line overwrites the first.
     */
    private static int currentLogEntry = 0;

    /**
     * Static, so it works before the module exists. Each call overwrites the slot at the index and
     * advances it modulo the buffer length, from 99 back to 0.
     */
    public static void addLog(String log) {
        NMAFLogging.logBuffer[currentLogEntry] = log;
        currentLogEntry = (currentLogEntry + 1) % logBuffer.length;
    }

    @Override
    protected void _saveSnapshot(Gson gson, JSONObject jsonObject) throws JSONException {
        // Only the pixel log, Google Analytics and New Relic state plus the hook flag are stored;
        // Tag Manager and Firebase are not. org.json removes a key whose value is null, so unset
        // IDs are simply absent.
        jsonObject.put("mHasPixelLog", mHasPixelLog);
        jsonObject.put("mHasGoogleAnalytics", mHasGoogleAnalytics);
        jsonObject.put("mHasNewRelic", mHasNewRelic);
        jsonObject.put("mPixelLogPrefix", mPixelLogPrefix);
        jsonObject.put("mGoogleAnalyticsTrackerId", mGoogleAnalyticsTrackerId);
        jsonObject.put("mNewRelicApplicationToken", mNewRelicApplicationToken);
        jsonObject.put("mPixelLogAppName", mPixelLogAppName);
        jsonObject.put("s_hooked", s_hooked);
    }

    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject jsonObject) throws JSONException {
        // Each stored flag re-runs its initializer with the stored ID, and the ID is read only
        // when the flag is true, which is when it was stored. getBoolean throws JSONException if a
        // flag key is missing.
        if (jsonObject.getBoolean("mHasPixelLog")) { initializePixelLog(jsonObject.getString("mPixelLogAppName")); }
        if (jsonObject.getBoolean("mHasGoogleAnalytics")) { initializeGoogleAnalytics(jsonObject.getString("mGoogleAnalyticsTrackerId")); }
        if (jsonObject.getBoolean("mHasNewRelic")) { initializeNewRelic(jsonObject.getString("mNewRelicApplicationToken")); }
        // Reinstalling does nothing if s_hooked is already true in this process, so the handler is
        // never stacked twice.
        if (jsonObject.getBoolean("s_hooked")) { initializeUncaughtExceptionHandler(); }
        // The live s_hooked value is written back into the snapshot object after the restore.
        jsonObject.put("s_hooked", s_hooked);
        return true;
    }
}
