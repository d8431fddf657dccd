// Push part of the engagement SDK the app embeds: keeps the device's push token and records which
// push messages the user opened (the "payload" bundle the app puts on the tap intent).
package com.zenvoto.push;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenvoto.core.api.CompletionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushApi {

    static final String KEY_PUSH_TOKEN = "push_token";
    static final String KEY_OPENED_MESSAGES = "opened_messages";

    private final SharedPreferences preferences;

    public PushApi(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setPushToken(String pushToken, CompletionListener completionListener) {
        Throwable error = null;
        if (preferences == null) {
            error = new IllegalStateException("The SDK is not set up");
        } else if (pushToken == null || pushToken.isEmpty()) {
            error = new IllegalArgumentException("Push token must not be empty");
        } else {
            preferences.edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
        }
        if (completionListener != null) {
            completionListener.onCompleted(error);
        }
    }

    public void trackMessageOpen(Intent intent) {
        Bundle payload = intent == null ? null : intent.getBundleExtra("payload");
        if (preferences == null || payload == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            for (String key : payload.keySet()) {
                message.put(key, String.valueOf(payload.get(key)));
            }
            message.put("opened_at", System.currentTimeMillis());
            JSONArray opened = new JSONArray(preferences.getString(KEY_OPENED_MESSAGES, "[]"));
            opened.put(message);
            preferences.edit().putString(KEY_OPENED_MESSAGES, opened.toString()).apply();
        } catch (JSONException ignored) {
            // a payload that cannot be written as JSON is not tracked
        }
    }
}
