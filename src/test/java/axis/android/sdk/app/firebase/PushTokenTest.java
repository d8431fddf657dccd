package axis.android.sdk.app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;

import com.google.firebase.FirebaseApp;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push token: the NMAF push module registers it with the push-settings server when the app starts
 * (one method: the module is a process-wide singleton started once), the engagement SDK keeps it.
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
        Robolectric.setupService(ZenvotoService.class).onNewToken("token-1");
        assertEquals("token-1", RuntimeEnvironment.getApplication().getSharedPreferences("zenvoto_sdk", Context.MODE_PRIVATE)
                .getString("push_token", null));

        String pushServer = RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "push/";
        Await.until(() -> received(pushServer).contains("SaveUserSetting"));
        String received = received(pushServer);
        assertTrue(received, received.contains("UpdatePushMechanism") && received.contains("token-1"));
    }

    private static String received(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
