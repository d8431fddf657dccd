/*
 * Schedules, runs and cancels one-off match reminder jobs through the Evernote job library.
 * scheduleExactJob packs league, time, teams and a page path into the job's extras under a tag.
 * When the job runs, onRunJob reads those extras back and posts a notification whose tap opens
 * MainActivity carrying the page path. cancelJob and isJobScheduled look up jobs by the same tag,
 * so callers must reuse the tag they scheduled with, and it needs TAG_PREFIX for
 * NotificationJobCreator to build the job.
 */
package axis.android.sdk.app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import axis.android.sdk.app.R;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.common.log.AxisLogger;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ShowNotificationJob extends Job {
    public static final String TAG_PREFIX = "show_notification_job_";
    /**
     * Shared with MainActivity's intent, so the same key is used in the job extras and in the
     * launch intent extra.
     */
    public static final String KEY_PAGE_PATH = "page_path";

    private static final String CHANNEL_ID = "now_e_channel";
    private static final String KEY_HOME_TEAM = "home_team";
    private static final String KEY_AWAY_TEAM = "away_team";
    private static final String KEY_LEAGUE_NAME = "league_name";
    private static final String KEY_MATCH_TIME = "match_time";

    @Override
    @NonNull
    protected Result onRunJob(@NonNull final Params params) {
        // Missing extras fall back to empty strings, so the title and message still build, just
        // with blank parts.
        final String leagueName = params.getExtras().getString(KEY_LEAGUE_NAME, "");
        final String matchTime = params.getExtras().getString(KEY_MATCH_TIME, "");
        final String homeTeam = params.getExtras().getString(KEY_HOME_TEAM, "");
        final String awayTeam = params.getExtras().getString(KEY_AWAY_TEAM, "");
        final String pagePath = params.getExtras().getString(KEY_PAGE_PATH, "");

        Intent notificationIntent = new Intent(getContext(), MainActivity.class);
        notificationIntent.putExtra(KEY_PAGE_PATH, pagePath);
        // NEW_TASK is needed to start an activity from a job's non-activity context, and
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking another.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Using the job id as the request code keeps each job's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite another reminder's page path.
        PendingIntent contentIntent = PendingIntent.getActivity(getContext(), params.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String title = leagueName + " - " + getContext().getResources().getString(R.string.match_alert);
        final String message = matchTime + " - " + homeTeam + " " + getContext().getResources().getString(R.string.v) + " " + awayTeam;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setShowWhen(true)
                .setLocalOnly(true);

        final NotificationManager manager = getNotificationManager(getContext());
        if (manager != null) {
            // From API 26 a notification is shown only on an existing channel, so the channel is
            // registered before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                // The pattern alternates off and on durations in milliseconds: no delay, vibrate
                // one second, pause half a second, vibrate one second.
                notificationChannel.setVibrationPattern(new long[]{ 0, 1000,500,1000});
                notificationChannel.enableVibration(true);
                manager.createNotificationChannel(notificationChannel);
            }

            // The id is drawn from 1000 to 9998, since nextInt(8999) returns 0 to 8998.
            manager.notify(new Random().nextInt(8999) + 1000, builder.build());
        } else {
            AxisLogger.instance().e("Can't init notification manager.");
        }


        // Success is reported even when no manager was available, so the job library does not
        // reschedule it.
        return Result.SUCCESS;
    }

    /**
     * Method to schedule notification job
     *
     * @param timeInMillis time to schedule notification
     */
    public static void scheduleExactJob(long timeInMillis, final String leagueName, final String matchTime, final String homeTeam, final String awayTeam, final String tag, final String pagePath) {
        final PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(KEY_LEAGUE_NAME, leagueName);
        extras.putString(KEY_MATCH_TIME, matchTime);
        extras.putString(KEY_HOME_TEAM, homeTeam);
        extras.putString(KEY_AWAY_TEAM, awayTeam);
        extras.putString(KEY_PAGE_PATH, pagePath);

        // timeInMillis is the delay from now, so 5400000 ms is logged as 90 minutes.
        long diffAsMinute = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);

        AxisLogger.instance().d("Scheduling reminder to " + diffAsMinute + " minutes from now.");

        new JobRequest.Builder(tag)
                .setExact(timeInMillis)
                .setExtras(extras)
                .build()
                .schedule();
    }

    /**
     * Method to cancel a job
     *
     * @param tag job tag
     */
    public static void cancelJob(final String tag) {
        JobManager.instance().cancelAllForTag(tag);
    }

    /**
     * Method to check if a job exists
     *
     * @param tag job Tag
     */
    public static boolean isJobScheduled(final String tag) {
        // True when at least one request is still pending for the tag.
        return !JobManager.instance().getAllJobRequestsForTag(tag).isEmpty();
    }

    private NotificationManager getNotificationManager(@NonNull Context context) {
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        return (NotificationManager) systemService;
    }
}
