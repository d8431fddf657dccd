/*
 * Receives Firebase push messages and, for those carrying the ems_msg key, builds and shows a
 * system notification itself; other messages go to the parent messaging service. A shown
 * notification opens MainActivity by default, but when the payload's "u" field holds JSON with a
 * deep_link, its tap action is replaced by one that opens StartDeepLinkActivity with that link as
 * data. Both tap intents carry the whole message data in a "payload" bundle with the notification
 * id, plus a msg_click flag. New push tokens are passed on to the Zenvoto push client.
 */
package axis.android.sdk.app.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import axis.android.sdk.app.R;
import axis.android.sdk.app.deeplink.StartDeepLinkActivity;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.common.log.AxisLogger;

import com.zenvoto.Zenvoto;
import com.google.firebase.messaging.RemoteMessage;
import com.obmemex.nowtv.nmaf.pushNotification.FirebaseMessagingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenvotoService extends FirebaseMessagingService {

    private static final String TAG = "ZenvotoService";
    /**
     * Key whose presence in the data map marks a message as Zenvoto's.
     */
    public static final String MESSAGE_FILTER = "ems_msg";
    /**
     * Boolean extra set true on every tap intent built here.
     */
    public static final String MSG_CLICK = "msg_click";

    @Override
    public void onNewToken(String newToken) {
        // The parent handler still receives the token; Zenvoto is then given it, and a failure
        // there is only logged at debug level.
        super.onNewToken(newToken);
        Zenvoto.getPush().setPushToken(newToken, error -> {
            if (error != null) {
                AxisLogger.instance().d(TAG, "onNewToken():" + error.getMessage());
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Map<String, String> data = message.getData();
        AxisLogger.instance().d(TAG, "Remote message data :" + data);

        if (isMobileEngageMessage(data)) {
            // Hands the payload to Zenvoto through reflection; if the class or method is absent,
            // the failure is only logged and the notification is still shown.
            cacheNotification(data);

            //generate notification id
            int id = (int) System.currentTimeMillis() % Integer.MAX_VALUE;
            // Built first with the MainActivity tap action; parseDeepLink may then replace its
            // contentIntent, so this order matters.
            Notification notification = createNotification(id, getApplicationContext(), data);
            notification = parseDeepLink(data, notification, id);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android O a notification shows only if its channel exists, so the channel named
            // by the notification (from "channel_id" or the package name) is created with the app
            // name before notify; creating it again for each message is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        notification.getChannelId(),
                        getApplicationContext().getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }
            // The same id keys both the shown notification and its PendingIntents.
            notificationManager.notify(id, notification);
        } else {
            // Only non-Zenvoto push messages need to be handled here.
            super.onMessageReceived(message);
        }

    }

    /**
     * Null or empty data counts as non-Zenvoto and goes to the parent handler.
     */
    public boolean isMobileEngageMessage(Map<String, String> remoteMessageData) {
        return remoteMessageData != null
                && remoteMessageData.size() > 0
                && remoteMessageData.containsKey(MESSAGE_FILTER);
    }

    /**
     * The title falls back to the app name; body is null when the data has no "body" key.
     */
    public Notification createNotification(int notificationId, Context context, Map<String, String> messageData) {
        String title = getTitle(messageData, context);
        String body = messageData.get("body");

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent = createTrackMessageOpenServiceIntent(intent, getApplicationContext(), messageData, notificationId, null);
        // getExtras returns a copy, so the msg_click flag is added to that copy and merged back
        // with putExtras.
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            bundle = new Bundle();
        bundle.putBoolean(MSG_CLICK, true);
        intent.putExtras(bundle);
        // Using the notification id as request code keeps PendingIntents of different
        // notifications apart, and FLAG_UPDATE_CURRENT refreshes the extras if one already exists
        // for that code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String messageAndroidChannelId = messageData.get("channel_id");
        // A missing or empty "channel_id" falls back to the package name.
        String channelId = TextUtils.isEmpty(messageAndroidChannelId) ? context.getPackageName() : messageAndroidChannelId;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);

        styleNotification(notificationBuilder, title, body, null);
        return notificationBuilder.build();
    }

    String getTitle(Map<String, String> data, Context context) {
        String title = data.get("title");
        if (title == null || title.isEmpty()) {
            title = context.getString(R.string.app_name);
        }
        return title;
    }

    private void cacheNotification(Map<String, String> remoteMessageData) {
        try {
            final Class<?> clazz = Class.forName("com.zenvoto.mobileengage.service.MessagingServiceUtils");
            final Method method = clazz.getDeclaredMethod("cacheNotification", Map.class);
            method.setAccessible(true);
            // Created with the no-argument constructor; failures in lookup, access or the invoked
            // method itself are caught and only logged.
            final Object instance = clazz.newInstance();
            method.invoke(instance, remoteMessageData);
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | InstantiationException e) {
            AxisLogger.instance().d(TAG, e.getMessage(), e);
        }
    }

    private Notification parseDeepLink(Map<String, String> data, Notification notification, int notificationId) {

        JSONObject jsonObject;
        // Only the "u" key is examined; its value must be a JSON object with a "deep_link" string.
        for (String s : data.keySet()) {
            if (s.equals("u")) {
                try {
                    jsonObject = new JSONObject(data.get(s));
                    // JSONObject.get throws JSONException when "deep_link" is absent, so such
                    // payloads keep the MainActivity tap action and only log.
                    String deepLink = (String) jsonObject.get("deep_link");
                    if (!TextUtils.isEmpty(deepLink)) {
                        Intent intent = new Intent(getApplicationContext(), StartDeepLinkActivity.class);
                        intent = createTrackMessageOpenServiceIntent(intent, getApplicationContext(), data, notificationId, null);
                        // The deep link travels as the intent's data URI, while the message fields
                        // still go in the payload extra.
                        intent.setData(Uri.parse(deepLink));
                        Bundle bundle = intent.getExtras();
                        if (bundle == null)
                            bundle = new Bundle();
                        bundle.putBoolean(MSG_CLICK, true);
                        intent.putExtras(bundle);
                        // Same request code as in createNotification but a different target
                        // activity, so this is a separate PendingIntent rather than an update of
                        // the first.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                                notificationId,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        notification.contentIntent = pendingIntent;
                    }
                } catch (JSONException e) {
                    AxisLogger.instance().d(TAG, e.getMessage(), e);
                }
            }
        }
        return notification;
    }

    public Intent createTrackMessageOpenServiceIntent(Intent intent, Context context, Map<String, String> remoteMessageData, int notificationId, String action) {
        // Both callers here pass null, leaving the intent's action unchanged.
        if (action != null) {
            intent.setAction(action);
        }
        Bundle payload = new Bundle();
        // Every data entry is copied as a string extra, and notification_id is added alongside
        // them.
        for (Map.Entry<String, String> entry : remoteMessageData.entrySet())
            payload.putString(entry.getKey(), entry.getValue());
        payload.putInt("notification_id", notificationId);
        intent.putExtra("payload", payload);
        return intent;
    }

    private void styleNotification(NotificationCompat.Builder notificationBuilder, String title, String body, Bitmap image) {
        // With a bitmap, it becomes the large icon and the expanded picture with the body as
        // summary; without one, the body is shown as expanded text under the title.
        if (image != null) {
            notificationBuilder.setLargeIcon(image)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(image)
                            .bigLargeIcon(null)
                            .setBigContentTitle(title)
                            .setSummaryText(body));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body)
                    .setBigContentTitle(title));
        }
    }

}
