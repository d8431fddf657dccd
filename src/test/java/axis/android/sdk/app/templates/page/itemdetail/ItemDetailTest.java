package axis.android.sdk.app.templates.page.itemdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;

import localserver.LocalServer;

import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;

/** An item's detail page opened as the app opens it, its hero actions. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {

    private final ConfigComponent graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();

    private AppDriver open(String path) {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        graph.getPageActions().changePage(path, false);
        for (int i = 0; i < 100 && graph.getPageModel().getPage(path) == null; i++) {
            app.awaitLoaded();
        }
        app.awaitLoaded();
        return app;
    }

    @Test
    public void movieDetailShowsHeroInfoCreditsAndRelatedRow() {
        List<String> texts = open("/movie/m1").texts();

        List<String> page = texts.subList(texts.lastIndexOf("The Long Harbour"), texts.size());
        assertEquals("Parental Guidance", page.get(1));
        assertTrue(page.contains("On the night before the harbour bridge opens, a ferry captain takes his boat across one"
                + " last time, with a passenger who has been waiting forty years for this crossing."));
        assertTrue(page.containsAll(List.of("Watch free", "My List", "Share", "Cast & Crew", "Mei Lin Chow", "Captain Ho",
                "More Like This")));
    }

    /** An item that is not a rental shows no rental-period row in its details; a phone shows no thumbnail there. */
    @Test
    public void nonRentalItemShowsNoRentalPeriod() {
        AppDriver app = open("/movie/m1");
        List<String> texts = app.texts();
        assertTrue(texts.contains("Details"));
        assertFalse(texts.contains("Rental period"));
        assertFalse(AppDriver.shown(app, R.id.img_thumbnail));
    }

    /** A rental shows its rental and play periods in its details. */
    @Test
    public void rentalShowsItsRentalPeriod() {
        assertTrue(open("/movie/m3").texts().contains("Rental period 2 days, watch within 48 hours"));
    }

    /** A show's page lists its first season's episodes; the selector switches season; an episode's text opens its info. */
    @Test
    public void showPageListsSeasonEpisodesAndEpisodeInfo() {
        AppDriver app = open("/show/s1");
        // the season's episodes come with their own request, after the page has loaded
        Await.until(() -> {
            app.settle();
            return app.texts().containsAll(List.of("Episodes", "Low Tide", "Fog Bank"));
        });

        Spinner seasons = app.current().findViewById(R.id.spn_season_selector);
        assertEquals(2, seasons.getAdapter().getCount());
        seasons.setSelection(1);
        Await.until(() -> {
            app.settle();
            return app.texts().contains("Breakwater");
        });
        ViewGroup row = (ViewGroup) seasons.getParent().getParent(); // the selector, then the season pager
        ViewPager pager = (ViewPager) row.getChildAt(row.getChildCount() - 1);
        assertEquals(1, pager.getCurrentItem());

        AppDriver.find(pager, "The storm closes the harbour.").performClick();
        Await.until(() -> AppDriver.dialogTexts().contains("The typhoon signal goes up while the unit is still at sea."));
        assertTrue(AppDriver.dialogTexts().containsAll(List.of("Harbour Police S2 E2", "Harbour Police")));
    }

    /** A show without trailers shows the Trailer of the season picked, and Trailer plays it. */
    @Test
    public void showPageTrailerOfTheSelectedSeasonPlays() throws Exception {
        AppDriver.connectToWifi();
        AppDriver.signInOnRestApiAndOttId();
        AppDriver app = open("/show/s1");
        Await.until(() -> {
            app.settle();
            return app.texts().contains("Low Tide");
        });
        View trailer = app.current().findViewById(R.id.btn_trailer);
        assertFalse(trailer.isShown());

        ((Spinner) app.current().findViewById(R.id.spn_season_selector)).setSelection(1);
        Await.until(() -> { // frames are drawn as on a device: the pager's scroll to the season ends
            AppDriver.frame(app);
            app.current().getWindow().getDecorView().draw(new Canvas());
            return trailer.isShown();
        });
        trailer.performClick();
        try {
            AppDriver.awaitPlaying(app, "http://127.0.0.1:18080/media/t2/master.m3u8");
        } finally {
            NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
            NMAFMediaPlayerUIHelper.getInstance().clearData();
        }
    }

    /** A channel's link opens its detail page, which shows the channel, and its Watch plays it live. */
    @Test
    public void channelLinkOpensItsDetailPage() throws Exception {
        AppDriver.connectToWifi();
        AppDriver.signInOnRestApiAndOttId();
        AppDriver app = open("/channel/c1");

        assertTrue(String.valueOf(AppDriver.page(app)), AppDriver.page(app) instanceof ItemDetailFragment);
        assertTrue(AppDriver.texts(AppDriver.pageView(app)).containsAll(List.of("City News 24",
                "Headlines, markets and the weather from the city, live around the clock.", "Watch")));
        Await.until(() -> { // the button acts once the account's entitlements are in
            AppDriver.frame(app);
            return app.current().findViewById(R.id.btn_item_detail_watch).hasOnClickListeners();
        });
        app.current().findViewById(R.id.btn_item_detail_watch).performClick();
        try {
            AppDriver.awaitPlaying(app, "http://127.0.0.1:18080/media/c1/master.m3u8");
            assertTrue(app.texts().contains("LIVE"));
        } finally {
            NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
            NMAFMediaPlayerUIHelper.getInstance().clearData();
        }
    }

    /** A programme that is no sport event shows as itself, and its Watch plays it. */
    @Test
    public void programmePageShowsTheProgrammeAndWatchPlaysIt() throws Exception {
        AppDriver.connectToWifi();
        AppDriver.signInOnRestApiAndOttId();
        AppDriver app = open("/program/p1");
        Await.until(() -> {
            AppDriver.frame(app);
            return AppDriver.pageView(app) != null && AppDriver.texts(AppDriver.pageView(app)).containsAll(List.of("Morning Briefing", "Watch free"));
        });

        app.current().findViewById(R.id.btn_item_detail_watch).performClick();
        try {
            AppDriver.awaitPlaying(app, "http://127.0.0.1:18080/media/p1/master.m3u8");
        } finally {
            NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
            NMAFMediaPlayerUIHelper.getInstance().clearData();
        }
    }

    /** A signed-in show page offers the episode after the last one watched. */
    @Test
    public void signedInShowPageWatchesTheEpisodeAfterTheLastWatched() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        TestSubscriber<Object> watched = new TestSubscriber<>();
        graph.getProfileActions().setItemWatchedStatus("EPI2111", 2700).subscribe(watched);
        Await.until(() -> !watched.getOnCompletedEvents().isEmpty() || !watched.getOnNextEvents().isEmpty());
        graph.getPageActions().changePage("/show/s1", false);

        Await.until(() -> {
            AppDriver.frame(app);
            return AppDriver.pageView(app) != null && AppDriver.texts(AppDriver.pageView(app)).contains("Watch S1 E2 free");
        });
    }

    /** A show's episode played in part from the show's Watch and left is the one its page offers to resume. */
    @Test
    public void showPageResumesThePartWatchedEpisode() throws Exception {
        AppDriver.connectToWifi();
        AppDriver app = WebSignInTest.signIn();
        graph.getPageActions().changePage("/show/s1", false);
        Await.until(() -> {
            AppDriver.frame(app);
            return AppDriver.pageView(app) != null && AppDriver.texts(AppDriver.pageView(app)).contains("Watch S1 E1 free");
        });
        AppDriver.watchToMinute20AndLeave(app, "http://127.0.0.1:18080/media/e11/master.m3u8", "EPI2111");
        Await.until(() -> {
            AppDriver.frame(app);
            return AppDriver.pageView(app) != null && AppDriver.texts(AppDriver.pageView(app)).contains("Resume S1 E1");
        });
    }

    /** A signed-in season page opened again while its next-episode and first-episode lookups fail still captions its Watch. */
    @Test
    public void seasonPageCaptionsItsWatchWhenTheNextEpisodeLookupsFail() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        graph.getPageActions().changePage("/season/s1-1", false);
        Await.until(() -> {
            AppDriver.frame(app);
            return AppDriver.pageView(app) != null && AppDriver.texts(AppDriver.pageView(app)).contains("Watch S1 E1 free");
        });
        Fragment first = AppDriver.page(app);
        app.current().onBackPressed();
        LocalServer.setFailing("/rest/"); // the page comes from the app's cache, the item lookups fail
        try {
            graph.getPageActions().changePage("/season/s1-1", false);
            Await.until(() -> {
                AppDriver.frame(app);
                return AppDriver.page(app) instanceof ItemDetailFragment && AppDriver.page(app) != first
                        && AppDriver.texts(AppDriver.pageView(app)).stream().anyMatch(text -> text.startsWith("Watch S1"));
            });
        } finally {
            LocalServer.setFailing(null);
        }
    }

    @Test
    public void shareSendsTheItemThroughTheChooser() throws Exception {
        // a share target installed on the device
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("mail", "mail.Send"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("mail", "mail.Send"), filter);
        AppDriver app = open("/movie/m2");

        app.current().findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Night Train to Kowloon https://www.streaming.example/movie/m2", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
