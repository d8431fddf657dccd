package axis.android.sdk.app.player;

import static axis.android.sdk.app.AppDriver.player;
import static org.junit.Assert.assertTrue;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.webview.WebSignInTest;

import com.obmemex.nowtv.nmaf.ott.NMAFOTTCheckout;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The resume point held by the server is where playback starts; the position left at goes back to the server. */
@RunWith(RobolectricTestRunner.class)
public class ResumePointTest {

    /** Plays the movie from its Play button until the player's clock runs; the position it starts at. */
    private static int play(AppDriver app) {
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("VOD", "VOD1001", "Title", "movie"));
        AppDriver.awaitPlaying(app, null);
        return player().getCurrentPosition();
    }

    @Test
    public void playbackStartsAtTheServersResumePointAndTheLeftPositionIsUploaded() throws Exception {
        AppDriver.connectToWifi();
        AppDriver app = WebSignInTest.signIn();
        // watched on another device up to 2 minutes
        AtomicBoolean stored = new AtomicBoolean();
        NMAFOTTCheckout.getSharedInstance().setBookmark("VOD1001", 120, "", "", false, error -> stored.set(error == null));
        Await.until(stored::get);

        int start = play(app);
        assertTrue("started at " + start, start >= 120_000 && start < 130_000);

        player().seek(600_000);
        Await.until(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return player().getCurrentPosition() >= 605_000;
        });
        app.current().findViewById(R.id.btn_back).performClick();
        Await.until(() -> {
            app.settle();
            return !(app.current() instanceof PlayerActivity);
        });

        start = play(app);
        assertTrue("started again at " + start, start >= 605_000 && start < 620_000);
    }
}
