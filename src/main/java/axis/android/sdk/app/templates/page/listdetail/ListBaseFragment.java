/*
 * Abstract list-detail fragment that, once a page is loaded, builds the page-entry adapter, lets
 * the subclass fill the hero image and attaches the adapter to listView. The adapter also serves
 * as the hard-refresh flag: while it is null a refresh counts as hard and createAdapter builds
 * one, and afterwards the existing adapter is kept.
 */
package axis.android.sdk.app.templates.page.listdetail;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.page.DetailBaseFragment;
import axis.android.sdk.app.templates.pageentry.PageEntryFactory;
import axis.android.sdk.app.templates.pageentry.base.adapter.BasePageEntryAdapter;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

public abstract class ListBaseFragment extends DetailBaseFragment {

    /**
     * Must be assigned by the subclass before onPopulate, since setAdapter is called on it there.
     */
    protected RecyclerView listView;
    protected BasePageEntryAdapter pageEntryAdapter;

    protected abstract void setupHeroImage();

    protected abstract void populateHeroImage();

    @Override
    protected void onPopulate(Page result) {
        super.onPopulate(result);

        createAdapter();
        populateHeroImage();
        listView.setAdapter(pageEntryAdapter);
    }

    @Override
    protected boolean isHardRefresh() {
        // Example: on the first populate the adapter is null, so this returns true and
        // createAdapter builds it; later populates return false and reuse it.
        return pageEntryAdapter == null;
    }

    protected void createAdapter() {
        if (isHardRefresh()) {
            pageEntryAdapter = new BasePageEntryAdapter(getPage(), this, new PageEntryFactory(this, contentActions, providePageViewModel().pccwDownloadAction, analyticsService));
        }
    }

    /**
     * Colours are taken from the current page, so this needs getPage() to be set.
     */
    protected Map<String, ThemeColor> getPageThemeColorMap() {
        return ThemeColorUtils.getPageThemeColor(getPage());
    }

    @Override
    protected boolean isDynamicPage() {
        return true;
    }
}
