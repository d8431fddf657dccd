// Stand-in for com.novoda:download-manager 2.x (not served by any registry): builds the notification
// shown for a download (the builder is androidx NotificationCompat's).
package com.novoda.downloadmanager;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

public interface NotificationCustomizer<T> {

    enum NotificationDisplayState {
        SINGLE_PERSISTENT_NOTIFICATION,
        SINGLE_DISMISSIBLE_NOTIFICATION,
        HIDDEN_NOTIFICATION
    }

    NotificationDisplayState notificationDisplayState(T payload);

    Notification customNotificationFrom(NotificationCompat.Builder builder, T payload);
}
