package com.obmemex.nowtv.nmaf.ui.hbo;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;

import com.teldetor.sdk.api.PartnerApiTest;
import com.teldetor.sdk.player.HboPlayerView;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A partner-catalogue title from the Play button: checkout, partner login, the partner player. */
@RunWith(RobolectricTestRunner.class)
public class HboPlaybackTest {

    @Before
    public void signIn() throws Exception {
        AppDriver.connectToWifi();
        PartnerApiTest.operatorToken();
        LocalServer.setPaid(true);
    }

    private static HboPlayerView playerView(AppDriver app) {
        if (!(app.current() instanceof FragmentActivity)) {
            return null;
        }
        HBOPlayerFragment fragment = (HBOPlayerFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag(HBOPlayerFragment.class.getSimpleName());
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(com.obmemex.nowtv.nmaf.ui.R.id.hbo_player_view);
    }

    @Test
    public void partnerTitlePlaysInThePartnerPlayerWithItsTracks() {
        AppDriver app = AppDriver.start(null);
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("HBO_VOD", "ch-hm1", "The Quiet Coast", "movie"));
        Await.until(() -> {
            app.settle();
            HboPlayerView view = playerView(app);
            return view != null && view.isPlaying() && !view.getVideoLanguageTrack().isEmpty();
        });
        assertTrue(app.current() instanceof PlayerActivity);
        assertTrue(playerView(app).getSubtitleLanguageTrack().stream().anyMatch(track -> "en".equals(track.getCode())));
    }
}
