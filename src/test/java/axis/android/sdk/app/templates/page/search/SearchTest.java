/*
 * Drives the search page of the running app. After navigating to the search path, it waits for
 * both the fragment and the page model entry. Queries are then set on the search view, and the
 * result, suggestion and no-results views are polled until they match. The suggestions content
 * provider is queried directly to see that a submitted query was stored. The analytics collector's
 * events are counted to check for one report per search after the activity is recreated.
 */
package axis.android.sdk.app.templates.page.search;

import static axis.android.sdk.app.AppDriver.boundTexts;
import static axis.android.sdk.app.AppDriver.find;
import static axis.android.sdk.app.AppDriver.frame;
import static axis.android.sdk.app.AppDriver.page;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.client.app.AxisApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search result rows, recent searches kept by the suggestions provider, an empty query. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchShowsResultRowsAndRecentSearches() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage("/search", false);
        awaitSearchPage(app);
        View page = page(app).getView();
        SearchView search = page.findViewById(R.id.sv_main);
        View results = page.findViewById(R.id.rv_search_results);

        // true submits the query, so results load and the query is saved as a recent search.
        search.setQuery("harbour", true);
        Await.until(() -> {
            frame(app);
            return results.getVisibility() == View.VISIBLE && boundTexts(results).containsAll(List.of("The Long Harbour", "Harbour Police"));
        });

        // the submitted query is kept by the suggestions provider (written off the main thread)
        Await.until(() -> {
            try (Cursor saved = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(SearchViewModel.CONTENT_URI, null, null, new String[] {""}, null)) {
                return saved != null && saved.getCount() > 0;
            }
        });

        // an emptied query searches nothing: results go, the recent search shows
        search.setQuery("", false);
        // Setting an empty query without submitting clears the results; the suggestions list
        // should then show the earlier query as a recent search.
        View suggestions = page.findViewById(R.id.rv_suggestions);
        Await.until(() -> {
            frame(app);
            return results.getVisibility() != View.VISIBLE && AppDriver.texts(suggestions).contains("harbour");
        });

        // a recent search searches again; a query without matches shows the no-results view
        ((View) find(suggestions, "harbour").getParent()).performClick(); // the suggestion's row
        // Clicking the suggestion's parent row runs the search again, seen as the query text
        // restored and the results visible again.
        Await.until(() -> {
            frame(app);
            return "harbour".contentEquals(search.getQuery()) && results.getVisibility() == View.VISIBLE;
        });
        search.setQuery("nothing like this", true);
        Await.until(() -> {
            frame(app);
            return page.findViewById(R.id.search_no_results_layout).getVisibility() == View.VISIBLE;
        });
        // With no matches the results are made invisible, not gone.
        assertEquals(View.INVISIBLE, results.getVisibility());
    }

    /** A search on the search screen recreated by a rotation reaches the analytics collector once. */
    @Test
    public void searchOnARecreatedScreenIsReportedOnce() throws InterruptedException {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage("/search", false);
        awaitSearchPage(app);
        // The old activity is kept so the wait can tell when recreation has produced a new
        // instance.
        Activity before = app.current();
        before.recreate();
        Await.until(() -> app.current() != before);
        // Awaited again because the recreated screen builds a new fragment and view, and earlier
        // references would be stale.
        awaitSearchPage(app);
        View page = page(app).getView();
        View results = page.findViewById(R.id.rv_search_results);
        // The count is taken after recreation, so only the following search's reports are
        // compared.
        long reported = searchesReported();

        ((SearchView) page.findViewById(R.id.sv_main)).setQuery("police", true);
        Await.until(() -> {
            frame(app);
            return results.getVisibility() == View.VISIBLE && boundTexts(results).contains("Harbour Police")
                    && searchesReported() > reported;
        });
        // The pause gives any duplicate report from the recreated screen time to arrive before the
        // exact count check.
        Thread.sleep(500); // the reports are sent off the main thread
        frame(app);
        assertEquals(reported + 1, searchesReported());
    }

    /**
     * The page is ready once the search fragment has a view and the page model has loaded the
     * search page; the search view is looked up only after this.
     */
    private static void awaitSearchPage(AppDriver app) {
        Await.until(() -> {
            frame(app);
            return page(app) instanceof SearchFragment && page(app).getView() != null
                    && ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageModel().getPage("/search") != null;
        });
    }

    /** The "Searched" events the analytics collector has received. */
    private static long searchesReported() {
        // Counts by exact equality, so only events named exactly Searched are included.
        return AppDriver.analyticsEvents().stream().filter("Searched"::equals).count();
    }
}
