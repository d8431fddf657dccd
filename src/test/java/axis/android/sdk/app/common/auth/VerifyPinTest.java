package axis.android.sdk.app.common.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.app.player.PlayerItem;

import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The verify-PIN dialog before a rating-guarded title plays: Cancel closes the player, a wrong PIN is refused, the account PIN plays it. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPinTest {

    @After
    public void tearDown() {
        NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
        NMAFMediaPlayerUIHelper.getInstance().clearData();
    }

    /** Plays the R18 movie as its Play button does and answers the PIN dialog. */
    private static Activity playWithPin(AppDriver app, String pin) {
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("VOD", "VOD1004", "Summit", "movie"));
        return AppDriver.answerPinDialog(app, pin);
    }

    @Test
    public void wrongPinIsRefusedAndTheAccountPinPlays() throws Exception {
        AppDriver.connectToWifi();
        AppDriver app = WebSignInTest.signIn();
        LocalServer.setPaid(true);

        Activity cancelled = playWithPin(app, null); // Cancel closes the player
        Await.until(() -> { app.settle(); return cancelled.isFinishing(); });
        Activity refused = playWithPin(app, "0000");
        Await.until(refused::isFinishing);
        assertEquals(refused.getString(R.string.error_invalid_pin),
                Shadows.shadowOf(refused).getResultIntent().getStringExtra(PlayerActivity.ARG_ERROR_MESSAGE));

        playWithPin(app, "1234");
        Await.until(() -> {
            app.settle();
            NMAFMediaPlayerController player = NMAFMediaPlayerUIHelper.getInstance().getPlayer();
            return player != null && player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying()
                    && player.getCurrentItem().getUrl().contains("/media/m4/");
        });
    }
}
