package axis.android.sdk.app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

public final class NotificationUtils {

    private NotificationUtils() {
    }

    /**
     * Whether the user allows this app's notifications in the system settings.
     */
    public static boolean isNotificationEnabled(@NonNull Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
