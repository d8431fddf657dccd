/*
 * Abstract detail-page fragment that turns a loaded Page into a list of page-entry rows with a
 * hero image. Before population it shows the progress bar. On population it either switches to the
 * offline view, or hides the progress bar, builds an ItemDetailPageHelper, creates the entry
 * adapter, asks the subclass to fill the hero image and attaches the adapter. Page parameters are
 * derived from the route's page summary key, so pageRoute must be set before they are requested.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import android.view.View;

import axis.android.sdk.app.templates.page.DetailBaseFragment;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.pageentry.PageEntryFactory;
import axis.android.sdk.app.templates.pageentry.base.adapter.BasePageEntryAdapter;
import axis.android.sdk.client.page.PageParams;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.service.model.Page;

public abstract class PageDetailBaseFragment extends DetailBaseFragment {

    /**
     * Set only in onPopulate, and stays null when the offline branch returns early.
     */
    protected ItemDetailPageHelper itemDetailPageHelper;

    @Override
    protected void onPrePopulate() {
        super.onPrePopulate();
        getPageProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPopulate(Page result) {
        super.onPopulate(result);

        // While offline, only the MOVIE_DETAIL template goes on to render; every other template
        // shows the offline view and hides the list instead.
        if (!providePageViewModel().isOnline() && !result.getTemplate().equals(PageTemplate.MOVIE_DETAIL.toString())) {
            UiUtils.setViewVisibility(getOfflineView(), View.VISIBLE);
            UiUtils.setViewVisibility(getRecyclerView(), View.INVISIBLE);
            getPageProgressBar().setVisibility(View.GONE);
            return;
        }

        getPageProgressBar().setVisibility(View.GONE);
        // Built before populateHeroImage so the helper already exists when that hook runs.
        itemDetailPageHelper = new ItemDetailPageHelper(result);
        BasePageEntryAdapter pageEntryAdapter = new BasePageEntryAdapter(result, this, new PageEntryFactory(this, contentActions, providePageViewModel().pccwDownloadAction, analyticsService));

        populateHeroImage();

        getRecyclerView().setAdapter(pageEntryAdapter);
    }

    @Override
    protected PageParams getPageParams() {
        if (pageRoute != null) {
            // Extends the base parameters with the key of the routed page's summary.
            return ItemDetailPageHelper.getItemDetailPageParams(super.getPageParams(), pageRoute.getPageSummary().getKey());
        } else {
            throw new IllegalStateException("PageRoute can not be null");
        }
    }

    protected abstract void setupHeroImage();

    protected abstract void populateHeroImage();

    protected abstract boolean isHeroComponentAvailable();

    @Override
    protected boolean isDynamicPage() {
        return true;
    }

}
