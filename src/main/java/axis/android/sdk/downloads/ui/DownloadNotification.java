/*
 * Builds the library's download notifications. notificationDisplayState decides, for each batch
 * status, whether the notification is hidden, persistent or dismissible. customNotificationFrom
 * fills the given builder with a title, text, sub-text, a progress bar and a tap intent for that
 * status. All text comes from string resources in the injected application context, and
 * getErrorMessage picks the failure text from the batch's error type.
 */
package axis.android.sdk.downloads.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import axis.android.sdk.common.di.qualifiers.ForApplication;
import axis.android.sdk.downloads.R;

import com.novoda.downloadmanager.DownloadBatchStatus;
import com.novoda.downloadmanager.DownloadError;
import com.novoda.downloadmanager.NotificationCustomizer;

import java.text.MessageFormat;

import javax.inject.Singleton;

@Singleton
public class DownloadNotification implements NotificationCustomizer<DownloadBatchStatus> {

    @ForApplication
    private Context context;
    @DrawableRes
    private int icNotification;
    private Class<?> activityClass;

    public DownloadNotification(@ForApplication Context context, @DrawableRes int icNotification,
                                @NonNull Class<?> activityClass) {
        this.icNotification = icNotification;
        this.context = context;
        this.activityClass = activityClass;
    }

    @Override
    public NotificationDisplayState notificationDisplayState(DownloadBatchStatus downloadBatchStatus) {
        // Finished, paused and failed batches can be dismissed, and downloading or network-waiting
        // ones stay persistent. Any other status, such as QUEUED or DELETING, is hidden.
        switch (downloadBatchStatus.status()) {
            case DOWNLOADED:
            case PAUSED:
            case ERROR:
                return NotificationDisplayState.SINGLE_DISMISSIBLE_NOTIFICATION;
            case DOWNLOADING:
            case WAITING_FOR_NETWORK:
                return NotificationDisplayState.SINGLE_PERSISTENT_NOTIFICATION;
            default:
                return NotificationDisplayState.HIDDEN_NOTIFICATION;
        }
    }

    @Override
    public Notification customNotificationFrom(NotificationCompat.Builder builder, DownloadBatchStatus downloadBatchStatus) {

        // The title defaults to the batch title. Only DOWNLOADED changes it, moving the batch
        // title into the message and using the completed text as the title.
        String title = downloadBatchStatus.getDownloadBatchTitle().asString();
        String msg = null;
        String subTxt = null;
        // A status without a case leaves msg and subTxt null.
        switch (downloadBatchStatus.status()) {
            case DOWNLOADED:
                msg = downloadBatchStatus.getDownloadBatchTitle().asString();
                title = context.getString(R.string.txt_download_completed);
                break;
            case PAUSED:
                // The pattern puts a space between the paused label and the number but none before
                // the percentage suffix, e.g. label, space, 42, then the suffix.
                msg = MessageFormat.format("{0} {1}{2}", context.getString(R.string.txt_paused),
                        downloadBatchStatus.percentageDownloaded(), context.getString(R.string.txt_percentage));
                break;
            case ERROR:
                msg = context.getString(R.string.txt_download_failed);
                subTxt = getErrorMessage(downloadBatchStatus.downloadError());
                break;
            case DOWNLOADING:
                msg = MessageFormat.format("{0}{1}", downloadBatchStatus.percentageDownloaded(),
                        context.getString(R.string.txt_percentage));
                break;
            case WAITING_FOR_NETWORK:
                msg = context.getString(R.string.txt_download_waiting_for_network);
                break;
        }

        Intent notificationIntent = new Intent(context, activityClass);
        // Tapping opens activityClass. Request code 0 and flags 0 are the same for every batch.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // setAutoCancel removes the notification once it is tapped.
        builder.setSmallIcon(icNotification)
                .setContentText(msg)
                .setContentTitle(title)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSubText(subTxt)
                .setAutoCancel(true)
                .setContentIntent(intent);

        // Completed downloads get no progress bar. Every other status shows a determinate bar with
        // a maximum of 100, so 42 percent fills 42 of 100.
        if (downloadBatchStatus.status() != DownloadBatchStatus.Status.DOWNLOADED) {
            builder.setProgress(100, downloadBatchStatus.percentageDownloaded(), false);
        }
        return builder.build();
    }

    /**
     * A null error and any unlisted error type both fall back to the unknown-error string.
     * REQUIREMENT_RULE_VIOLATED is shown with the system-error text.
     */
    private String getErrorMessage(DownloadError error) {
        if (error != null) {
            switch (error.type()) {
                case FILE_CURRENT_AND_TOTAL_SIZE_MISMATCH:
                    return context.getString(R.string.error_download_file_size_mismatch);
                case FILE_TOTAL_SIZE_REQUEST_FAILED:
                    return context.getString(R.string.error_download_total_size_request_failed);
                case FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE:
                    return context.getString(R.string.error_download_insufficient_free_space);
                case FILE_CANNOT_BE_WRITTEN:
                    return context.getString(R.string.error_download_can_not_be_written);
                case NETWORK_ERROR_CANNOT_DOWNLOAD_FILE:
                    return context.getString(R.string.error_network_can_not_download);
                case REQUIREMENT_RULE_VIOLATED:
                    return context.getString(R.string.error_download_system_error);
                default:
                    return context.getString(R.string.error_download_unknown);
            }
        }
        return context.getString(R.string.error_download_unknown);
    }
}
