/*
 * Turns Firebase data messages into system notifications and may also open
 * NotificationAlertActivity. It handles two payload shapes: a plain message that carries
 * "content", and an EMS message, marked by "ems_msg", that takes its title, body, id, channel and
 * arguments from other data keys. The data map and any parsed arguments are collected into one
 * Intent of extras. Those extras feed both the notification's tap target and the alert activity. A
 * stored preference, the system's notification switch and the channel importance can each stop the
 * notification or the alert.
 */
package com.obmemex.nowtv.nmaf.pushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    /**
     * Runs once per received message, and all of its work happens within this call.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(getClass().getSimpleName(), "onMessageReceived: " + remoteMessage);

        // Builds a log line of "key-value || " pairs for every data entry.
        StringBuilder sb = new StringBuilder();
        for (Object o : remoteMessage.getData().keySet()) {
            sb.append(o)
                    .append("-")
                    .append(remoteMessage.getData().get(o))
                    .append(" || ");
        }
        com.obmemex.nowtv.nmaf.utilities.Log.i("FirebaseMessagingService", sb.toString());

        boolean isEMS = remoteMessage.getData().containsKey("ems_msg");

        // Any message with neither "content" nor "ems_msg" is dropped before anything else is
        // read.
        if (!remoteMessage.getData().containsKey("content") && !isEMS) {
            return;
        }

        // The flag defaults to true, so if the preference was never written, alerts count as on.
        SharedPreferences sp = getSharedPreferences(NMAFPushNotification.class.getSimpleName(), Context.MODE_PRIVATE);

        boolean isPushAlertOn = sp.getBoolean("pushAlertOn", true);
        if (!isPushAlertOn) {
            com.obmemex.nowtv.nmaf.utilities.Log.i("FirebaseMessagingService", "Push alert not enabled, ignoring message");
            return;
        }

        try {
            PackageManager pm = getPackageManager();
            // This can throw NameNotFoundException, as can getServiceInfo below; the outer catch
            // then drops the message without showing anything.
            ApplicationInfo app = pm.getApplicationInfo(getPackageName(), 0);

            // The same action string is used to look for a receiver and then an activity, and
            // setPackage keeps that lookup inside this app.
            Intent intent = new Intent("com.obmemex.nowtv.nmaf.pushNotification.intent.RESPOND");
            intent.setPackage(getPackageName());
            Intent extra = new Intent();

            // The hash of this id becomes both the notification id and the data URI, so a repeated
            // id replaces the earlier notification.
            String messageId = isEMS ? (String) remoteMessage.getData().get("message_id") : remoteMessage.getMessageId();

            String appName = isEMS ? (String) remoteMessage.getData().get("title") : app.loadLabel(pm).toString();
            String notificationContent = isEMS ? (String) remoteMessage.getData().get("body") : remoteMessage.getData().get("content");

            {
                // Writes the resolved body back under "content" so that EMS and plain messages
                // expose the text under the same extra key; this changes the message's own data
                // map.
                remoteMessage.getData().put("content", notificationContent);
                for (Object o : remoteMessage.getData().keySet()) {
                    extra.putExtra((String) o, (String) remoteMessage.getData().get(o));
                }
            }

            // EMS messages carry their arguments under the key "u", and plain messages use
            // "arguments".
            String arguments;
            if (isEMS) {
                arguments = "u";
            } else {
                arguments = "arguments";
            }
            if (!TextUtils.isEmpty(remoteMessage.getData().get(arguments))) {
                String argJson = remoteMessage.getData().get(arguments);
                // A bare fragment is wrapped into an object, so "a":"1" becomes {"a":"1"}, and the
                // extra a=1 is added, overriding any data key of the same name.
                if (!argJson.startsWith("{") && !argJson.startsWith("[")) {
                    argJson = "{" + argJson + "}";
                }
                try {
                    Map<String, String> strMap = new Gson().fromJson(argJson, new TypeToken<Map<String, String>>() {
                    }.getType());
                    for (Map.Entry<String, String> entry : strMap.entrySet()) {
                        extra.putExtra(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            extra.putExtra("messageId", messageId.hashCode());

            PendingIntent pendingIntent;
            // The tap target is chosen in order: a receiver for the action gets a one-shot
            // broadcast, then the first matching activity, then the app's launch intent.
            if (pm.queryBroadcastReceivers(intent, 0).size() == 0) {
                List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
                if (resolveInfoList.size() == 0) {
                    pendingIntent = PendingIntent.getActivity(this, 0, pm.getLaunchIntentForPackage(getPackageName())
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                                    .putExtras(extra)
                                    .setData(Uri.parse("nmafpn://" + extra.getIntExtra("messageId", 0))),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, new Intent(intent.getAction()).setComponent(new ComponentName(getPackageName(), resolveInfoList.get(0).activityInfo.name))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .putExtras(extra)
                                    .setData(Uri.parse("nmafpn://" + extra.getIntExtra("messageId", 0))),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else {
                pendingIntent = PendingIntent.getBroadcast(this, 0,
                        intent.putExtras(extra)
                                .setData(Uri.parse("nmafpn://" + extra.getIntExtra("messageId", 0))),
                        PendingIntent.FLAG_ONE_SHOT);
            }

            /**
             * Find notification icons
             */
            ServiceInfo serviceInfo = pm.getServiceInfo(new ComponentName(getPackageName(), getClass().getName()), PackageManager.GET_META_DATA);

            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle(appName)
                    .setStyle(new Notification.BigTextStyle().bigText(notificationContent))
                    .setContentText(notificationContent)
                    .setContentIntent(pendingIntent);

            // The small icon comes from the "smallIcon" meta-data resource id on this service's
            // manifest entry, or else from the app icon.
            if (serviceInfo.metaData != null && serviceInfo.metaData.containsKey("smallIcon")) {
                builder.setSmallIcon(serviceInfo.metaData.getInt("smallIcon"));
            } else {
                builder.setSmallIcon(app.icon);
            }

            // A large icon is set only when the "largeIcon" meta-data is present.
            if (serviceInfo.metaData != null && serviceInfo.metaData.containsKey("largeIcon")) {
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), serviceInfo.metaData.getInt("largeIcon")));
            }

            /**
             * Whether to display {@link com.obmemex.nowtv.nmaf.pushNotification.NotificationAlertActivity}
             */
            boolean pass = true;

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android N on, if the user has turned off the app's notifications, the method
            // returns and neither the notification nor the alert is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!notificationManager.areNotificationsEnabled()) {
                    com.obmemex.nowtv.nmaf.utilities.Log.i(FirebaseMessagingService.class.getSimpleName(), "User disabled app notifications");
                    return;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId;
                if (isEMS) {
                    channelId = (String) remoteMessage.getData().get("channel_id");
                } else {
                    // This reads the channel id from the preferences file named with the class's
                    // full name, not the simple name used for pushAlertOn.
                    channelId = getSharedPreferences(NMAFPushNotification.class.getName(), Context.MODE_PRIVATE)
                            .getString("NMAFPNInitParam_PushChannelId", "DEFAULT_CHANNEL_ID");
                }
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                // A missing channel, or one at importance MIN or below, still gets the
                // notification posted, but pass becomes false and the alert activity is not
                // started.
                if (notificationChannel == null || notificationChannel.getImportance() <= NotificationManager.IMPORTANCE_MIN) {
                    pass = false;
                }
                if (!pass) {
                    com.obmemex.nowtv.nmaf.utilities.Log.i(FirebaseMessagingService.class.getSimpleName(), "notification channel importance <= MIN");
                }

                builder.setChannelId(channelId);

                Notification notification = builder.build();

                // The collapse key "collapse" clears all of this app's notifications before the
                // new one is posted.
                if ("collapse".equals(remoteMessage.getCollapseKey())) {
                    notificationManager.cancelAll();
                }

                notificationManager.notify(messageId.hashCode(), notification);
            } else {
                // Before Android O no channel is checked, so pass stays true and the alert always
                // follows the notification.
                Notification notification = builder.build();

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                if ("collapse".equals(remoteMessage.getCollapseKey())) {
                    notificationManagerCompat.cancelAll();
                }
                notificationManagerCompat.notify(messageId.hashCode(), notification);
            }

            if (pass) {
                // The alert activity gets the same extras as the tap target and starts in a new
                // task from this service context.
                Intent alertActivity = new Intent(this, NotificationAlertActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                alertActivity.putExtras(extra);
                startActivity(alertActivity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed, so a message that reaches this point shows nothing.
            e.printStackTrace();
        }
    }
}
