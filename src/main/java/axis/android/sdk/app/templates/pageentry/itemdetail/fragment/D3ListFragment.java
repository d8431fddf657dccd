/*
 * Season list variant that shows episodes in a single horizontally scrolling row, using the D3 row
 * layout and the shared season fragment layout.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import axis.android.sdk.app.R;

public class D3ListFragment extends BaseSeasonListFragment {

    public static D3ListFragment newInstance() {
        return new D3ListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return getContainerLayout(inflater, container);
    }

    @Override
    protected View getContainerLayout(LayoutInflater inflater, ViewGroup container) {
        View view = super.getContainerLayout(inflater, container);

        // Horizontal and not reversed. As in the other variants, a new layout manager with the
        // shared prefetch count is set each time getContainerLayout runs.
        LinearLayoutManager episodeListViewLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        episodeListViewLayoutManager.setInitialPrefetchItemCount(COUNT_PREFETCH_ITEM);
        episodeListView.setLayoutManager(episodeListViewLayoutManager);
        return view;
    }

    @Override
    public int getEpisodeItemLayout() {
        return R.layout.d3_list_row_item;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.season_item_fragment;
    }

    @Override
    public int getListItemColumnCount() {
        // Resource id of the D3 column count, which the base class hands to the adapter.
        return R.integer.d3_column_count;
    }
}
