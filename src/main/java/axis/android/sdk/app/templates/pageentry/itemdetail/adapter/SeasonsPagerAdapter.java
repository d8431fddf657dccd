package axis.android.sdk.app.templates.pageentry.itemdetail.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.adapter.BaseSeasonItemAdapter;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.SeasonFragmentFactory;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.widget.CustomViewPager;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;

/**
 * Pager adapter showing one fragment per season.
 */
public class SeasonsPagerAdapter extends BaseSeasonItemAdapter {

    private final PageEntryTemplate entryTemplate;
    private final SeasonFragmentFactory fragmentFactory;
    /**
     * Starts at -1 so the first call with any valid position counts as a change.
     */
    private int currentPosition = -1;
    private final String seasonSelectorTitlePrefix;
    private final ItemList episodes;
    private final ListActions listActions;
    private final String pagePath;

    /**
     * Instantiates a new Season pager adapter.
     *
     * @param fm                        the fragment manager
     * @param seasons                   the list of seasons
     * @param episodes                  the list of episodes
     * @param seasonSelectorTitlePrefix the prefix used for the season page titles
     * @param properties                the page entry properties
     * @param entryTemplate             the entry template.
     * @param listActions               the list actions passed to the season fragments
     * @param pagePath                  the path of the current page
     */
    public SeasonsPagerAdapter(FragmentManager fm, ItemList seasons, ItemList episodes, String seasonSelectorTitlePrefix, PageEntryProperties properties, PageEntryTemplate entryTemplate, ListActions listActions, String pagePath) {
        super(fm, seasons, properties);
        this.entryTemplate = entryTemplate;
        fragmentFactory = new SeasonFragmentFactory();
        this.seasonSelectorTitlePrefix = seasonSelectorTitlePrefix;
        this.episodes = episodes;
        this.listActions = listActions;
        this.pagePath = pagePath;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built per position. All seasons share the same episode list,
        // properties, actions and page path.
        return fragmentFactory.getFragment(entryTemplate,
                seasonList.getItems().get(position), episodes, properties, listActions, pagePath);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is built from the season number and the configured prefix, not from the
        // season's own title.
        return StringUtils.formatWithInt(seasonList.getItems().get(position).getSeasonNumber(),
                seasonSelectorTitlePrefix, true);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Only a CustomViewPager is told about the current page; other containers get the
        // superclass behaviour only.
        if (container instanceof CustomViewPager) {
            if (position != currentPosition) {
                Fragment fragment = (Fragment) object;
                CustomViewPager viewPager = (CustomViewPager) container;
                // The position is recorded only once the fragment has a view. If the view is not
                // created yet, a later call for the same position tries again instead of being
                // skipped.
                if (fragment != null && fragment.getView() != null) {
                    currentPosition = position;
                    viewPager.setCurrentView(fragment.getView());
                }
            }
        }
    }
}
