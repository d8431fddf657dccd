/*
 * Returns the token from Firebase Instance ID's default instance and ignores the context and
 * sender ID it is given.
 */
package com.obmemex.nowtv.nmaf.pushNotification;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class PushTokenHelperFCM implements NMAFPushNotification.PushTokenHelperInterface {

    @Override
    public String getPushToken(Context context, String senderId) {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
