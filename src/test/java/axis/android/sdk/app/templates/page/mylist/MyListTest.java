/*
 * Exercises the signed-in account list pages against the local server. Profile actions seed
 * bookmarks and watch progress, page changes open each list, and row texts are read from the
 * recycler view by scrolling each position into view. The helpers poll with frame so the UI
 * catches up between checks, and edits are confirmed through the stored server state rather than
 * the screen alone. The first test's steps depend on each other because each page shows what the
 * previous step changed on the server.
 */
package axis.android.sdk.app.templates.page.mylist;

import static axis.android.sdk.app.AppDriver.frame;
import static axis.android.sdk.app.AppDriver.graph;
import static axis.android.sdk.app.AppDriver.pageView;
import static axis.android.sdk.app.templates.page.itemdetail.BookmarkTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.webview.WebSignInTest;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

/** The My List pages (bookmarks, continue watching, watched): edit, delete one, undo, delete all. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {

    /**
     * Subscribes a test subscriber and waits for the first value, error or completion, then fails
     * on any error. It returns the first emitted value, or null when the observable only
     * completed.
     */
    private static <T> T await(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        Await.until(() -> !subscriber.getOnNextEvents().isEmpty() || !subscriber.getOnErrorEvents().isEmpty()
                || !subscriber.getOnCompletedEvents().isEmpty());
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().isEmpty() ? null : subscriber.getOnNextEvents().get(0);
    }

    /**
     * Opens a page by path and waits until its view exists and the expected text shows, either
     * directly on the page or in a list row reached by scrolling.
     */
    private static void open(AppDriver app, String path, String text) {
        graph().getPageActions().changePage(path, false);
        Await.until(() -> {
            frame(app);
            // listed scrolls the list, so this fallback finds rows that are not bound on screen
            // yet.
            return pageView(app) != null && (AppDriver.texts(pageView(app)).contains(text) || listed(app).contains(text));
        });
    }

    /** The texts of the list's rows, each scrolled into view. */
    private static List<String> listed(AppDriver app) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = pageView(app).findViewById(R.id.rv_my_list);
        // The loop ends at once when the list is hidden or has no adapter, so such a page yields
        // an empty list.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then rendering a frame gives the row at i a view holder; a row that is
            // still not bound is skipped.
            list.scrollToPosition(i);
            frame(app);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                texts.addAll(AppDriver.texts(row.itemView));
            }
        }
        return texts;
    }

    @Test
    public void myListPagesEditDeleteOneUndoAndDeleteAll() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        app.awaitLoaded();
        // Seeded through the profile actions and awaited, so the server holds the bookmarks before
        // any page loads.
        await(graph().getProfileActions().addBookmark("VOD1001"));
        await(graph().getProfileActions().addBookmark("VOD1002"));
        // Traced through the later checks: VOD1004 with 600 shows on continue watching as Summit,
        // while EPI2111 with 2700 shows only on watched.
        await(graph().getProfileActions().setItemWatchedStatus("VOD1004", 600));
        await(graph().getProfileActions().setItemWatchedStatus("EPI2111", 2700));
        open(app, "/account/bookmarks", "The Long Harbour");
        assertTrue(listed(app).contains("Night Train to Kowloon"));

        // edit: remove one, undo brings it back; remove it again and finish: the server drops it
        pageView(app).findViewById(R.id.btn_my_list_edit).performClick();
        frame(app);
        // removeButton also asserts the button is visible, which holds only in edit mode.
        removeButton(app, "The Long Harbour").performClick();
        Await.until(() -> {
            frame(app);
            return !listed(app).contains("The Long Harbour");
        });
        pageView(app).findViewById(R.id.btn_my_list_undo).performClick();
        Await.until(() -> {
            frame(app);
            return listed(app).contains("The Long Harbour");
        });
        pageView(app).findViewById(R.id.btn_my_list_edit).performClick();
        frame(app);
        removeButton(app, "The Long Harbour").performClick();
        // Finish commits the removal; the wait below checks the stored bookmarks, and the next
        // line confirms the other bookmark was kept.
        pageView(app).findViewById(R.id.btn_my_list_finished).performClick();
        Await.until(() -> !stored().getBookmarked().containsKey("VOD1001"));
        assertTrue(stored().getBookmarked().containsKey("VOD1002"));

        // continue watching holds the part-watched item, watched both; delete all empties watched
        open(app, "/account/continue-watching", "Summit");
        assertFalse(listed(app).contains("Harbour Police S1 E1"));
        open(app, "/account/watched", "Harbour Police S1 E1");
        assertTrue(listed(app).contains("Summit"));
        // The delete-all button must be shown on the watched page before it is clicked.
        assertTrue(pageView(app).findViewById(R.id.btn_my_list_deleted_all).isShown());
        pageView(app).findViewById(R.id.btn_my_list_deleted_all).performClick();
        // Delete all is checked against the server's watched store, not only the screen.
        Await.until(() -> stored().getWatched().isEmpty());
        // The empty-history message on continue watching shows that deleting watched also emptied
        // that list.
        open(app, "/account/continue-watching", app.current().getString(R.string.my_list_no_history_list_message));
    }

    /** Delete all is only on Watched; Library has neither it nor Edit. */
    @Test
    public void myListAndLibraryShowNoDeleteAll() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        // Paid, so the library has a purchased title to wait for.
        LocalServer.setPaid(true);
        await(graph().getProfileActions().addBookmark("VOD1001"));
        open(app, "/account/bookmarks", "The Long Harbour");
        assertTrue(AppDriver.texts(pageView(app)).contains("Edit"));
        assertFalse(AppDriver.texts(pageView(app)).contains("Delete all"));
        open(app, "/account/library", "Night Train to Kowloon");
        assertFalse(AppDriver.texts(pageView(app)).contains("Edit"));
        assertFalse(AppDriver.texts(pageView(app)).contains("Delete all"));
    }

    /**
     * Scrolls row by row until one shows the title and returns that row's remove button after
     * asserting it is visible. If no row matches, it fails with an error that names the title.
     */
    private static View removeButton(AppDriver app, String title) {
        RecyclerView list = pageView(app).findViewById(R.id.rv_my_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            frame(app);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && AppDriver.texts(row.itemView).contains(title)) {
                View button = row.itemView.findViewById(R.id.ib_remove_button);
                assertEquals(View.VISIBLE, button.getVisibility());
                return button;
            }
        }
        throw new AssertionError(title + " not listed");
    }
}
