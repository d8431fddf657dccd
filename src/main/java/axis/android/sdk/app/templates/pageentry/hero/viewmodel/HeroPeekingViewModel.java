/*
 * Narrows the items of a peeking hero list by reserving a padding on each side, sized from the
 * screen width, and exposes the page margin dimension.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewmodel;

import android.content.Context;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.util.UiUtils;

public class HeroPeekingViewModel {

    private static final double MARGIN_PERCENT = 0.06;
    private final ListEntryViewModel listEntryViewModel;

    public HeroPeekingViewModel(ListEntryViewModel listEntryViewModel) {
        this.listEntryViewModel = listEntryViewModel;
    }

    /**
     * Not idempotent: the stored width is shrunk and written back, so each call removes two more
     * paddings. For example, a width of 1000 on a 1080-pixel screen gives a padding of 64 and a
     * result of 872.
     */
    public int updateItemWidth(Context context) {
        int listItemWidth = listEntryViewModel.getListItemWidth() - getPadding(context) * 2;
        listEntryViewModel.setListItemWidth(listItemWidth);
        return listItemWidth;
    }

    public int getActualListSize() {
        return listEntryViewModel.getActualListSize();
    }

    /**
     * Six percent of the screen width, truncated: 1080 gives 64.8, returned as 64.
     */
    public int getPadding(Context context) {
        return (int) (UiUtils.getScreenWidth(context) * MARGIN_PERCENT);
    }

    public int getPageMargin(Context context) {
        return (int) UiUtils.getDimensionRes(context, R.dimen.h2_page_margin);
    }

    public ListEntryViewModel getListEntryViewModel() {
        return listEntryViewModel;
    }
}
