/*
 * The test stores a token where Play services keeps it and starts the app. It then passes the same
 * token to ZenvotoService.onNewToken and checks that it is kept under "push_token". Next it polls
 * the local server's "push/" record, which received() flattens into one line of path and body per
 * request, until the registration calls and the token appear. After that it turns alerts off
 * through the NMAF singleton and waits for the settings request with those values. Only then does
 * it send a message and check that no notification was posted. The waits set the order: each check
 * runs only once the request it depends on has reached the server.
 */
package axis.android.sdk.app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import android.content.Context;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push token: the NMAF push module registers it with the push-settings server when the app starts
 * (one method: the module is a process-wide singleton started once), the engagement SDK keeps it;
 * then the viewer's push settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void newTokenIsKeptByTheEngagementSdkAndRegisteredWithThePushServer() throws Exception {
        // Google Play services' part: the token FirebaseInstanceId was issued, kept where it keeps it
        FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .edit().putString("|T|100000000001|*", new JSONObject().put("token", "token-1").put("appVersion", "1")
                        .put("timestamp", System.currentTimeMillis()).toString()).commit();
        AppDriver.start(null);
        // onNewToken is called on a service instance Robolectric builds, in place of the messaging
        // service's own delivery.
        Robolectric.setupService(ZenvotoService.class).onNewToken("token-1");
        assertEquals("token-1", RuntimeEnvironment.getApplication().getSharedPreferences("zenvoto_sdk", Context.MODE_PRIVATE)
                .getString("push_token", null));

        // A GET on this URL returns everything the local server recorded under it, as a JSON array
        // of records.
        String pushServer = RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "push/";
        // Registration runs asynchronously, so the test polls until the SaveUserSetting request is
        // recorded, then reads the whole record once for the remaining checks.
        Await.until(() -> received(pushServer).contains("SaveUserSetting"));
        String received = received(pushServer);
        // The recorded text is the failure message, so a failing run shows exactly what the server
        // received.
        assertTrue(received, received.contains("UpdatePushMechanism") && received.contains("token-1"));

        // alerts turned off: the server is told, and push messages are no longer shown
        NMAFPushNotification.getSharedInstance().updatePushSettings(false, 2);
        // The settings request is sent asynchronously; the false flag is awaited as
        // "<PushAlertOn>N</PushAlertOn>" and the 2 then shows up as "<AlertHours>2</AlertHours>".
        Await.until(() -> received(pushServer).contains("<PushAlertOn>N</PushAlertOn>"));
        assertTrue(received(pushServer).contains("<AlertHours>2</AlertHours>"));
        // Sent only after the server has the new settings, so the empty notification list below
        // reflects alerts being off.
        Robolectric.setupService(ZenvotoService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .setMessageId("m2").addData("content", "Match starts soon").build());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty list means this message posted no notification at all.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Fetches the server's record list and joins each record's "path" and "body" with a space, one
     * record per line; optString gives "" for a missing key, so {"path":"/push/a"} becomes
     * "/push/a \n".
     */
    private static String received(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JSONArray records = new JSONArray(response.body().string());
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < records.length(); i++) {
                all.append(records.getJSONObject(i).optString("path")).append(' ').append(records.getJSONObject(i).optString("body")).append('\n');
            }
            return all.toString();
        } catch (IOException | JSONException e) {
            // Network and JSON failures are rethrown unchecked with their cause, so callers
            // declare nothing and the test fails with the reason attached.
            throw new AssertionError(e);
        }
    }
}
