/*
 * Shows a push notification's text in a dialog that cannot be cancelled, titled with the app's
 * label, and then acts on the "View" choice. onCreate builds the dialog from the "content" extra
 * of the launching intent and makes this activity the click listener for both buttons. On "View",
 * onClick cancels the notification. It then sends the RESPOND action as a broadcast to a receiver
 * in this package, or, if none exists, starts the matching activity or the launch activity,
 * passing on the extras of the launching intent.
 */
package com.obmemex.nowtv.nmaf.pushNotification;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.obmemex.nowtv.nmaf.core.R;

import java.util.List;
import java.util.Objects;

/**
 * Shows an alert dialog with the app name as title and the notification content as message.
 * The two buttons are "View" and "OK".
 * "View" broadcasts the intent "com.obmemex.nowtv.nmaf.pushNotification.intent.RESPOND" to a receiver
 * of this package, or, if there is none, starts the activity handling it or the launch activity.
 */
public class NotificationAlertActivity extends Activity implements
        DialogInterface.OnClickListener {
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Show an AlertDialog whose title is the app name
    final PackageManager packageManager = getPackageManager();

    PackageInfo packageInfo;
    try {
      packageInfo = packageManager
              .getPackageInfo(getPackageName(), 0);

      new AlertDialog.Builder(this)
              .setTitle(packageInfo.applicationInfo.labelRes)
              .setMessage(getIntent().getStringExtra("content"))
              .setPositiveButton(android.R.string.ok, this)
              .setNegativeButton(R.string.notification_view, this)
              .setCancelable(false)
              .show();

    } catch (PackageManager.NameNotFoundException e) {
      // If the package lookup fails, no dialog is shown and the activity stays open.
      e.printStackTrace();
    }
  }

  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_NEGATIVE) {
      // Handle click of "View" button
      // Broadcast an intent to RespondReceiver OR launch RespondActivity
      Intent intent = new Intent("com.obmemex.nowtv.nmaf.pushNotification.intent.RESPOND");
      // Restricting the intent to this package stops both queries below from matching components
      // of other apps.
      intent.setPackage(getPackageName());
      PackageManager packageManager = getPackageManager();
      List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0);

      // The notification is cancelled before either dispatch path, so it happens whether a
      // receiver or an activity handles the response.
      cancelNotification(this);

      if (list.size() == 0) {
        list = packageManager.queryIntentActivities(intent, 0);

        Intent resolveIntent;

        if (list.size() == 0) {
          resolveIntent = packageManager.getLaunchIntentForPackage(getPackageName());

        } else {
          resolveIntent = new Intent(intent.getAction())
                  .setComponent(new
                          ComponentName(getPackageName(), list.get(0).activityInfo.name));
        }

        // Copies the launching intent's extras, such as "content" and "messageId". requireNonNull
        // throws if the package has no launch intent.
        Objects.requireNonNull(resolveIntent).putExtras(getIntent());

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Counts this package's tasks whose base activity is not this alert activity. The count
        // decides below whether a separate task is opened.
        int taskCount = 0;

        // Count tasks of this package excluding this activity
        if (Build.VERSION.SDK_INT < 21) {
          @SuppressWarnings("deprecation")
          List<ActivityManager.RecentTaskInfo> taskList =
                  Objects.requireNonNull(am).getRecentTasks(30, 0);

          if (taskList != null) {
            for (ActivityManager.RecentTaskInfo info : taskList) {
              // Packages are matched by prefix. A task whose root is this alert activity is logged
              // but not counted.
              if (Objects.requireNonNull(info.baseIntent.getComponent()).getPackageName().startsWith(getPackageName())) {
                Log.d("task", info.baseIntent.getComponent().getShortClassName());

                if (! info.baseIntent.getComponent().getShortClassName().endsWith(getClass().getSimpleName()))
                  taskCount++;
              }
            }
          }

        } else {
          List<ActivityManager.AppTask> taskList = Objects.requireNonNull(am).getAppTasks();

          if (taskList != null) {
            for (ActivityManager.AppTask appTask : taskList) {
              if (Objects.requireNonNull(
                      appTask.getTaskInfo().baseIntent.getComponent()).getPackageName().startsWith(getPackageName())) {
                Log.d("task", appTask.getTaskInfo().baseIntent.getComponent().getShortClassName());

                if (!appTask
                        .getTaskInfo().baseIntent.getComponent().getShortClassName().endsWith(getClass().getSimpleName()))
                  taskCount++;
              }
            }
          }
        }

        // If there's >0 tasks, start in the existing task, otherwise in a new separate task
        if (taskCount > 0) {
          // When a task already exists, FLAG_ACTIVITY_NEW_TASK alone lets the system launch into
          // an existing task with matching affinity.
          resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
          // When there is none, MULTIPLE_TASK combined with NEW_TASK forces a fresh task.
          resolveIntent
                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                          Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        startActivity(resolveIntent);

      } else {
        intent.putExtras(getIntent());
        sendBroadcast(intent);
      }
    }

    finish();
    overridePendingTransition(0,0);
  }

  private void cancelNotification(Context ctx) {
    NotificationManagerCompat nMgr = NotificationManagerCompat.from(ctx);
    // A missing extra reads as 0, which cancels every notification of this app. For example,
    // messageId 42 cancels only notification 42.
    int messageId = getIntent().getIntExtra("messageId", 0);

    if (messageId == 0) {
      nMgr.cancelAll();
    } else {
      nMgr.cancel(messageId);
    }
  }
}
