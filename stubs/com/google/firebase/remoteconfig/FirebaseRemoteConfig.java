// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig of the old Firebase Remote
// Config API (firebase-config <= 19.x: setConfigSettings, setDefaults(int), fetch(long),
// activateFetched()); the only served version, 21.5.0, lacks these members.
// Defaults are parsed from the XML resource (<defaultsMap><entry><key/><value/></entry>...).
// No config server is configured by the app, so a fetch brings no server values: it completes
// successfully and, once activated, the defaults stay in force.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

/**
 * Keeps one process-wide instance whose values come from the active map, then the XML defaults,
 * then fixed per-type fallbacks; fetch runs on one daemon thread under a shared lock, and
 * activateFetched swaps the fetched map in.
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static final String DEFAULT_VALUE_FOR_STRING = "";
    private static final long DEFAULT_VALUE_FOR_LONG = 0L;
    private static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final Pattern TRUE_REGEX =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX =
            Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Executor fetchExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FirebaseRemoteConfig");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Object lock = new Object();

    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = Collections.emptyMap();
    private Map<String, String> fetched;
    private long lastFetchTimeMillis = -1;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(applicationContext());
        }
        return instance;
    }

    private static Context applicationContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialized) {
            // No FirebaseApp in this process: fall back to the process's application.
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    return (Application) app;
                }
            } catch (Exception e) {
                Log.w(TAG, "No application context", e);
            }
            // getInstance thus fails only when neither a FirebaseApp nor the process's Application
            // is found; the library fails whenever the default FirebaseApp is not initialized.
            throw notInitialized;
        }
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        synchronized (lock) {
            this.settings = settings;
        }
    }

    public void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try {
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            try {
                String tag = null;
                String key = null;
                String value = null;
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (event == XmlPullParser.END_TAG) {
                        if ("entry".equals(parser.getName())) {
                            if (key != null && value != null) {
                                parsed.put(key, value);
                            } else {
                                Log.w(TAG, "An entry in the defaults XML lacks a key or a value");
                            }
                            key = null;
                            value = null;
                        }
                        tag = null;
                    } else if (event == XmlPullParser.TEXT && tag != null) {
                        if ("key".equals(tag)) {
                            key = parser.getText();
                        } else if ("value".equals(tag)) {
                            value = parser.getText();
                        }
                    }
                    event = parser.next();
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults XML resource " + resourceId, e);
            return;
        }
        synchronized (lock) {
            defaults.clear();
            defaults.putAll(parsed);
        }
    }

    /**
     * Fetches the config values. Values fetched less than cacheExpirationSeconds ago are kept
     * (developer mode always fetches). The fetched values take effect after activateFetched().
     */
    public Task<Void> fetch(final long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        fetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    long now = System.currentTimeMillis();
                    boolean cached = lastFetchTimeMillis >= 0
                            && !settings.isDeveloperModeEnabled()
                            && now - lastFetchTimeMillis < cacheExpirationSeconds * 1000L;
                    if (!cached) {
                        // No config server is configured, so the server holds no values.
                        fetched = new HashMap<>();
                        lastFetchTimeMillis = now;
                    }
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /**
     * Makes the last fetched values the active ones. False when nothing new was fetched.
     */
    public boolean activateFetched() {
        synchronized (lock) {
            if (fetched == null) {
                return false;
            }
            active = fetched;
            fetched = null;
            return true;
        }
    }

    private String value(String key) {
        synchronized (lock) {
            String value = active.get(key);
            if (value == null) {
                value = defaults.get(key);
            }
            return value;
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        if (value != null) {
            if (TRUE_REGEX.matcher(value).matches()) {
                return true;
            }
            if (FALSE_REGEX.matcher(value).matches()) {
                return false;
            }
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public long getLong(String key) {
        String value = value(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "Value of " + key + " is not a long: " + value);
            }
        }
        return DEFAULT_VALUE_FOR_LONG;
    }
}
