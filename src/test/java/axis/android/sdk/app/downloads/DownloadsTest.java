package axis.android.sdk.app.downloads;

import static axis.android.sdk.app.AppDriver.page;
import static axis.android.sdk.app.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PersistableBundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.app.drawer.DrawerTest;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.service.model.Watched;

import com.google.android.exoplayer2.Player;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderJobServiceSQP;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;
import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api.HboApiDelegate;
import com.teldetor.sdk.api.PartnerApiTest;
import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.download.DbUtils;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.player.HboPlayerView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

/** Downloads started from an item detail page's download button, with the viewer signed in on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ConfigComponent graph = app.getConfigComponent();

    @Before
    public void signedInOnWifi() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
        AppDriver.connectToWifi();
        AppDriver.signInOnRestApiAndOttId();
    }

    private AppDriver start() {
        AppDriver driver = AppDriver.start(null);
        Await.until(() -> { driver.settle(); return driver.texts().contains("Home"); });
        return driver;
    }

    /**
     * Opens the page at the path as a tile does, once the view of the id shows (and an item's Watch acts: the account's
     * entitlements, which its Download checks, are in).
     */
    private void open(AppDriver driver, String path, int shownId) {
        graph.getPageActions().changePage(path, false);
        Await.until(() -> {
            driver.settle();
            View watch = driver.current().findViewById(R.id.btn_item_detail_watch);
            return shown(driver, shownId) && (watch == null || !watch.isShown() || watch.hasOnClickListeners());
        });
    }

    /** The item's download button on its detail page, until its download completed. */
    private void download(AppDriver driver, String path, String customId) throws Exception {
        open(driver, path, R.id.btn_item_detail_download);
        driver.current().findViewById(R.id.download_layout_component).performClick();
        runDownloadService();
        Await.until(() -> state(customId) == DownloadStatus.State.COMPLETED);
        driver.settle();
    }

    /** The download action of the app's graph (the one the pages use). */
    private PccwDownloadAction downloads() {
        MyDownloadsFragment fragment = new MyDownloadsFragment();
        app.getMainComponent().inject(fragment);
        return fragment.myDownloadsViewModel.getDownloadActions();
    }

    private DownloadStatus.State state(String id) {
        DownloadEntity entity = downloads().getDownloadEntity(id);
        return entity == null ? null : entity.getDownloadStatus().getState();
    }

    /** The download job service once started: one instance for every start, as a running service on a device. */
    private ServiceController<NMAFStreamDownloaderJobServiceSQP> downloadService;
    private int startId;

    private void runDownloadService() throws Exception {
        runDownloadService("url");
    }

    /**
     * The host's part (Robolectric runs neither started services nor scheduled jobs): waits for the
     * app to start the download job service with the extra ("url" for a download, "rid" to stop one),
     * delivers it (and those started before) to the running service, runs the jobs it scheduled, and
     * stops the running jobs it cancelled, as the system does.
     */
    private void runDownloadService(String extra) throws Exception {
        Intent[] started = new Intent[1];
        do {
            Await.until(() -> (started[0] = shadowOf(app).getNextStartedService()) != null && started[0].getComponent()
                    .getClassName().equals(NMAFStreamDownloaderJobServiceSQP.class.getName()));
            JobScheduler scheduler = app.getSystemService(JobScheduler.class);
            Set<JobInfo> before = Collections.newSetFromMap(new IdentityHashMap<>()); // a job scheduled again runs again
            before.addAll(scheduler.getAllPendingJobs());
            if (downloadService == null) {
                downloadService = Robolectric.buildService(NMAFStreamDownloaderJobServiceSQP.class, started[0]).create();
            }
            NMAFStreamDownloaderJobServiceSQP service = downloadService.withIntent(started[0]).startCommand(0, ++startId).get();
            for (JobInfo job : before) {
                if (scheduler.getPendingJob(job.getId()) == null && job.getService().getClassName().equals(service.getClass().getName())) {
                    service.onStopJob(jobParameters(job));
                }
            }
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (!before.contains(job)) {
                    service.onStartJob(jobParameters(job));
                }
            }
        } while (!started[0].hasExtra(extra));
    }

    private static JobParameters jobParameters(JobInfo job) throws Exception {
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (Arrays.asList(types).contains(PersistableBundle.class)) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? (Object) job.getId()
                            : types[i] == boolean.class ? (Object) false
                            : types[i] == PersistableBundle.class ? job.getExtras() : null;
                }
                c.setAccessible(true);
                return (JobParameters) c.newInstance(args);
            }
        }
        throw new AssertionError("no JobParameters constructor");
    }

    private static boolean found(File dir, String name) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith(name) || found(file, name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void freeMovieDownloadsFromItsDetailPage() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");

        File root = NMAFStreamDownloaderSQP.getDownloadBasePath(app);
        assertTrue(found(root, "index.m3u8") && found(root, "key") && found(root, "seg3.ts"));
        Await.until(() -> { driver.settle(); return shown(driver, R.id.btn_download_completed); });
    }

    /** Taps the page's Download and answers the PIN dialog it asks for. */
    private static void downloadWithPin(AppDriver driver, String pin) {
        driver.current().findViewById(R.id.download_layout_component).performClick();
        AppDriver.answerPinDialog(driver, pin);
    }

    /** With the parental lock on, Download of a title at the account's guard asks for the PIN: a wrong one is refused, the account's downloads it. */
    @Test
    public void guardedMovieDownloadsWithThePin() throws Exception {
        LocalServer.setPaid(true); // Summit is in the subscription
        try {
            AppDriver driver = start();
            open(driver, "/movie/m4", R.id.btn_item_detail_download);
            // the dialog's Cancel ends the download with one error, none left over for the thread's handler
            List<Throwable> uncaught = new ArrayList<>();
            Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
            downloadWithPin(driver, null);
            Await.until(() -> { driver.settle(); return ((FragmentActivity) driver.current()).getSupportFragmentManager().findFragmentByTag("pin_dialog_tag") == null; });
            Thread.currentThread().setUncaughtExceptionHandler(null);
            assertEquals(List.of(), uncaught);
            downloadWithPin(driver, "0000");
            Await.until(() -> { driver.settle(); return AppDriver.dialogTexts().contains(app.getString(R.string.error_invalid_pin)); });
            downloadWithPin(driver, "1234");
            runDownloadService();
            Await.until(() -> state("VOD1004") == DownloadStatus.State.COMPLETED);
        } finally {
            LocalServer.setPaid(false);
        }
    }

    /** With the parental lock off, a title at the account's guard downloads with no PIN. */
    @Test
    public void guardedMovieDownloadsWithTheLockOff() throws Exception {
        LocalServer.setPaid(true);
        LocalServer.setParentalLock(false);
        try {
            download(start(), "/movie/m4", "VOD1004");
        } finally {
            LocalServer.setParentalLock(null);
            LocalServer.setPaid(false);
        }
    }

    private static void choose(int menuItemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItemId));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** My downloads lists the downloaded movie; delete it from its row, delete all from the page's options. */
    @Test
    public void myDownloadsListsTheMovieAndDeletes() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");
        open(driver, "/account/downloads", R.id.rv_list);
        Await.until(() -> { driver.settle(); return AppDriver.texts(AppDriver.pageView(driver)).contains("The Long Harbour"); });
        assertTrue(driver.texts().toString(), driver.texts().containsAll(List.of("Downloads", "Expires in 7 days")));
        assertTrue(driver.texts().toString(), driver.texts().stream().anyMatch(text -> text.matches("90 min\\|Parental Guidance\\|\\d+MB")));

        driver.current().findViewById(R.id.download_progress).performClick();
        choose(R.id.action_delete);
        Await.until(() -> { driver.settle(); return state("VOD1001") == null && shown(driver, R.id.no_content_layout); });

        download(driver, "/movie/m1", "VOD1001");
        open(driver, "/account/downloads", R.id.rv_list);
        Await.until(() -> { driver.settle(); return AppDriver.texts(AppDriver.pageView(driver)).contains("The Long Harbour"); });
        driver.current().findViewById(R.id.spot_options).performClick();
        choose(R.id.action_delete_all);
        Await.until(() -> { driver.settle(); return state("VOD1001") == null && shown(driver, R.id.no_content_layout); });
    }

    /** A list refresh reaching My downloads in the back stack (its views unbound) is skipped; back on it, it lists the new download. */
    @Test
    public void myDownloadsRefreshInTheBackStack() throws Exception {
        AppDriver driver = start();
        open(driver, "/account/downloads", R.id.no_content_layout);
        MyDownloadsFragment myDownloads = (MyDownloadsFragment) page(driver);
        download(driver, "/movie/m1", "VOD1001");
        assertNull(myDownloads.getView());
        // as a late answer to the entitlement check the page made as it opened
        myDownloads.myDownloadsViewModel.getStatusPublishRelay().accept(MyDownloadsViewModel.DownloadListStatus.REFRESH_ALL);
        driver.settle();
        driver.current().onBackPressed();
        Await.until(() -> { driver.settle(); return AppDriver.texts(AppDriver.pageView(driver)).contains("The Long Harbour"); });
    }

    /** Signed out from the drawer and in again through the web sign-in page, My downloads lists the movie still. */
    @Test
    public void myDownloadsListsTheMovieAfterSigningInAgain() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");
        DrawerTest.row(DrawerTest.openDrawer(driver), "Sign out").performClick();
        Await.until(() -> { driver.settle(); return !graph.getAccountActions().isAuthorized(); });

        graph.getAccountActions().requestSignIn();
        driver.settle();
        WebView web = driver.current().findViewById(R.id.webView);
        AppDriver.navigate(web, AppDriver.submitLandingForm(shadowOf(web).getLastLoadedUrl(), "secret123"));
        Await.until(() -> { driver.settle(); return graph.getAccountActions().isAuthorized() && !(driver.current() instanceof WebViewActivity); });
        // the sign-in loads the account's downloads into the download model again (sign-out cleared it) off the main
        // thread, and My downloads reads the model once, as it opens
        Await.until(() -> { driver.settle(); return state("VOD1001") == DownloadStatus.State.COMPLETED; });
        open(driver, "/account/downloads", R.id.rv_list);
        Await.until(() -> { driver.settle(); return AppDriver.texts(AppDriver.pageView(driver)).contains("The Long Harbour"); });
    }

    /** A download queued behind one in progress is cancelled from its pending button. */
    @Test
    public void queuedDownloadIsCancelled() throws Exception {
        AppDriver driver = start();
        LocalServer.setPaid(true); // the one in progress is a subscription movie
        LocalServer.holdSegments(true);
        try {
            open(driver, "/movie/m2", R.id.btn_item_detail_download);
            driver.current().findViewById(R.id.download_layout_component).performClick();
            runDownloadService();
            Await.until(() -> state("VOD1002") == DownloadStatus.State.IN_PROGRESS);
            open(driver, "/movie/m1", R.id.btn_item_detail_download);
            driver.current().findViewById(R.id.download_layout_component).performClick();
            Await.until(() -> { driver.settle(); return shown(driver, R.id.btn_download_pending); });
            assertEquals(DownloadStatus.State.QUEUED, state("VOD1001"));

            driver.current().findViewById(R.id.download_layout_component).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(List.of("Cancel download", "Cancel the download of The Long Harbour?", "CLOSE", "CONFIRM"),
                    AppDriver.dialogTexts());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Await.until(() -> { driver.settle(); return state("VOD1001") == null && shown(driver, R.id.btn_item_detail_download); });
        } finally {
            LocalServer.holdSegments(false);
            LocalServer.setPaid(false);
        }
        Await.until(() -> state("VOD1002") == DownloadStatus.State.COMPLETED); // nothing left running for the next test
    }

    /** A download in progress shows on its button and the download panel, pauses from the button's menu, resumes and completes. */
    @Test
    public void downloadInProgressPausesAndResumes() throws Exception {
        AppDriver driver = start();
        open(driver, "/movie/m1", R.id.btn_item_detail_download);
        LocalServer.holdSegments(true);
        try {
            driver.current().findViewById(R.id.download_layout_component).performClick();
            runDownloadService();
            Await.until(() -> { driver.settle(); return shown(driver, R.id.pb_download_in_progress); });
            assertEquals(DownloadStatus.State.IN_PROGRESS, state("VOD1001"));
            // The main screen's download panel follows it
            Await.until(() -> { driver.settle(); return shown(driver, R.id.download_panel); });
            assertTrue(driver.texts().toString(), driver.texts().contains("Downloading"));

            driver.current().findViewById(R.id.download_layout_component).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_pause));
            Await.until(() -> { driver.settle(); return shown(driver, R.id.btn_download_pause); });
            assertEquals(DownloadStatus.State.PAUSED, state("VOD1001"));
            runDownloadService("rid");
            Await.until(() -> ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(downloadService.get(), "streamingGateways")).isEmpty()); // the download stopped (on a thread of the service's own)
        } finally {
            LocalServer.holdSegments(false);
        }
        driver.current().findViewById(R.id.download_layout_component).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_resume));
        runDownloadService();
        Await.until(() -> { driver.settle(); return state("VOD1001") == DownloadStatus.State.COMPLETED; });
        assertTrue(found(NMAFStreamDownloaderSQP.getDownloadBasePath(app), "seg3.ts"));
    }

    /** A failed download's dialog: Cancel only closes it, Delete deletes the download. */
    @Test
    public void failedDownloadIsDeletedFromItsDialog() throws Exception {
        AppDriver driver = downloadFailingAt("seg3"); // its last segment
        driver.current().findViewById(R.id.download_layout_component).performClick();
        driver.settle();
        assertEquals(List.of("Download failed", "The download failed. Try again?", "Cancel", "Delete", "Retry"), AppDriver.dialogTexts());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        driver.settle();
        assertEquals(DownloadStatus.State.ERROR, state("VOD1001"));

        driver.current().findViewById(R.id.download_layout_component).performClick();
        driver.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.until(() -> { driver.settle(); return state("VOD1001") == null && shown(driver, R.id.btn_item_detail_download); });
    }

    /** A download whose first segment fails (nothing downloaded yet) ends in error, its button shows it. */
    @Test
    public void downloadFailingAtItsFirstSegmentShowsError() throws Exception {
        downloadFailingAt("seg0"); // its first segment
        assertEquals(DownloadStatus.State.ERROR, state("VOD1001"));
    }

    /** Downloads /movie/m1 from its page while the given segment fails, until its button shows the error. */
    private AppDriver downloadFailingAt(String segment) throws Exception {
        AppDriver driver = start();
        open(driver, "/movie/m1", R.id.btn_item_detail_download);
        LocalServer.setFailing("/media/m1/v0/" + segment);
        try {
            driver.current().findViewById(R.id.download_layout_component).performClick();
            runDownloadService();
            Await.until(() -> { driver.settle(); return shown(driver, R.id.btn_download_error); });
        } finally {
            LocalServer.setFailing(null);
        }
        return driver;
    }

    /** On mobile data with "stream on mobile data" off, Download asks to wait for Wi-Fi instead of starting. */
    @Test
    public void downloadOnMobileDataWaitsForWifi() {
        AppDriver.connectTo(ConnectivityManager.TYPE_MOBILE);
        AppDriver driver = start();
        open(driver, "/movie/m1", R.id.btn_item_detail_download);
        driver.current().findViewById(R.id.download_layout_component).performClick();
        driver.settle();
        assertEquals(List.of("Waiting for Wi-Fi", "The download will start when Wi-Fi is available.", "CANCEL", "SETTINGS"),
                AppDriver.dialogTexts());
        assertNull(state("VOD1001"));
    }

    /** With the network off (the server out of reach too), My downloads plays the movie from the download folder through the local playlist server. */
    @Test
    public void downloadedMoviePlaysOffline() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LocalServer.setOffline(true);
        try {
            open(driver, "/account/downloads", R.id.play_download);
            driver.current().findViewById(R.id.play_download).performClick();
            AppDriver.awaitPlaying(driver, null);
            // the playlist server's own port, serving the stored copy of the playlist the download fetched
            String source = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer().toString();
            assertTrue(source, source.matches("VOPlayer\\{STARTED, http://127\\.0\\.0\\.1:(?!18080/)\\d+/127\\.0\\.0\\.1:18080/media/m1/master\\.m3u8,.*"));
            // The download kept the subtitle file; the offline player shows the app language's
            Await.until(() -> {
                driver.settle();
                return NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle() != null
                        && "en".equals(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle().code);
            });
        } finally {
            LocalServer.setOffline(false);
            NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
            NMAFMediaPlayerUIHelper.getInstance().clearData();
        }
    }

    /** The device loses (or gets back) its network: the connection goes down, and the server is out of reach. */
    private void network(boolean on) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        org.robolectric.util.ReflectionHelpers.setField(manager.getActiveNetworkInfo(), "mTypeName", "WIFI"); // as a real Wi-Fi network names itself
        shadowOf(manager).setDefaultNetworkActive(on);
        shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        LocalServer.setOffline(!on);
        Await.until(() -> graph.getConnectivityModel().getState() == (on ? ConnectivityModel.State.CONNECTED : ConnectivityModel.State.DISCONNECTED));
    }

    /** Where a downloaded movie was left while offline is kept on the device and uploaded to the profile's watched list once back online. */
    @Test
    public void offlineResumePointIsUploadedWhenBackOnline() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");
        network(false);
        try {
            open(driver, "/account/downloads", R.id.play_download);
            driver.current().findViewById(R.id.play_download).performClick();
            AppDriver.awaitPlaying(driver, null);
            NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(900_000);
            Await.until(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition() >= 905_000;
            });
            driver.current().findViewById(R.id.btn_back).performClick();
            Await.until(() -> { driver.settle(); return !(driver.current() instanceof PlayerActivity); });
        } finally {
            network(true);
        }
        Await.until(() -> {
            driver.settle();
            Map<String, Watched> watched = graph.getAccountActions().getProfileActions().getWatchedRx2().blockingFirst();
            return watched.containsKey("VOD1001") && watched.get("VOD1001").getPosition() >= 905;
        });
        // The movie's page, open beneath all along, offers to resume it
        driver.current().onBackPressed();
        Await.until(() -> { driver.settle(); return driver.texts().contains("Resume"); });
    }

    /** The main screen's download panel (following the download, above) hides offline, and opens My downloads. */
    @Test
    public void downloadPanelHidesOfflineAndOpensMyDownloads() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");
        Await.until(() -> { driver.settle(); return shown(driver, R.id.download_panel); });
        network(false);
        assertFalse(shown(driver, R.id.download_panel));
        network(true);
        assertTrue(shown(driver, R.id.download_panel));
        driver.current().findViewById(R.id.download_panel).performClick();
        Await.until(() -> { driver.settle(); return page(driver) instanceof MyDownloadsFragment; });
        // The page covers the home tab beneath it
        assertEquals(PixelFormat.OPAQUE, AppDriver.pageView(driver).getBackground().getOpacity());
    }

    /** The download button of the episode's row in its season's episode list, until its download completed. */
    private void downloadEpisode(AppDriver driver, String path, String episodeName, String customId) throws Exception {
        graph.getPageActions().changePage(path, false);
        View[] button = new View[1];
        Await.until(() -> {
            driver.settle();
            for (View v = AppDriver.find(driver.current().getWindow().getDecorView(), episodeName); v != null; v = (View) v.getParent()) {
                if ((button[0] = v.findViewById(R.id.download_layout_component)) != null) {
                    return button[0].isShown();
                }
            }
            return false;
        });
        button[0].performClick();
        runDownloadService();
        Await.until(() -> state(customId) == DownloadStatus.State.COMPLETED);
    }

    /** Episodes of a show download from their pages; My downloads lists the show once, its episodes under season headers. */
    @Test
    public void downloadedEpisodesShowUnderSeasonHeaders() throws Exception {
        LocalServer.setPaid(true); // season 2 is in the subscription
        try {
            AppDriver driver = start();
            downloadEpisode(driver, "/episode/e11", "Low Tide", "EPI2111");
            downloadEpisode(driver, "/episode/e21", "Container 9", "EPI2121");
            open(driver, "/account/downloads", R.id.rv_list);
            Await.until(() -> { driver.settle(); return AppDriver.pageView(driver) != null
                    && AppDriver.texts(AppDriver.pageView(driver)).containsAll(List.of("Harbour Police", "2 episodes")); });

            driver.current().findViewById(R.id.row_entry_container).performClick();
            Await.until(() -> { driver.settle(); return driver.texts().contains("Season 1"); });
            List<String> texts = AppDriver.texts(AppDriver.pageView(driver)); // the page only: the download panel shows too
            assertEquals(List.of("Season 1", "Episode 1 - Low Tide", "45 min|Mature|144MB", "Expires in 7 days",
                    "Season 2", "Episode 1 - Container 9", "47 min|Mature|150MB", "Expires in 7 days"),
                    texts.subList(texts.indexOf("Season 1"), texts.size()));
        } finally {
            LocalServer.setPaid(false);
        }
    }

    /** A free download past its seven days shows expired in My downloads; renew from its menu gives it seven days more. */
    @Test
    public void expiredDownloadIsRenewed() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");
        downloads().getDownloadEntity("VOD1001").setExpiredTime(System.currentTimeMillis() - 1); // seven days on
        open(driver, "/account/downloads", R.id.download_progress);
        Await.until(() -> { driver.settle(); return shown(driver, R.id.btn_download_expired); });
        assertEquals(DownloadStatus.State.EXPIRED, state("VOD1001"));

        driver.current().findViewById(R.id.download_progress).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_renew));
        Await.until(() -> { driver.settle(); return state("VOD1001") == DownloadStatus.State.RENEWED; });
        assertTrue(downloads().getDownloadEntity("VOD1001").getExpiredTime() > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(6));
    }

    /** A rental paid for on the payment page while My downloads lists a download leaves that download alone. */
    @Test
    public void rentalPaymentKeepsOtherDownloads() throws Exception {
        AppDriver driver = start();
        download(driver, "/movie/m1", "VOD1001");
        open(driver, "/account/downloads", R.id.download_progress);
        graph.getAccountActions().getAccountModel().getProfileModel().onPaymentSuccessful();
        driver.settle();
        assertEquals(DownloadStatus.State.COMPLETED, state("VOD1001"));
        assertTrue(shown(driver, R.id.download_progress));
    }

    /** Renewing an expired download of a subscription movie no longer paid for opens the payment page of the local account web. */
    @Test
    public void expiredDownloadWithoutEntitlementOpensThePaymentPage() throws Exception {
        AppDriver driver = start();
        LocalServer.setPaid(true);
        try {
            download(driver, "/movie/m2", "VOD1002");
        } finally {
            LocalServer.setPaid(false);
        }
        downloads().getDownloadEntity("VOD1002").setExpiredTime(System.currentTimeMillis() - 1);
        open(driver, "/account/downloads", R.id.download_progress);
        Await.until(() -> { driver.settle(); return shown(driver, R.id.btn_download_expired); });

        driver.current().findViewById(R.id.download_progress).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_renew));
        Await.until(() -> { driver.settle(); return driver.current() instanceof WebViewActivity; });
        String url = shadowOf((WebView) driver.current().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.getString(R.string.server_base_url) + "accountweb/choose-plan?"));
    }

    /**
     * A partner movie downloads from its detail page through the partner SDK (the app's item following the
     * SDK's events), plays offline from My downloads in the partner player, where it was left reaches the partner's
     * continue watching when the app comes back online, and the download deletes from its row.
     */
    @Test
    public void partnerMovieDownloadsPlaysOfflineAndDeletes() {
        LocalServer.setPaid(true);
        try {
            AppDriver driver = start();
            open(driver, "/movie/hm1", R.id.btn_item_detail_download);
            driver.current().findViewById(R.id.download_layout_component).performClick();
            Await.until(() -> { driver.settle(); return state("ch-hm1") == DownloadStatus.State.COMPLETED; });
            network(false);
            try {
                open(driver, "/account/downloads", R.id.play_download);
                driver.current().findViewById(R.id.play_download).performClick();
                Await.until(() -> {
                    driver.settle();
                    HboPlayerView view = AppDriver.find(driver.current().getWindow().getDecorView(), HboPlayerView.class);
                    return view != null && view.isPlaying() && view.getPlayer().getPlaybackState() == Player.STATE_READY;
                });
                HboPlayerView view = AppDriver.find(driver.current().getWindow().getDecorView(), HboPlayerView.class);
                view.seekToPosition(900_000);
                Await.until(() -> { driver.settle(); return view.getPlayer().getCurrentPosition() >= 900_000; });
                driver.current().findViewById(R.id.btn_back).performClick();
                Await.until(() -> { driver.settle(); return !(driver.current() instanceof PlayerActivity); });
            } finally {
                network(true);
            }
            driver.leaveAndReturn();
            HboApiDelegate api = new HboApiDelegate.Builder().build();
            Await.until(() -> PartnerApiTest.call((OnRespListener<List<ContinueWatchItem>> l) -> api.getContinueWatches(HboSdk.mSessionToken, "NOWE", "0", null, "en", l))
                    .stream().anyMatch(item -> "ch-hm1".equals(item.getContentId()) && item.getResumeTime().compareTo("00:15:00") >= 0));

            open(driver, "/account/downloads", R.id.download_progress);
            driver.current().findViewById(R.id.download_progress).performClick();
            choose(R.id.action_delete);
            Await.until(() -> { driver.settle(); return state("ch-hm1") == null && shown(driver, R.id.no_content_layout); });
            assertNull(DbUtils.findActivityDownloadTaskByContentId("ch-hm1"));
        } finally {
            LocalServer.setPaid(false);
        }
    }

    /** A partner download in progress goes on when its screen is recreated (a rotation): the app is not closing. */
    @Test
    public void partnerDownloadGoesOnWhenItsScreenIsRecreated() {
        LocalServer.setPaid(true);
        LocalServer.holdSegments(true);
        try {
            AppDriver driver = start();
            open(driver, "/movie/hm1", R.id.btn_item_detail_download);
            driver.current().findViewById(R.id.download_layout_component).performClick();
            Await.until(() -> {
                driver.settle();
                DownloadTaskBean task = DbUtils.findActivityDownloadTaskByContentId("ch-hm1");
                return task != null && task.getStatus() == 2 && task.getDownloadPercentage() > 0; // "downloading", at a held segment
            });
            Activity before = driver.current();
            before.recreate();
            Await.until(() -> { driver.settle(); return driver.current() != before; });
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the app's work a moment after an activity is created
            assertEquals(2, DbUtils.findActivityDownloadTaskByContentId("ch-hm1").getStatus());
        } finally {
            LocalServer.holdSegments(false);
            LocalServer.setPaid(false);
        }
        Await.until(() -> state("ch-hm1") == DownloadStatus.State.COMPLETED); // nothing left running for the next test
    }
}
