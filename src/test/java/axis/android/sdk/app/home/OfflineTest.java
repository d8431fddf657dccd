/*
 * The tests drive the app offline and back online. The network(on) helper flips both the shadow
 * connectivity state and LocalServer's offline flag. It then waits until the app's
 * ConnectivityModel reports the matching state, so every step after it sees a consistent network.
 * The graph field is used both to change pages directly and to read the app's connectivity, page
 * and config state. The @After method clears the server's static offline and failing flags,
 * because they would otherwise carry into the next test. The tests cover an offline start, a web
 * view page, the no-connection snackbar, a refused config reload and an offline download.
 */
package axis.android.sdk.app.home;

import static axis.android.sdk.app.AppDriver.findShown;
import static axis.android.sdk.app.AppDriver.page;
import static axis.android.sdk.app.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.MyDownloadsFragment;
import axis.android.sdk.app.drawer.DrawerTest;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.app.templates.page.webview.WebViewPageFragment;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.common.network.ConnectivityModel;

import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline view, try again, go to downloads, connectivity snackbar; the error dialog a row asks for
 * through the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Taken from the application when the test instance is made; the tests use its connectivity
     * model, page actions and config actions directly.
     */
    private final ConfigComponent graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();

    /** The device loses (or gets back) its network: no active network, and the server is out of reach. */
    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default-network flag and the active network's state are set, so either way of
        // checking connectivity sees the change.
        shadowOf(manager).setDefaultNetworkActive(on);
        shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(on
                ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        // The local server is made unreachable as well, so requests really fail instead of only
        // the reported state changing.
        LocalServer.setOffline(!on);
        // Computed outside the lambda, which needs an effectively final value.
        ConnectivityModel.State expected = on ? ConnectivityModel.State.CONNECTED : ConnectivityModel.State.DISCONNECTED;
        // Continues only once the app itself has seen the change, not just the shadow.
        Await.until(() -> graph.getConnectivityModel().getState() == expected);
    }

    @After
    public void online() {
        // The server flags are static, so they are reset after every test, including one that
        // failed while offline.
        LocalServer.setOffline(false);
        // Clears the failing path set by refusedConfigReloadShowsTheServiceErrorAndKeepsTheConfig.
        LocalServer.setFailing(null);
    }

    @Test
    public void offlineStartShowsTheOfflineViewWhichOpensDownloadsAndTriesAgain() {
        // Cut before start, so the very first load fails and the offline view is what shows.
        network(false);
        AppDriver app = AppDriver.start(null);
        assertTrue(shown(app, R.id.offline_main_layout));

        app.current().findViewById(R.id.btn_try_again).performClick(); // still offline: stays
        app.settle();
        assertTrue(shown(app, R.id.offline_main_layout));

        app.current().findViewById(R.id.go_to_downloads).performClick();
        app.settle();
        assertTrue(String.valueOf(page(app)), page(app) instanceof MyDownloadsFragment);
        // Back from downloads returns to the offline view, whose Try again button is used after
        // the network returns.
        app.current().onBackPressed();
        app.settle();

        network(true);
        app.current().findViewById(R.id.btn_try_again).performClick();
        // Online again, Try again must load the config and home page, which awaitLoaded waits for.
        app.awaitLoaded();
        assertFalse(shown(app, R.id.offline_main_layout));
        assertTrue(app.texts().contains("Popular Movies"));
    }

    /** A web view page opened offline shows the offline view; online again, Try again loads its web content. */
    @Test
    public void webViewPageOpenedOfflineLoadsAfterTryAgain() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        network(false);
        // The page is changed through page actions directly, not through navigation in the UI.
        graph.getPageActions().changePage("/terms", false);
        // The web view page and its offline view appear asynchronously, so the check is polled,
        // with AppDriver.frame run before each look.
        Await.until(() -> {
            AppDriver.frame(app);
            return page(app) instanceof WebViewPageFragment && page(app).getView() != null
                    && page(app).getView().findViewById(R.id.btn_try_again).isShown();
        });

        network(true);
        page(app).getView().findViewById(R.id.btn_try_again).performClick();
        Await.until(() -> {
            AppDriver.frame(app);
            // Success is a shown WebView whose last loaded URL is the terms page on the local
            // server.
            return findShown(page(app).getView(), view -> view instanceof WebView
                    && "http://127.0.0.1:18080/accountweb/terms".equals(shadowOf((WebView) view).getLastLoadedUrl())) != null;
        });
    }

    @Test
    public void lostConnectionShowsTheSnackbarWhoseActionOpensDownloads() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        network(false);
        // The snackbar appears asynchronously, so each poll settles and then searches all shown
        // texts for its message.
        Await.until(() -> { app.settle(); return app.texts().contains(app.current().getString(R.string.snackbar_msg_no_connection)); });

        // The snackbar's action button has the Material library's id, not one of the app's own.
        app.current().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        app.settle();
        assertTrue(String.valueOf(page(app)), page(app) instanceof MyDownloadsFragment);

        network(true);
        app.settle();
        // Once the network is back, the snackbar text must no longer be among the shown texts.
        assertFalse(app.texts().contains(app.current().getString(R.string.snackbar_msg_no_connection)));
    }

    /** A config reload the server refuses shows the service error; the config loaded before stays in use. */
    @Test
    public void refusedConfigReloadShowsTheServiceErrorAndKeepsTheConfig() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // Only requests to "/rest/config" fail, and only from here on, after the first config has
        // already loaded.
        LocalServer.setFailing("/rest/config");
        // The drawer's language row opens the "language" selector; picking the second choice asks
        // for a config reload, which the server now refuses.
        DrawerTest.row(DrawerTest.openDrawer(app), "English").performClick();
        app.settle();
        ListView choices = ((androidx.appcompat.app.AlertDialog) ((DialogFragment) ((FragmentActivity) app.current())
                .getSupportFragmentManager().findFragmentByTag("language")).getDialog()).getListView();
        // performItemClick with the child view, its position and its id acts like a tap on that
        // list row.
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("main_error_dialog") != null;
        });
        assertEquals(app.current().getString(R.string.dlg_title_service_error), AppDriver.dialogTexts().get(0));

        // The config loaded before is still marked loaded, and a route from it still opens.
        assertTrue(graph.getConfigActions().isLoaded());
        assertTrue(graph.getPageActions().changePage("/movies", false));
    }

    /** The download button of an item page, offline, asks MainActivity for the no-connection dialog. */
    @Test
    public void offlineDownloadShowsTheNoConnectionDialog() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // The item page is opened directly, then the test polls until its "Download" text has
        // loaded.
        graph.getPageActions().changePage("/movie/m1", false);
        Await.until(() -> {
            app.awaitLoaded();
            return app.texts().contains("Download");
        });
        // The network is cut only once the page is shown, so the download button exists when it is
        // clicked.
        network(false);
        findShown(app.current().getWindow().getDecorView(), DownloadCtaWidget.class).performClick();
        app.settle();

        DialogFragment dialog = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("main_error_dialog");
        // The dialog's texts in order are its title, its message and its only button.
        assertEquals(List.of(app.current().getString(R.string.dlg_title_offline_no_connection),
                app.current().getString(R.string.dlg_msg_offline_limited_browsing), app.current().getString(R.string.dlg_btn_ok)),
                AppDriver.dialogTexts());
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        // No dialog texts remain once OK closes the dialog.
        assertTrue(AppDriver.dialogTexts().isEmpty());
    }
}
