/*
 * Serves one carousel fragment per item of an ItemList to a fragment pager. Each fragment is built
 * by HeroCarouselFragmentFactory from the page entry template, the shared ListItemConfigHelper and
 * ItemActions. Every pager position goes through getItemPosition(int) before it reaches the list
 * or the base instantiate and destroy calls. When the pager asks where an existing fragment
 * belongs, that fragment is first refreshed with the current list item that has its id.
 */
package axis.android.sdk.app.templates.pageentry.hero.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.adapter.BaseHeroCarouselAdapter;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseCarouselItemFragment;
import axis.android.sdk.app.templates.pageentry.hero.fragment.HeroCarouselFragmentFactory;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.common.util.FragmentUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;

/**
 * HeroCarouselAdapter provides itemList of carousel fragments
 */

public class HeroCarouselAdapter extends BaseHeroCarouselAdapter {
    /**
     * Infinite scrolling needs strictly more items than this. With scrolling enabled, 4 items turn
     * it on and 3 do not.
     */
    private static final int MIN_PAGE_LIMIT_FOR_INFINITE_SCROLL = 3;
    private final HeroCarouselFragmentFactory carouselFactory;
    private final PageEntryTemplate entryTemplate;
    private final ItemActions itemActions;
    private final boolean isInfiniteScrollEnabled;
    public static final String TAG = HeroCarouselAdapter.class.getSimpleName();

    /**
     * class constructor
     *
     * @param fragmentManager parent fragment manager
     * @param itemList        item list
     */
    public HeroCarouselAdapter(FragmentManager fragmentManager,
                               ItemList itemList,
                               ListItemConfigHelper listItemConfigHelper,
                               PageEntryTemplate entryTemplate,
                               ItemActions itemActions,
                               boolean isInfiniteScrollEnabled) {
        super(fragmentManager, itemList, listItemConfigHelper);
        this.entryTemplate = entryTemplate;
        this.carouselFactory = new HeroCarouselFragmentFactory();
        this.itemActions = itemActions;
        this.isInfiniteScrollEnabled = isInfiniteScrollEnabled;
    }

    /**
     * The pager index is mapped to an item index first. The factory then creates a new fragment
     * and, as a side effect, registers the item in the shared item model.
     */
    @Override
    public Fragment getItem(int index) {
        return carouselFactory.getFragment(entryTemplate, itemList.getItems().get(getItemPosition(index)), listItemConfigHelper, itemActions);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Instantiate and destroy both pass the mapped index to the base class, so a pager
        // position resolves to the same index in either call.
        return super.instantiateItem(collection, getItemPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        super.destroyItem(collection, getItemPosition(position), object);
    }

    @Override
    public boolean isInfiniteScroll() {
        // Both conditions must hold, so a false flag keeps scrolling finite whatever the list
        // size.
        return isInfiniteScrollEnabled && itemList.getSize() > MIN_PAGE_LIMIT_FOR_INFINITE_SCROLL;
    }

    /**
     * Each carousel fragment passed in is refreshed with the list's item of its own id. Other
     * objects fall straight through to the base result.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof BaseCarouselItemFragment) {
            BaseCarouselItemFragment fragment = (BaseCarouselItemFragment) object;
            String itemId = FragmentUtils.getStringArg(fragment, BaseCarouselItemFragment.ARG_LIST_ITEM_ID);
            // Linear scan by id. When ids repeat, only the first matching item refreshes the
            // fragment, and a fragment whose id is no longer in the list is left unchanged.
            for (ItemSummary item : itemList.getItems()) {
                if (StringUtils.isEqual(item.getId(), itemId)) {
                    fragment.refreshFragment(item);
                    break;
                }
            }
        }
        // Every object gets the base class result, so the refresh above never changes the position
        // that is reported.
        return super.getItemPosition(object);
    }
}
