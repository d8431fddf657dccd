/*
 * Plays partner-catalogue items through PlayerActivity against the local server and the partner
 * SDK. setup connects Wi-Fi, gets an operator token, sets the local server to paid and initialises
 * the HBO settings. playerView() finds the partner player in the current activity's
 * HBOPlayerFragment, returning null whenever a step is missing, so polls can call it before the
 * player exists. play() starts an item and waits until that view plays. Tests that change the
 * partner parental lock log in with the token and set the lock back to R18 in finally. Other tests
 * check tracks, the live badge, the PIN dialog and offline watched time.
 */
package com.obmemex.nowtv.nmaf.ui.hbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.R;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api.HboApiDelegate;
import com.teldetor.sdk.api.PartnerApiTest;
import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.bean.response.UpdateParentalControlResp;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.player.HboPlayerView;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** A partner-catalogue title from the Play button: checkout, partner login, the partner player. */
@RunWith(RobolectricTestRunner.class)
public class HboPlaybackTest {

    /**
     * Partner operator token fetched before each test; tests that log in to the partner API pass
     * it to login.
     */
    private String operatorToken;

    @Before
    public void signIn() throws Exception {
        AppDriver.connectToWifi();
        operatorToken = PartnerApiTest.operatorToken();
        LocalServer.setPaid(true);
        HBOHelper.initHBOSetting(RuntimeEnvironment.getApplication());
    }

    private static HboPlayerView playerView(AppDriver app) {
        // While the player is starting the current activity may be another one, so the cast is
        // guarded.
        if (!(app.current() instanceof FragmentActivity)) {
            return null;
        }
        // The fragment is found by a tag equal to its class's simple name, so it must have been
        // added under that tag.
        HBOPlayerFragment fragment = (HBOPlayerFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag(HBOPlayerFragment.class.getSimpleName());
        // Null when the fragment is not yet added or its view not yet created.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(com.obmemex.nowtv.nmaf.ui.R.id.hbo_player_view);
    }

    /** Plays the item as its tile does, until the partner player plays. */
    private static void play(AppDriver app, PlayerItem item) {
        PlayerActivity.createAndStartPlayerIntent(app.current(), item);
        Await.until(() -> {
            app.settle();
            HboPlayerView view = playerView(app);
            return view != null && view.isPlaying();
        });
    }

    @Test
    public void partnerTitlePlaysInThePartnerPlayerWithItsTracks() {
        AppDriver app = AppDriver.start(null);
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("HBO_VOD", "ch-hm1", "The Quiet Coast", "movie"));
        Await.until(() -> {
            app.settle();
            HboPlayerView view = playerView(app);
            // The tracks can still be empty when playback starts, so the wait also requires
            // video-language tracks before the subtitles are checked.
            return view != null && view.isPlaying() && !view.getVideoLanguageTrack().isEmpty();
        });
        assertTrue(app.current() instanceof PlayerActivity);
        assertTrue(playerView(app).getSubtitleLanguageTrack().stream().anyMatch(track -> "en".equals(track.getCode())));
    }

    /** A partner title keeps playing, with its subtitle tracks, when its screen is recreated (a rotation). */
    @Test
    public void partnerTitleKeepsPlayingAfterItsScreenIsRecreated() {
        AppDriver app = AppDriver.start(null);
        play(app, new PlayerItem("HBO_VOD", "ch-hm1", "The Quiet Coast", "movie"));
        Activity before = app.current();
        // The wait below requires a different activity instance than before, so it cannot pass on
        // the old screen before recreation has happened.
        before.recreate();
        Await.until(() -> {
            app.settle();
            HboPlayerView view = playerView(app);
            return app.current() != before && view != null && view.isPlaying() && !view.getVideoLanguageTrack().isEmpty();
        });
        assertTrue(playerView(app).getSubtitleLanguageTrack().stream().anyMatch(track -> "en".equals(track.getCode())));
    }

    @Test
    public void partnerLiveChannelPlaysFromItsTile() {
        AppDriver app = AppDriver.start(null);
        play(app, new PlayerItem("HBO_LIVE", "hbo1", "HBO Partner Live", "channel"));
        assertTrue(app.current() instanceof PlayerActivity);
        TextView live = app.current().findViewById(R.id.tv_live);
        assertEquals(View.VISIBLE, live.getVisibility());
        // A partner live channel shows the LIVE badge on the player screen.
        assertEquals("LIVE", live.getText().toString());
    }

    @Test
    public void titleBelowThePartnerLockPlaysWithoutThePin() {
        AppDriver app = AppDriver.start(null);
        PartnerApiTest.login(operatorToken);
        HboApiDelegate api = new HboApiDelegate.Builder().build();
        // PartnerApiTest.call runs the listener-based call and returns its response. The lock
        // level set here is M, above the PG episode played next, so play must reach playback with
        // no PIN dialog handled.
        PartnerApiTest.call((OnRespListener<UpdateParentalControlResp> l) -> api.updateParentalControl(HboSdk.mSessionToken, "NOWE", "1234", "1234", "M", l));
        try {
            play(app, new PlayerItem("HBO_VOD", "ch-hs1-e1", "Island Lights - Episode 1", "episode")); // rated PG
        } finally {
            PartnerApiTest.call((OnRespListener<UpdateParentalControlResp> l) -> api.updateParentalControl(HboSdk.mSessionToken, "NOWE", "1234", "1234", "R18", l));
        }
    }

    /** With the partner lock at PG, an M title asks for the PIN over the player; a wrong one is refused, the right one plays. */
    @Test
    public void titleAboveThePartnerLockAsksForThePin() {
        AppDriver app = AppDriver.start(null);
        PartnerApiTest.login(operatorToken);
        HboApiDelegate api = new HboApiDelegate.Builder().build();
        PartnerApiTest.call((OnRespListener<UpdateParentalControlResp> l) -> api.updateParentalControl(HboSdk.mSessionToken, "NOWE", "1234", "1234", "PG", l));
        try {
            PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("HBO_VOD", "ch-hm1", "The Quiet Coast", "movie")); // rated M
            // The PIN prompt is a dialog shown over the player, found through Robolectric's record
            // of the latest dialog.
            Await.until(() -> { app.settle(); return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); });
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText pin = AppDriver.find(dialog.getWindow().getDecorView(), EditText.class);
            pin.setText("0000");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
            // A wrong PIN leaves the dialog open and the player stopped.
            assertTrue(dialog.isShowing() && !playerView(app).isPlaying());
            pin.setText("1234");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the right PIN, settling is polled until the partner player plays, and the
            // dialog is then expected to be closed.
            Await.until(() -> {
                app.settle();
                HboPlayerView view = playerView(app);
                return view != null && view.isPlaying();
            });
            assertFalse(dialog.isShowing());
        } finally {
            PartnerApiTest.call((OnRespListener<UpdateParentalControlResp> l) -> api.updateParentalControl(HboSdk.mSessionToken, "NOWE", "1234", "1234", "R18", l));
        }
    }

    @Test
    public void offlineWatchedTimeIsUploadedWhenTheAppComesBack() {
        PartnerApiTest.login(operatorToken);
        // Watched time is stored offline before the app starts, so starting the app is what
        // triggers the upload.
        PartnerApiTest.storeWatchedOffline("ch-hs1-e2");
        AppDriver.start(null);
        HboApiDelegate api = new HboApiDelegate.Builder().build();
        // Each poll asks the partner API again for the continue-watch list; the wait ends once the
        // episode appears there with a ten-minute resume time.
        Await.until(() -> PartnerApiTest.call((OnRespListener<List<ContinueWatchItem>> l) -> api.getContinueWatches(HboSdk.mSessionToken, "NOWE", "0", null, "en", l))
                .stream().anyMatch(item -> "ch-hs1-e2".equals(item.getContentId()) && "00:10:00".equals(item.getResumeTime())));
    }

    /** The offline watched time failing to upload as the app comes back (the partner's report server down) leaves the app running. */
    @Test
    public void offlineWatchedTimeFailingToUploadDoesNotCrashTheApp() {
        PartnerApiTest.login(operatorToken);
        PartnerApiTest.storeWatchedOffline("ch-hs1-e2");
        List<Throwable> uncaught = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        // Fails the partner report path, so the upload at start fails.
        LocalServer.setFailing("/partnerreport");
        try {
            AppDriver.start(null);
            // the failure reaches the thread's handler (a crash), or the app's log
            Await.until(() -> !uncaught.isEmpty() || ShadowLog.getLogsForTag("ApplicationLifecycle").stream().anyMatch(log -> log.throwable != null));
        } finally {
            LocalServer.setFailing(null);
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // A failure that was only logged passes; the test fails only if the failure reached the
        // thread's handler.
        assertEquals(List.of(), uncaught);
    }
}
