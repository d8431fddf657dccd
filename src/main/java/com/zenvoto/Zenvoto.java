// Entry point of the engagement SDK the app embeds (not served by any registry). The app sets it
// up once at start; it keeps the push token, the signed-in contact and the push messages opened,
// in the SDK's own preferences.
package com.zenvoto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenvoto.config.ConfigInternal;
import com.zenvoto.config.FetchRemoteConfigAction;

import com.zenvoto.core.di.DependencyInjection;
import com.zenvoto.push.PushApi;

public final class Zenvoto {

    static final String PREFERENCES = "zenvoto_sdk";
    static final String KEY_CONTACT = "contact_field_value";

    private Zenvoto() {
    }

    public static synchronized void setup(Application application) {
        DependencyInjection.getContainer().getDependencies()
                .put(SharedPreferences.class.getName(),
                        application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleHook());
    }

    public static PushApi getPush() {
        return new PushApi(preferences());
    }

    public static void clearContact() {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().remove(KEY_CONTACT).apply();
        }
    }

    private static SharedPreferences preferences() {
        return (SharedPreferences) DependencyInjection.getContainer().getDependencies()
                .get(SharedPreferences.class.getName());
    }

    /**
     * Runs the SDK's lifecycle actions each time the app comes to the foreground (its first
     * activity starts): the remote config is refreshed through the ConfigInternal registered in
     * the dependency container.
     */
    private static final class ActivityLifecycleHook implements Application.ActivityLifecycleCallbacks {
        private int startedActivities;

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                Object config = DependencyInjection.getContainer().getDependencies().get(ConfigInternal.class.getName());
                if (config != null) {
                    new FetchRemoteConfigAction((ConfigInternal) config).execute(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities = Math.max(0, startedActivities - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
