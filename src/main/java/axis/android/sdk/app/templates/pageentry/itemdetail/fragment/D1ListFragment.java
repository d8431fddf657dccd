/*
 * Season list variant that arranges episodes in a vertical grid, one column on phones and two on
 * tablets. It uses the D1 row layout and the shared season fragment layout.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import axis.android.sdk.app.R;
import axis.android.sdk.client.util.UiUtils;

public class D1ListFragment extends BaseSeasonListFragment {

    private static final int COUNT_GRID_SPAN_MOBILE = 1;
    private static final int COUNT_GRID_SPAN_COUNT_TABLET = 2;

    public static D1ListFragment newInstance() {
        return new D1ListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Delegates entirely to getContainerLayout, which inflates on the first call and returns
        // the cached root afterwards.
        return getContainerLayout(inflater, container);
    }

    @Override
    protected View getContainerLayout(LayoutInflater inflater, ViewGroup container) {
        View view = super.getContainerLayout(inflater, container);

        // Built with one span, then widened to two when UiUtils reports a tablet; for example,
        // four episodes become two rows of two on a tablet. A new layout manager is set on every
        // call, even when the root view is reused.
        GridLayoutManager episodeListViewLayoutManager = new GridLayoutManager(getContext(), COUNT_GRID_SPAN_MOBILE,
                GridLayoutManager.VERTICAL, false);
        episodeListViewLayoutManager.setInitialPrefetchItemCount(COUNT_PREFETCH_ITEM);

        if (UiUtils.isTablet(getContext())) {
            episodeListViewLayoutManager.setSpanCount(COUNT_GRID_SPAN_COUNT_TABLET);
        }
        episodeListView.setLayoutManager(episodeListViewLayoutManager);
        return view;
    }

    @Override
    public int getEpisodeItemLayout() {
        return R.layout.d1_list_row_item;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.season_item_fragment;
    }

    @Override
    public int getListItemColumnCount() {
        // Returns the resource id of the column count, which the base class passes to
        // ListEpisodeItemAdapter; the grid span is set separately above.
        return R.integer.d1_column_count;
    }

}
