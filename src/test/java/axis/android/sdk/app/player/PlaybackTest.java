package axis.android.sdk.app.player;

import static axis.android.sdk.app.AppDriver.awaitPlaying;
import static axis.android.sdk.app.AppDriver.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.npaw.youbora.lib6.YouboraLog;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;
import com.obmemex.nowtv.nmaf.ui.PickerListener;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Playback from an item's Play button: session check, checkout on the OTT api, the player. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void signIn() throws Exception {
        AppDriver.connectToWifi();
        AppDriver.signInOnRestApiAndOttId();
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
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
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

    /** A seek while the player waits for held data, the data then there before its clock ticks: it plays on. */
    @Test
    public void seekDuringABufferingWaitPlaysOnOnceTheDataIsThere() {
        AppDriver app = play("VOD", "VOD1001", "movie");
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
        LocalServer.holdSegments(true);
        try {
            click(app, R.id.btn_10_forward);
            playUntil(() -> player().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Interrupted);
            click(app, R.id.btn_10_forward);
        } finally {
            LocalServer.holdSegments(false);
        }
        Await.until(() -> player().getMediaPlayer().getCurrentBufferLevel() > 0); // the clock stands still here
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
    }

    /** Runs the app's clock on until the condition holds (the player plays in that time). */
    private static void playUntil(BooleanSupplier condition) {
        Await.until(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void nextEpisodeOfferedNearTheEndAndPlayedFromTheRecommendation() throws Exception {
        AppDriver app = play("VOD", "EPI2111", "episode");
        awaitPlaying(app, "http://127.0.0.1:18080/media/e11/master.m3u8");
        WebView next = app.current().findViewById(R.id.wv_next_episode);
        WebView recommend = app.current().findViewById(R.id.wv_recommend);

        player().seek(player().getDuration() - 20_000);
        playUntil(() -> String.valueOf(Shadows.shadowOf(next).getLastLoadedUrl()).startsWith(
                "http://127.0.0.1:18080/accountweb/overlay/product/player-auto-play.html?productId=EPI2111"));
        playUntil(() -> String.valueOf(Shadows.shadowOf(recommend).getLastLoadedUrl()).startsWith(
                "http://127.0.0.1:18080/accountweb/overlay/product/player-upnext.html?productId=EPI2111"));

        // the web view's part: the page links to the next episode, the viewer taps it
        String page;
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(Shadows.shadowOf(recommend).getLastLoadedUrl()).build()).execute()) {
            page = response.body().string();
        }
        Matcher link = Pattern.compile("href=\"(nmafplayer://[^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        Shadows.shadowOf(recommend).getWebViewClient().shouldOverrideUrlLoading(recommend, link.group(1));
        awaitPlaying(app, "http://127.0.0.1:18080/media/e12/master.m3u8");
    }

    /** A tap on the video, once the controls have hidden themselves (the tap is confirmed after the double-tap time). */
    private static void tapVideoOnceControlsHidden(Activity screen) {
        playUntil(() -> !screen.findViewById(R.id.upperControlLayout).isShown());
        View video = screen.findViewById(R.id.playerControlLayout);
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** After the controls hide themselves, a tap on the video brings back the top and bottom bars. */
    @Test
    public void tapOnTheVideoBringsBackTheHiddenBars() {
        AppDriver app = play("VOD", "VOD1001", "movie");
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
        tapVideoOnceControlsHidden(app.current());
        assertTrue(app.current().findViewById(R.id.upperControlLayout).isShown());
        assertTrue(app.current().findViewById(R.id.bottomControlLayout).isShown());
    }

    /** At the end of playback (the controls shown) the replay button shows, and plays the movie again. */
    @Test
    public void replayShownAtTheEndPlaysAgain() {
        AppDriver app = play("VOD", "VOD1001", "movie");
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
        tapVideoOnceControlsHidden(app.current());
        player().seek(player().getDuration() - 2_000);
        Await.until(() -> player().getMediaPlayer().getCurrentBufferLevel() > 1_000); // fetched to the end, the clock stopped
        playUntil(() -> app.current().findViewById(R.id.btn_replay).isShown());
        click(app, R.id.btn_replay);
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
        assertTrue(player().getCurrentPosition() < 5_000);
    }

    /** Played to its end untouched, the controls come back with the bottom bar and its replay button. */
    @Test
    public void replayShownAtTheEndWithoutATouch() {
        AppDriver app = play("VOD", "VOD1001", "movie");
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
        Activity screen = app.current();
        playUntil(() -> !screen.findViewById(R.id.upperControlLayout).isShown());
        player().seek(player().getDuration() - 2_000);
        playUntil(() -> screen.findViewById(R.id.btn_replay).isShown());
    }

    private static void pick(Activity activity, int pickerId, int index) {
        NumberPicker picker = activity.findViewById(pickerId);
        picker.setValue(index);
        ((PickerListener) picker.getTag()).update(picker);
    }

    @Test
    public void audioSubtitleAndQualityPickedFromTheMorePanel() throws Exception {
        AppDriver app = play("VOD", "VOD1001", "movie");
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
        // the checkout's subtitle files were fetched from the server, the app language's is shown
        playUntil(() -> player().getSubtitle() != null && "en".equals(player().getSubtitle().code));
        File english = new File(app.current().getCacheDir(), "nmafmp_sub_en.srt");
        assertTrue(new String(Files.readAllBytes(english.toPath()), "UTF-8").contains("The Long Harbour — part 1"));

        click(app, R.id.btn_more);
        Activity screen = app.current();
        assertTrue(screen.findViewById(R.id.picker_panel).isShown());
        assertEquals(Arrays.asList("English", "中文", "Off"),
                Arrays.asList(((NumberPicker) screen.findViewById(R.id.np_subtitle)).getDisplayedValues()));
        assertEquals(Arrays.asList("Audio 1", "Audio 2"),
                Arrays.asList(((NumberPicker) screen.findViewById(R.id.np_audio)).getDisplayedValues()));
        // the 4K alternate is over the bitrate cap without the 4K preference
        assertEquals(Arrays.asList("Auto", "720p HD", "360p"),
                Arrays.asList(((NumberPicker) screen.findViewById(R.id.np_quality)).getDisplayedValues()));

        pick(screen, R.id.np_subtitle, 1);
        assertEquals("zh", player().getSubtitle().code);
        pick(screen, R.id.np_audio, 1);
        assertEquals("Cantonese", player().getAudioTrack().code);
        pick(screen, R.id.np_quality, 2);
        playUntil(() -> player().getQuality().height == 360);
        pick(screen, R.id.np_subtitle, 2);
        assertEquals(null, player().getSubtitle());
    }

    @Test
    public void preRollAdOpensItsPageAndIsSkipped() {
        AppDriver app = play("VOD", "PRG402", "program");
        Activity screen = app.current();
        playUntil(() -> {
            app.settle();
            return screen.findViewById(R.id.tv_ad_more) != null && screen.findViewById(R.id.tv_ad_more).isShown();
        });
        assertFalse(player().getMediaPlayer().isPrimaryContentPlaying());
        screen.findViewById(R.id.tv_ad_more).performClick();
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:18080/media/ads/click.html", page.getDataString());

        // skippable after its first 5 s
        playUntil(() -> screen.findViewById(R.id.adSkipLayout).isShown());
        screen.findViewById(R.id.adSkipLayout).performClick();
        awaitPlaying(app, "http://127.0.0.1:18080/media/p2/master.m3u8");
        assertTrue(player().getMediaPlayer().isPrimaryContentPlaying());
        assertFalse(screen.findViewById(R.id.adLayout).isShown());
    }

    /** On a live channel the start-over control plays the programme on air from its start, and back to live. */
    @Test
    public void startOverPlaysTheLiveProgrammeFromItsStart() {
        AppDriver app = play("LIVE", "CH301", "channel");
        awaitPlaying(app, "http://127.0.0.1:18080/media/c1/master.m3u8");
        Activity screen = app.current();
        // the overlay api's EPG names the programme on air, its start shows; the channel can start over
        playUntil(() -> screen.findViewById(R.id.btn_10_backward).isEnabled());
        String programmeStart = ((TextView) screen.findViewById(R.id.tv_current_time)).getText().toString();
        click(app, R.id.btn_10_backward);

        // a start-over checkout: the stream from two minutes before the programme, played from its start
        playUntil(() -> player().getCurrentItem().getUrl().contains("&start=") && player().getMediaPlayer().isPlaying());
        long start = Long.parseLong(Uri.parse(player().getCurrentItem().getUrl()).getQueryParameter("start"));
        assertEquals(programmeStart, new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(start + 120_000)));
        assertTrue(player().getCurrentPosition() < 30_000 && player().getDuration() > 120_000);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_live).getVisibility());

        // the control now goes back to live: a live checkout again
        click(app, R.id.btn_10_forward);
        awaitPlaying(app, "http://127.0.0.1:18080/media/c1/master.m3u8");
        assertFalse(player().getCurrentItem().getUrl().contains("&start="));
        assertTrue(app.texts().contains("LIVE"));
    }

    /**
     * Play services is the host's part (none under Robolectric): the test hands the app the cast context,
     * built as Play services builds it, and the session its session manager starts when the viewer picks a receiver.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void castButtonHandsThePlayingMovieToTheReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String options = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
        CastContext cast = mock(CastContext.class);
        when(cast.getCastOptions()).thenReturn(((OptionsProvider) Class.forName(options).newInstance()).getCastOptions(context));
        SessionManager sessions = mock(SessionManager.class);
        when(cast.getSessionManager()).thenReturn(sessions);
        try (MockedStatic<CastContext> host = mockStatic(CastContext.class)) {
            host.when(() -> CastContext.getSharedInstance(any())).thenReturn(cast);
            AppDriver app = play("VOD", "VOD1001", "movie");
            awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
            playUntil(() -> player().getSubtitle() != null && player().getCurrentPosition() > 3_000);

            // a receiver is found: the Cast button shows, for the app's receiver; the viewer taps it and picks it
            ArgumentCaptor<CastStateListener> castState = ArgumentCaptor.forClass(CastStateListener.class);
            verify(cast).addCastStateListener(castState.capture());
            castState.getValue().onCastStateChanged(CastState.NOT_CONNECTED);
            MediaRouteButton button = app.current().findViewById(R.id.btn_chrome_cast);
            assertTrue(button.isShown() && button.getRouteSelector().hasControlCategory(
                    CastMediaControlIntent.categoryForCast(cast.getCastOptions().getReceiverApplicationId())));
            click(app, R.id.btn_chrome_cast);
            CastSession session = mock(CastSession.class);
            RemoteMediaClient receiver = mock(RemoteMediaClient.class);
            PendingResult<RemoteMediaClient.MediaChannelResult> loading = mock(PendingResult.class);
            when(session.isConnected()).thenReturn(true);
            when(session.getRemoteMediaClient()).thenReturn(receiver);
            when(receiver.queueLoad(any(), anyInt(), anyInt(), any())).thenReturn(loading);
            when(sessions.getCurrentCastSession()).thenReturn(session);
            ArgumentCaptor<SessionManagerListener<Session>> listener = ArgumentCaptor.forClass(SessionManagerListener.class);
            verify(sessions).addSessionManagerListener(listener.capture());
            int position = player().getCurrentPosition();
            listener.getValue().onSessionStarted(session, "session-1");

            // the app checks the movie out for the receiver and loads it there from where it played
            Await.until(() -> {
                app.settle();
                return !mockingDetails(loading).getInvocations().isEmpty();
            });
            ArgumentCaptor<MediaQueueItem[]> queue = ArgumentCaptor.forClass(MediaQueueItem[].class);
            verify(receiver).queueLoad(queue.capture(), anyInt(), anyInt(), any());
            MediaInfo media = queue.getValue()[0].getMedia();
            assertTrue(media.getContentId(), media.getContentId().startsWith("http://127.0.0.1:18080/media/m1/master.m3u8?"));
            assertEquals("Title", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
            assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
            assertEquals(position / 1000.0, queue.getValue()[0].getStartTime(), 1.0);

            // the receiver plays it: the play/pause button now drives the receiver
            ArgumentCaptor<ResultCallback<RemoteMediaClient.MediaChannelResult>> loaded = ArgumentCaptor.forClass(ResultCallback.class);
            verify(loading).setResultCallback(loaded.capture());
            RemoteMediaClient.MediaChannelResult result = mock(RemoteMediaClient.MediaChannelResult.class);
            when(result.getStatus()).thenReturn(Status.RESULT_SUCCESS);
            loaded.getValue().onResult(result);
            when(receiver.isPaused()).thenReturn(true);
            click(app, R.id.btn_play_pause);
            verify(receiver).play();

            // the viewer ends the cast while the server fails the release of the receiver's stream: it plays on here
            LocalServer.setFailing("/ottapi/termToken");
            try {
                when(session.isConnected()).thenReturn(false);
                listener.getValue().onSessionEnded(session, 0);
                awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
            } finally {
                LocalServer.setFailing(null);
            }
        }
    }

    /** The beacons the analytics plugin sent, as its debug log shows them. */
    private static List<String> beacons() {
        List<String> beacons = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Youbora")) {
            if (item.msg.startsWith("Beacon ")) {
                beacons.add(item.msg.substring("Beacon ".length()));
            }
        }
        return beacons;
    }

    @Test
    public void playbackBeaconsGoThroughTheYouboraAdapters() {
        YouboraLog.setDebugLevel(YouboraLog.Level.DEBUG);
        AppDriver app = play("VOD", "VOD1001", "movie");
        awaitPlaying(app, "http://127.0.0.1:18080/media/m1/master.m3u8");
        playUntil(() -> beacons().stream().anyMatch(b -> b.contains("\"event\":\"join\"")));
        // the session names the item, the viewer and the checkout; the version is the player's (ViaccessorcaAdapter2)
        String start = beacons().stream().filter(b -> b.contains("\"event\":\"start\"")).findFirst().orElse("");
        assertTrue(start, start.contains("\"title\":\"VOD1001\"") && start.contains("\"username\":\"OTT10001\"")
                && start.matches(".*\"transactionCode\":\"S\\w+\".*") && start.contains("\"playerVersion\":\"VOPlayer_"));
    }
}
