package axis.android.sdk.app.templates.pageentry.base.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.ui.widget.CustomFragmentPagerAdapter;
import axis.android.sdk.service.model.ItemList;

/**
 * Adapter class for hero carousel ( ie. view pager )
 */

public abstract class BaseHeroCarouselAdapter extends CustomFragmentPagerAdapter {

    private static final int DEFAULT_COEFFICIENT = 21;

    public static final String TAG = BaseHeroCarouselAdapter.class.getSimpleName();

    protected ItemList itemList;

    protected final ListItemConfigHelper listItemConfigHelper;

    public BaseHeroCarouselAdapter(FragmentManager fm, ItemList itemList, @NonNull ListItemConfigHelper listItemConfigHelper ) {
        super(fm);
        this.itemList   = itemList;
        this.listItemConfigHelper = listItemConfigHelper;
    }

    @Override
    public int getCount() {
        // With infinite scroll the pager reports a multiple of the real item count so it can be
        // swiped far past either end; otherwise there is one page per item.
        return isInfiniteScroll() ? getCalculatePageCount() : getCountOfVisual();
    }

    /**
     * Get item position
     *
     * @param position index of item
     * @return item position
     */
    protected int getItemPosition(int position) {
        return isInfiniteScroll() ? getCalculatedPagePosition(position) : position;
    }

    /**
     * Get item position calculated
     *
     * @param position index of item
     * @return item position calculated
     */
    private int getCalculatedPagePosition(int position) {
        // Folds a virtual page back onto a real item. With 5 items, page 12 maps to item 2.
        return (position >= getCountOfVisual() ? (position % getCountOfVisual()) : position);
    }

    /**
     * Get page count for infinite scroll
     *
     * @return page count, capped at Integer.MAX_VALUE
     */
    protected int getCalculatePageCount() {
        // Long arithmetic keeps the product from overflowing before the cap. With 5 items and a
        // coefficient of 21 there are 105 pages. Zero or one item is not multiplied, so a single
        // item does not repeat.
        long result = (getCountOfVisual() > 1) ? (long) getCountOfVisual() * DEFAULT_COEFFICIENT : getCountOfVisual();
        if (result > Integer.MAX_VALUE) {
            result = Integer.MAX_VALUE;
        }

        return (int) result;
    }

    /**
     * Get Id of item
     *
     * @param position index of item
     * @return id of the item
     */
    @Override
    public String getItemId(int position) {
        // Indexes the list directly, so the position must be a real item index, not a virtual
        // page.
        return itemList.getItems().get(position).getId();
    }

    /**
     * Count of visual
     *
     * @return count of visual
     */
    public int getCountOfVisual() {
        // Returns 0 when the list or its items are null.
        return  (itemList != null) && (itemList.getItems() != null) ? itemList.getItems().size() : 0;
    }

    /**
     *Get default position
     *
     * @return default position
     */
    public int getDefaultPosition() {
        // Starts in the middle of the virtual range on a copy of the first item. With 5 items, 21
        // / 2 = 10 (integer division), and 10 * 5 = page 50, which maps to item 0.
        return isInfiniteScroll() ? getCoefficient() / 2 * getCountOfVisual() : 0;
    }

    /**
     * Update item list
     *
     * @param itemList new item list
     */
    public void setItemList(ItemList itemList) {
        // Only swaps the reference; the pager is not notified.
        this.itemList = itemList;
    }

    /**
     * Get coefficient
     *
     * @return coefficient for counting
     */
    protected int getCoefficient() {
        return DEFAULT_COEFFICIENT;
    }

    /**
     * Is infinite scroll
     *
     * @return true if view pager infinite scroll
     */
    public boolean isInfiniteScroll() {
        // Off by default; subclasses override this to turn on the virtual page range.
        return false;
    }
}
