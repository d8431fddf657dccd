/*
 * Robolectric tests that start the app, open its navigation drawer, read each row's first text and
 * click entries to check where they lead. openDrawer gathers every adapter row, text, labels and
 * row turn those views into labels or find one by label, and the tests compare the labels with
 * expected lists. All tests read the route from the page model of the running application's config
 * component after waiting for the click to settle. The signed-in test starts from
 * WebSignInTest.signIn and checks that signing out brings back the anonymous list.
 */
package axis.android.sdk.app.drawer;

import static axis.android.sdk.app.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.client.page.PageModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer menu built from the config's navigation (header with sub-menus, account, footer); its entries navigate. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Taken from the running application, so the page model and account actions are the same ones
     * the app itself updates.
     */
    private final ConfigComponent graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();
    private final PageModel pageModel = graph.getPageModel();

    /** Opens the drawer and returns its rows (the first text of each), top to bottom. */
    public static List<View> openDrawer(AppDriver app) {
        DrawerLayout drawer = find(app.current().getWindow().getDecorView(), DrawerLayout.class);
        drawer.openDrawer(Gravity.START);
        app.settle();
        // In a DrawerLayout the main content is child 0 and the drawer panel follows it, so the
        // list is searched for inside child 1.
        RecyclerView list = find(drawer.getChildAt(1), RecyclerView.class);
        list.setItemViewCacheSize(list.getAdapter().getItemCount()); // rows scrolled past keep their entries
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and settling makes the row get bound, since
            // findViewHolderForAdapterPosition gives nothing for a row that has no bound holder.
            list.scrollToPosition(i);
            app.settle();
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static String text(View row) {
        TextView text = find(row, TextView.class);
        // A row without a TextView reads as an empty string, which labels drops and row never
        // matches.
        return text == null ? "" : text.getText().toString();
    }

    private static List<String> labels(List<View> rows) {
        List<String> labels = new ArrayList<>();
        for (View row : rows) {
            // Rows with no text are skipped, so the expected lists name only labelled entries.
            if (!text(row).isEmpty()) {
                labels.add(text(row));
            }
        }
        return labels;
    }

    public static View row(List<View> rows, String label) {
        for (View row : rows) {
            if (label.equals(text(row))) {
                return row;
            }
        }
        // The failure message lists every label present to show what was there instead.
        throw new AssertionError(label + " not in " + labels(rows));
    }

    @Test
    public void anonymousDrawerListsHeaderSubMenusAndFooterAndNavigates() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        List<View> rows = openDrawer(app);
        assertEquals(List.of("Home", "Movies", "TV", "DRAMA", "ALL SHOWS", "Latest Episodes", "Free to Watch", "Sport",
                "Search", "Help", "English"), labels(rows));

        row(rows, "DRAMA").performClick();
        app.awaitLoaded();
        assertEquals("/list/drama", pageModel.getPageRoute().getPath());
        // the list page covers the home tab beneath it
        assertEquals(PixelFormat.OPAQUE, AppDriver.pageView(app).getBackground().getOpacity());
    }

    /** A column of a sub-menu grid row (the children's children, two to a row) opens its own page. */
    @Test
    public void gridRowColumnOpensItsPage() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // Clicks the column labelled Live Channels inside the Latest Episodes row rather than the
        // row itself.
        find(row(openDrawer(app), "Latest Episodes"), "Live Channels").performClick();
        app.awaitLoaded();
        assertEquals("/list/channels", pageModel.getPageRoute().getPath());
    }

    @Test
    public void signedInDrawerAddsTheAccountEntryAndSignOutWhichRemovesThem() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        app.awaitLoaded();
        List<View> rows = openDrawer(app);
        assertEquals(List.of("Home", "Movies", "TV", "DRAMA", "ALL SHOWS", "Latest Episodes", "Free to Watch", "Sport",
                "Search", "Account", "Sign out", "Help", "English"), labels(rows));

        row(rows, "Account").performClick();
        // Settling inside the poll keeps the main looper running until navigation lands, and the
        // route is checked for null first because it can be null, as it is after signing out.
        Await.until(() -> {
            app.settle();
            return pageModel.getPageRoute() != null && "/account".equals(pageModel.getPageRoute().getPath());
        });

        // signing out from the drawer rebuilds it without the account entries, over the home tabs
        row(openDrawer(app), "Sign out").performClick();
        // Waits until the sign-out click has cleared authorization, then settles so the drawer is
        // rebuilt before it is opened again.
        Await.until(() -> !graph.getAccountActions().isAuthorized());
        app.settle();
        assertEquals(List.of("Home", "Movies", "TV", "DRAMA", "ALL SHOWS", "Latest Episodes", "Free to Watch", "Sport",
                "Search", "Help", "English"), labels(openDrawer(app)));
        // After signing out no page route is left set.
        assertNull(pageModel.getPageRoute());
    }
}
