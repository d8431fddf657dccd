/*
 * The test registers one partner device, "tablet-2", straight on the local partner server. It then
 * caps the account at one device and plays a partner title. It expects the player to close with a
 * dialog naming error 10009. Next it deletes the exceeded device through the partner SDK and plays
 * again until an HBOPlayerFragment is attached. The device limit is static server state, so @After
 * clears it.
 */
package axis.android.sdk.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;

import com.obmemex.nowtv.nmaf.ui.hbo.HBOPlayerFragment;
import com.teldetor.sdk.api.HboApiDelegate;
import com.teldetor.sdk.api.PartnerApiTest;
import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.listener.OnRespListener;

import localserver.LocalServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The partner refuses a new device over the account's device limit when a partner title is played; the app
 * says why, and the title plays once the exceeded device is deregistered.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLimitTest {

    @After
    public void tearDown() {
        // Cleared after every test, including a failed one, since the server keeps the limit
        // across tests.
        LocalServer.setPartnerDeviceLimit(null);
    }

    /**
     * Starts the app and starts the player with an "HBO_VOD" item, as the title's Play button
     * would.
     */
    private static AppDriver play() {
        AppDriver app = AppDriver.start(null);
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("HBO_VOD", "ch-hm1", "The Quiet Coast", "movie"));
        return app;
    }

    @Test
    public void newDeviceOverTheLimitIsRefusedUntilAnotherIsDeregistered() throws Exception {
        // The operator token and the paid flag are set before the device registration that uses
        // them.
        AppDriver.connectToWifi();
        String token = PartnerApiTest.operatorToken();
        LocalServer.setPaid(true);
        // the account's tablet holds its only partner device slot
        String tablet = "{\"channelPartnerID\":\"NOWE\",\"operatorJWT\":\"" + token + "\",\"deviceDetails\":{\"serialNo\":\"tablet-2\"}}";
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "partner/v1/hbouser/authenticateCustomerForOperator")
                .post(RequestBody.create(MediaType.parse("application/json"), tablet)).build()).execute()) {
            // A 200 confirms the tablet holds the slot before the limit is turned on.
            assertEquals(200, response.code());
        }
        // With the limit at 1 and the tablet already registered, this device is over the limit.
        LocalServer.setPartnerDeviceLimit(1);

        AppDriver app = play();
        // A refused playback closes the player, so the test polls until PlayerActivity is no
        // longer current.
        Await.until(() -> {
            app.settle();
            return !(app.current() instanceof PlayerActivity);
        });
        // All dialog texts are the failure message; the refusal must carry the device-count error
        // code.
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("NMAFERR_PLAYER_HBO_DEVICE_COUNT (10009)"));

        // the exceeded device deregistered by the customer the refusal named
        PartnerApiTest.call((OnRespListener<NormalResponse> l) -> new HboApiDelegate.Builder().build().deleteExceededDevice("tablet-2", l));

        // A fresh start and play; success is the partner player fragment found under its simple
        // class name as tag.
        AppDriver again = play();
        Await.until(() -> {
            again.settle();
            return again.current() instanceof FragmentActivity && ((FragmentActivity) again.current()).getSupportFragmentManager()
                    .findFragmentByTag(HBOPlayerFragment.class.getSimpleName()) != null;
        });
    }
}
