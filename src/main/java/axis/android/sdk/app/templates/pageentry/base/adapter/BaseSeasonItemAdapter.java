/*
 * Pages through season items with a fragment pager: the page count is the size reported by
 * seasonList, and each page's id is the id of the season item at that position, while the
 * properties are kept for the subclasses that build the pages.
 */
package axis.android.sdk.app.templates.pageentry.base.adapter;

import androidx.fragment.app.FragmentManager;

import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.widget.CustomFragmentPagerAdapter;
import axis.android.sdk.service.model.ItemList;

/**
 * Class for season items adapter ( used in shows )
 */
public abstract class BaseSeasonItemAdapter extends CustomFragmentPagerAdapter {

    public static final String TAG = BaseSeasonItemAdapter.class.getSimpleName();

    protected final ItemList seasonList;
    protected final PageEntryProperties properties;

    public BaseSeasonItemAdapter(FragmentManager fm, ItemList seasonList, PageEntryProperties properties) {
        super(fm);
        this.seasonList = seasonList;
        this.properties = properties;
    }

    @Override
    public int getCount() {
        return seasonList.getSize();
    }

    @Override
    public String getItemId(int position) {
        // The position must be below the size of getItems(), since it indexes that list directly.
        return seasonList.getItems().get(position).getId();
    }
}
