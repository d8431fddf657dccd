/*
 * Base fragment for one season page. initialise passes the fragment's subscriptions and
 * disposables, along with four string arguments (row properties key, default episode list id,
 * season id and page path), to the injected SeasonItemViewModel. Subclasses supply the container
 * layout and populate, and can adjust how many lines the description shows.
 */
package axis.android.sdk.app.templates.pageentry.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.common.util.FragmentUtils;

import javax.inject.Inject;

/**
 * Base season item fragment.
 * Setting up properties
 */
public abstract class BaseSeasonItemFragment extends BaseFragment {

    public static final String ARG_ROW_PROPERTIES_KEY          = "row_properties_key";
    public static final String ARG_DEFAULT_EPISODE_LIST_ID            = "default_episode_list_id";
    public static final String ARG_ITEM_ID = "season_id";
    public static final String ARG_PAGE_PATH   = "page_path";

    @Inject
    protected SeasonItemViewModel seasonItemViewModel;
    protected View rootView;
    /**
     * The description shows three lines by default, and subclasses or callers change it through
     * the setter.
     */
    private int maxLinesDescription = 3;

    @Override
    protected void initialise() {
        super.initialise();

        // seasonItemViewModel must already be injected when initialise runs, or this call throws
        // NullPointerException.
        seasonItemViewModel.init(subscriptions, disposables, FragmentUtils.getStringArg(this, ARG_ROW_PROPERTIES_KEY),
                FragmentUtils.getStringArg(this, ARG_DEFAULT_EPISODE_LIST_ID),
                FragmentUtils.getStringArg(this, ARG_ITEM_ID),
                FragmentUtils.getStringArg(this, ARG_PAGE_PATH));
    }

    protected abstract View getContainerLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void populate();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The root view reference is dropped after the base class finishes its own destroy steps.
        this.rootView = null;
    }

    public int getMaxLinesDescription() {
        return maxLinesDescription;
    }

    public void setMaxLinesDescription(int maxLinesDescription) {
        this.maxLinesDescription = maxLinesDescription;
    }
}
