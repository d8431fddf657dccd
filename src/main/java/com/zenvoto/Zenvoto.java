// Entry point of the engagement SDK the app embeds (not served by any registry). The app sets it
// up once at start; it keeps the push token, the signed-in contact and the push messages opened,
// in the SDK's own preferences.
package com.zenvoto;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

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
}
