package axis.android.sdk.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.SeekBar;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.service.model.AccountTokenRequest;

import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.observers.TestSubscriber;

/** Playback from an item's Play button: session check, checkout on the OTT api, the player. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void signIn() throws Exception {
        // The host is on Wi-Fi (Robolectric's default network is mobile data, where streaming is off).
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AccountTokenRequest request = new AccountTokenRequest();
        request.setEmail("viewer@example.com");
        request.setPassword("secret123");
        request.setScopes(Collections.singletonList(AccountTokenRequest.ScopesEnum.CATALOG));
        TestSubscriber<Object> signIn = new TestSubscriber<>();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getAccountActions()
                .signIn(request).subscribe(signIn);
        Await.until(() -> !signIn.getOnNextEvents().isEmpty());
        String landing = NmafOttId.getLandingUrl();
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        FormBody form = new FormBody.Builder().add("email", "viewer@example.com").add("password", "secret123").build();
        try (Response response = client.newCall(new Request.Builder().url(landing).post(form).build()).execute()) {
            CookieManager.getInstance().setCookie(landing, response.header("Set-Cookie"));
        }
        NmafOttId.linkLoginId(error -> { });
        Await.until(() -> !TextUtils.isEmpty(NmafOttId.getOttId()));
    }

    /** The player helper is a process-wide singleton: the player a test started stops with it. */
    @After
    public void stopPlayer() {
        NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
        NMAFMediaPlayerUIHelper.getInstance().clearData();
    }

    /** What an item's Play button does (DhHeroViewHolder.startVodPlayback). */
    private AppDriver play(String contentType, String customId, String type) {
        AppDriver app = AppDriver.start(null);
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem(contentType, customId, "Title", type));
        app.settle();
        return app;
    }

    private static NMAFMediaPlayerController player() {
        return NMAFMediaPlayerUIHelper.getInstance().getPlayer();
    }

    private static void awaitPlaying(AppDriver app, String playlist) {
        Await.until(() -> {
            app.settle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the player's clock moves on
            return player() != null && player().getMediaPlayer() != null && player().getMediaPlayer().isPlaying()
                    && player().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing
                    && player().getCurrentItem().getUrl().startsWith(playlist);
        });
    }

    @Test
    public void freeMovieAndLiveChannelPlayTheCheckedOutPlaylist() {
        AppDriver app = play("VOD", "VOD1001", "movie");
        assertTrue(app.current() instanceof PlayerActivity);
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");

        app = play("LIVE", "CH301", "channel");
        awaitPlaying(app, "http://127.0.0.1:18080/media/c1/master.m3u8");
    }

    @Test
    public void paidItemIsRefusedAndTheAppSaysWhy() {
        AppDriver app = play("VOD", "VOD1002", "movie");
        Await.until(() -> {
            app.settle();
            return !(app.current() instanceof PlayerActivity);
        });
        assertTrue(AppDriver.dialogTexts().contains("The video could not be checked out for playback. (NEED_SUB)"));
    }

    private static void click(AppDriver app, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.current().findViewById(id).performClick();
        app.settle();
    }

    @Test
    public void controlsPauseResumeSeekAndReplay() {
        AppDriver app = play("VOD", "VOD1001", "movie");
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");

        click(app, R.id.btn_play_pause);
        assertFalse(player().getMediaPlayer().isPlaying());
        click(app, R.id.btn_play_pause);
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");

        int before = player().getCurrentPosition();
        click(app, R.id.btn_10_forward);
        Await.until(() -> player().getCurrentPosition() >= before + 10_000);
        click(app, R.id.btn_10_backward);
        Await.until(() -> player().getCurrentPosition() < before + 5_000);

        click(app, R.id.btn_replay);
        Await.until(() -> player().getCurrentPosition() < 2_000 && player().getMediaPlayer().isPlaying());

        // the seek bar dragged by the user, the player seeks where it was let go
        SeekBar bar = app.current().findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30_000);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        drag.onStopTrackingTouch(bar);
        Await.until(() -> player().getCurrentPosition() >= 30_000);
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");

        // media keys reach the player through the activity
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        Await.until(() -> !player().getMediaPlayer().isPlaying());
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        Await.until(() -> player().getMediaPlayer().isPlaying());

        // minimise: the full player goes, the mini player keeps playing
        click(app, R.id.btn_minimize);
        assertTrue(app.current().findViewById(R.id.btn_minimize_player).isShown());
        assertEquals(null, app.current().findViewById(R.id.btn_play_pause));
        assertTrue(player().getMediaPlayer().isPlaying());
    }
}
