/*
 * Drives the running app through a list page on the local server. It signs in over the REST API,
 * opens the drama list, picks the second entry of the rating spinner and then presses clear, each
 * time polling until the bound texts show the expected titles. Each poll calls settle first, so
 * queued main-thread work and server responses run before the check. The spinner and the clear
 * button are looked up on the view captured after the first wait, so the three steps must run in
 * this order.
 */
package axis.android.sdk.app.templates.page.listdetail;

import static axis.android.sdk.app.AppDriver.boundTexts;
import static axis.android.sdk.app.AppDriver.page;

import android.view.View;
import android.widget.Spinner;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list's page; its filter asks the server for the entitled items only, clearing it shows all again. */
@RunWith(RobolectricTestRunner.class)
public class ListDetailTest {

    /**
     * Dependency graph from the running application, used to switch pages the same way the app's
     * own navigation does.
     */
    private final ConfigComponent graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();

    @Test
    public void listPageFiltersToEntitledItemsAndClears() {
        // the filter is offered to signed-in viewers
        AppDriver.signInOnRestApi();

        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        graph.getPageActions().changePage("/list/drama", false);
        Await.until(() -> {
            app.settle();
            // Both titles must be bound before going on, so the view captured below belongs to the
            // loaded list fragment and not to a page still loading.
            return page(app) instanceof ListDetailFeaturedFragment && page(app).getView() != null
                    && boundTexts(page(app).getView()).containsAll(List.of("The Long Harbour", "Night Train to Kowloon"));
        });
        View page = page(app).getView();

        Spinner filter = page.findViewById(R.id.spn_max_rating_filter);
        filter.setSelection(1); // entitled: only the free title, the viewer holds no subscription
        Await.until(() -> {
            app.settle();
            // Passes only once the paid title is gone and the free one remains, so a list that has
            // not refreshed yet fails the check.
            return boundTexts(page).contains("The Long Harbour") && !boundTexts(page).contains("Night Train to Kowloon");
        });

        page.findViewById(R.id.btn_clear_filter).performClick();
        Await.until(() -> {
            app.settle();
            // The third title appears in no earlier check; seeing it shows that clearing reloads
            // the full list rather than the entitled subset.
            return boundTexts(page).containsAll(List.of("The Long Harbour", "Night Train to Kowloon", "Paper Lanterns"));
        });
    }
}
