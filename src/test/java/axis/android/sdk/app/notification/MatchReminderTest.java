/*
 * Each test schedules a reminder as the sport event row does and then runs its job at once, as the
 * exact-alarm service would. It reads the notification the job posted from the shadow and taps its
 * content intent. It then checks the page route the app switched to. The fire helper holds the
 * schedule-and-run steps. The second test fires two reminders and taps only the later one,
 * checking that each notification keeps its own page.
 */
package axis.android.sdk.app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import axis.android.sdk.app.AppDriver;
import axis.android.sdk.client.app.AxisApplication;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A match reminder: scheduled as the sport event row schedules it, run as the job manager runs it, tapped. */
@RunWith(RobolectricTestRunner.class)
public class MatchReminderTest {

    @Test
    public void reminderFiresItsNotificationAndTheTapOpensTheEventPage() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // Match id (used for the job tag), home team and the page the tap should open; the away
        // team and time are fixed inside fire.
        fire("match-1", "Reds", "/movies");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title is the competition plus " - Match alert", and the text is time, home and away,
        // e.g. "20:00 - Reds v Blues".
        assertEquals("Premier League - Match alert", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20:00 - Reds v Blues", notification.extras.getString(Notification.EXTRA_TEXT));

        app.tap(notification.contentIntent);
        // The tap is judged by the path of the app's current page route.
        assertEquals("/movies", ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent()
                .getPageModel().getPageRoute().getPath());
    }

    /** Two match reminders fired one after the other: the second one's tap opens its own page, not the first one's. */
    @Test
    public void secondReminderOpensItsOwnPage() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        fire("match-1", "Reds", "/movies");
        fire("match-2", "Greens", "/tv");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are posted, so the second is found by its text, not by its position.
        Notification second = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "20:00 - Greens v Blues".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        app.tap(second.contentIntent);
        assertEquals("/tv", ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent()
                .getPageModel().getPageRoute().getPath());
    }

    /** Schedules the match's reminder and runs its job as the alarm would. */
    private static void fire(String match, String home, String pagePath) {
        // One tag per match, so the two reminders in the second test are separate jobs.
        String tag = ShowNotificationJob.TAG_PREFIX + match;
        // Passes the competition, kick-off time, home and away teams, the tag and the page path
        // that the notification carries.
        ShowNotificationJob.scheduleExactJob(1, "Premier League", "20:00", home, "Blues", tag, pagePath);
        assertTrue(ShowNotificationJob.isJobScheduled(tag));

        // The first request for the tag; iterator().next() throws if scheduling stored none.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Built around a Robolectric-created PlatformAlarmServiceExact and the request's job id,
        // as that service would run the job.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformAlarmServiceExact.class),
                new JobCat("test"), request.getJobId());
        // The job must report SUCCESS here; the caller then checks the notification it posted.
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));
    }
}
