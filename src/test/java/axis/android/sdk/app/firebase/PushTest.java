/*
 * Two tests start the app through AppDriver and then hand a RemoteMessage straight to
 * ZenvotoService.onMessageReceived. They check what the shadow of the notification manager
 * recorded and then follow the message to the screen it leads to. The first message has an
 * "ems_msg" flag, and its notification's content intent is tapped. That tap must land on
 * MainActivity and leave the title in the "zenvoto_sdk" preferences. The second message carries
 * only "content". It is checked through the alert activity it starts and that activity's dialog.
 * Both tests read the notification at index 0, so they expect their message's notification to be
 * the first one posted in the test.
 */
package axis.android.sdk.app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.client.app.AxisApplication;

import com.google.firebase.messaging.RemoteMessage;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;
import com.obmemex.nowtv.nmaf.pushNotification.NotificationAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Push messages handed to the messaging service in the host's place (a new push token: PushTokenTest). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Gets the platform notification service from the Robolectric application; its shadow is the
     * list of posted notifications that both tests read.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void engagementMessageShowsItsNotificationAndTheTapHandsItsDeepLinkToTheApp() {
        // The app is started and fully loaded before the message arrives, so the later tap has a
        // loaded app to return to.
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // The data map carries the shown title and body, and under "u" a JSON object with a deep
        // link; "ems_msg" set to "true" is what sets this message apart from the one in the second
        // test.
        Robolectric.setupService(ZenvotoService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("ems_msg", "true").addData("title", "New films").addData("body", "Watch now")
                .addData("u", "{\"deep_link\":\"https://www.streaming.example/movies\"}").build());

        // get(0) throws when nothing was posted, so a dropped message fails here before any text
        // is compared.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New films", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch now", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap fires the notification's pending intent; the assertions after it check where
        // that intent led.
        app.tap(notification.contentIntent);
        assertEquals(MainActivity.class, app.current().getClass());
        // The stored value is read as one string and checked with contains, so only the title's
        // presence is fixed, not the stored format.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("zenvoto_sdk", Context.MODE_PRIVATE)
                .getString("opened_messages", "").contains("New films"));
    }

    @Test
    public void pushMessageShowsTheAlertWhoseViewButtonOpensTheApp() {
        AppDriver app = AppDriver.start(null);
        // This test does not call awaitLoaded, so it polls instead until the NMAF push singleton
        // exists and the "DEFAULT_CHANNEL_ID" channel has been created.
        Await.until(() -> NMAFPushNotification.getSharedInstance() != null
                && notifications().getNotificationChannel("DEFAULT_CHANNEL_ID") != null);
        // This message has a message id and only a "content" entry; that text is expected both as
        // the notification text and as the alert's message.
        Robolectric.setupService(ZenvotoService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .setMessageId("m1").addData("content", "Match starts soon").build());

        assertEquals("Match starts soon", shadowOf(notifications()).getAllNotifications().get(0)
                .extras.getString(Notification.EXTRA_TEXT));
        // getNextStartedActivity pops the intent the message recorded on the application shadow;
        // the activity is not launched by it, so the test builds it from this intent below.
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationAlertActivity.class.getName(), alert.getComponent().getClassName());
        // setup() drives the alert activity through create, start and resume with the recorded
        // intent, which shows the dialog read next.
        Activity alertActivity = Robolectric.buildActivity(NotificationAlertActivity.class, alert).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Match starts soon", shadowOf(dialog).getMessage().toString());
        // The negative button is the one expected to open the app, as the assertion below checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted on the main looper, so the launch intent is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        // The expected component is the package's own launch intent, so the check holds whatever
        // activity the manifest marks as launcher.
        assertEquals(alertActivity.getPackageManager().getLaunchIntentForPackage(alertActivity.getPackageName()).getComponent(),
                shadowOf(alertActivity).getNextStartedActivity().getComponent());
    }
}
