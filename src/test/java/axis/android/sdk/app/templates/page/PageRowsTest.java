package axis.android.sdk.app.templates.page;

import static axis.android.sdk.app.AppDriver.find;
import static axis.android.sdk.app.AppDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.drawer.DrawerTest;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.pageentry.DefaultViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.UserEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseCarouselItemFragment;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.service.model.PageEntry;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A page's rows are built by the row factories from the server's page, a tile opens its item (pages the app has no template for). */
@RunWith(RobolectricTestRunner.class)
public class PageRowsTest {

    @Test
    public void everyRowTemplateIsBuilt() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        pageActions().changePage("/rows", false);
        app.awaitLoaded();

        Fragment page = page(app);
        assertTrue(String.valueOf(page), page instanceof CategoryFragment);
        RecyclerView rows = ((CategoryFragment) page).getRecyclerView();
        int count = rows.getAdapter().getItemCount();
        assertEquals(19, count);
        for (int i = 0; i < count; i++) {
            int row = i;
            Await.until(() -> {
                rows.scrollToPosition(row);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // lets the list's layout frame run
                return rows.findViewHolderForAdapterPosition(row) != null;
            });
            assertFalse("row " + i, rows.findViewHolderForAdapterPosition(i) instanceof DefaultViewHolder);
        }
    }

    /** A known template the app has no page for shows the placeholder page, an unknown one the empty page. */
    @Test
    public void unsupportedTemplatesShowPlaceholderOrEmptyPage() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        pageActions().changePage("/choose-plan", false);
        app.settle();
        assertTrue(String.valueOf(page(app)), page(app) instanceof PlaceHolderPageFragment);
        assertTrue(app.texts().contains("Plans"));

        pageActions().changePage("/promo", false);
        app.settle();
        assertTrue(String.valueOf(page(app)), page(app) instanceof EmptyPageFragment);
    }

    /** A tile tapped on the home page opens its item's detail page. */
    @Test
    public void tappedTileOpensTheItemPage() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        RecyclerView movies = find(homeRow(app, row -> find(row.itemView, "Popular Movies") != null), RecyclerView.class);
        Await.until(() -> movies.findViewHolderForAdapterPosition(1) != null);
        movies.findViewHolderForAdapterPosition(1).itemView.performClick();
        for (int i = 0; i < 100 && !(page(app) instanceof ItemDetailFragment && app.texts().contains("Night Train to Kowloon")); i++) {
            app.awaitLoaded();
        }

        assertTrue(String.valueOf(page(app)), page(app) instanceof ItemDetailFragment);
        assertTrue(app.texts().contains("A courier, a stolen ledger and nine stations before dawn."));
    }

    /** Signed in after the home page showed signed out, a title played in part and left (the player bookmarks it) is in the home page's Continue Watching row; its page offers Resume. */
    @Test
    public void continueWatchingRowShowsThePartWatchedItem() throws Exception {
        AppDriver.connectToWifi();
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        RecyclerView rows = find(app.current().getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) { // every row bound signed out, the user rows hidden
            rows.scrollToPosition(i);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        AppDriver.graph().getAccountActions().requestSignIn();
        WebSignInTest.signInOnTheWebPage(app);
        pageActions().changePage("/movie/m1", false);
        Await.until(() -> {
            app.settle();
            return page(app) instanceof ItemDetailFragment && app.texts().contains("Watch free");
        });
        AppDriver.watchToMinute20AndLeave(app, "http://127.0.0.1:18080/media/m1/master.m3u8", "VOD1001");
        Await.until(() -> {
            app.settle();
            return page(app) instanceof ItemDetailFragment && app.texts().contains("Resume");
        });

        app.current().onBackPressed();
        View row = homeRow(app, holder -> holder instanceof UserEntryViewHolder); // the page's first user-list row
        Await.until(() -> {
            app.settle();
            return AppDriver.texts(row).contains("The Long Harbour");
        });

        // Signed out from the drawer, the home page shows as on a signed-out start, without the account's rows
        DrawerTest.row(DrawerTest.openDrawer(app), "Sign out").performClick();
        Await.until(() -> {
            app.settle();
            RecyclerView home = find(app.current().getWindow().getDecorView(), RecyclerView.class);
            for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
                home.scrollToPosition(i);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                RecyclerView.ViewHolder holder = home.findViewHolderForAdapterPosition(i);
                if (holder instanceof UserEntryViewHolder && AppDriver.texts(holder.itemView).contains("The Long Harbour")) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The EPG row binds each channel with its own schedule; a channel with no programme in the window shows its title. */
    @Test
    public void epgRowBindsEveryChannel() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        pageActions().changePage("/rows", false);
        app.awaitLoaded();
        awaitEpgChannelsBound(app);
    }

    /** The EPG row's channel list answered with a server error, the rows page opened again binds each channel. */
    @Test
    public void epgRowBindsItsChannelsOnThePageOpenedAgainAfterTheirListFailed() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        LocalServer.setFailing("/rest/lists/channels");
        try {
            pageActions().changePage("/rows", false);
            app.awaitLoaded();
            RecyclerView rows = ((CategoryFragment) page(app)).getRecyclerView();
            Await.until(() -> {
                rows.scrollToPosition(epgRow());
                AppDriver.frame(app);
                return rows.findViewHolderForAdapterPosition(epgRow()) != null;
            });
            app.awaitLoaded(); // the row's channel list request is answered with the error
        } finally {
            LocalServer.setFailing(null);
        }
        app.current().onBackPressed();
        app.awaitLoaded();
        pageActions().changePage("/rows", false); // the page comes from the app's cache
        app.awaitLoaded();
        awaitEpgChannelsBound(app);
    }

    private static void awaitEpgChannelsBound(AppDriver app) {
        RecyclerView rows = ((CategoryFragment) page(app)).getRecyclerView();
        Await.until(() -> {
            rows.scrollToPosition(epgRow());
            AppDriver.frame(app);
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(epgRow());
            RecyclerView channels = row == null ? null : find(row.itemView, RecyclerView.class);
            if (channels == null) {
                return false;
            }
            channels.scrollToPosition(3); // the catalogue's fourth channel has no programme
            RecyclerView.ViewHolder tile = channels.findViewHolderForAdapterPosition(3);
            return tile != null && AppDriver.boundTexts(tile.itemView).contains("Night Radio");
        });
    }

    private static int epgRow() {
        return AppDriver.graph().getPageModel().getPage("/rows").getEntries().stream()
                .map(PageEntry::getTemplate).collect(Collectors.toList()).indexOf("EPG2");
    }

    /** The home page's rows refreshed several times, each hero page still shows the item it was made for. */
    @Test
    public void heroRowRefreshKeepsEachPageOnItsItem() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        ViewPager hero = find(homeRow(app, row -> find(row.itemView, ViewPager.class) != null), ViewPager.class);
        String pageId = AppDriver.graph().getPageModel().getPage("/").getId();
        for (int i = 0; i < 5; i++) {
            pageActions().getPageModel().getRefreshRowsAction().onNext(pageId);
            AppDriver.frame(app);
        }
        assertTrue(hero.getChildCount() > 1);
        for (int i = 0; i < hero.getChildCount(); i++) {
            BaseCarouselItemFragment heroPage = FragmentManager.findFragment(hero.getChildAt(i));
            assertEquals(heroPage.requireArguments().getString(BaseCarouselItemFragment.ARG_LIST_ITEM_ID),
                    heroPage.getItemSummary().getId());
        }
    }

    /** The home page's first row that is the one sought, scrolled into view. */
    private static View homeRow(AppDriver app, Predicate<RecyclerView.ViewHolder> sought) {
        RecyclerView rows = find(app.current().getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; ; i++) {
            int row = i;
            Await.until(() -> {
                rows.scrollToPosition(row);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return rows.findViewHolderForAdapterPosition(row) != null;
            });
            if (sought.test(rows.findViewHolderForAdapterPosition(i))) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
    }

    private static PageActions pageActions() {
        return ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions();
    }
}
