/*
 * Season list variant that shows episodes in a vertical linear list, using a thumbnail row layout
 * when the view model reports episode images. It replaces the base adapter with a
 * D2ListItemAdapter. Once that adapter is attached, it subscribes to the view model's
 * episode-refresh and entitlement-refresh relays. After each subscription it tells the view model
 * to start producing that kind of update, so every emission redraws the list.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.itemdetail.adapter.D2ListItemAdapter;

public class D2ListFragment extends BaseSeasonListFragment {

    /**
     * Kept as a field so the refresh handlers can push new episodes and redraw; replaced each time
     * populateRecycler runs.
     */
    private D2ListItemAdapter listEpisodeItemAdapter;

    public static D2ListFragment newInstance() {
        return new D2ListFragment();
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

        LinearLayoutManager episodeListViewLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        episodeListViewLayoutManager.setInitialPrefetchItemCount(COUNT_PREFETCH_ITEM);
        episodeListView.setLayoutManager(episodeListViewLayoutManager);
        return view;
    }

    @Override
    protected void populateRecycler() {
        listEpisodeItemAdapter = new D2ListItemAdapter(this, getEpisodeItemLayout(),
                getListItemColumnCount(), seasonItemViewModel);
        episodeListView.setAdapter(listEpisodeItemAdapter);
        // Both subscriptions are made only after the adapter exists, because their handlers act on
        // it.
        subscribeToRefreshRowsUpdates();
        subscribeToPopulateProfileAction();
    }

    @Override
    public int getEpisodeItemLayout() {
        // Decided on every call from the view model, so the row layout reflects whether episode
        // images are available when the list is populated.
        return seasonItemViewModel.isEpisodeImagesAvailable() ?
                R.layout.d2_thumbnail_list_row_item : R.layout.d2_list_row_item;
    }

    private void subscribeToRefreshRowsUpdates() {
        if (listEpisodeItemAdapter != null) {
            // The relay subscription comes before subscribeRefreshRowsUpdates(), so updates that
            // call triggers are observed. Each update copies the view model's current episodes
            // into the adapter and redraws every row.
            disposables.add(seasonItemViewModel.getRefreshEpisodeRelay()
                    .subscribe(update -> {
                        listEpisodeItemAdapter.setEpisodes(seasonItemViewModel.getEpisodes());
                        listEpisodeItemAdapter.notifyDataSetChanged();
                    }));
            seasonItemViewModel.subscribeRefreshRowsUpdates();
        }
    }

    private void subscribeToPopulateProfileAction() {
        if (listEpisodeItemAdapter != null) {
            // Entitlement updates only redraw the rows, leaving the adapter's episode list
            // unchanged.
            disposables.add(seasonItemViewModel.getRefreshEntitlementsRelay()
                    .subscribe(update -> {
                        if (listEpisodeItemAdapter != null) {
                            listEpisodeItemAdapter.notifyDataSetChanged();
                        }
                    }));

            // Called after subscribing so the first entitlement refresh is observed.
            seasonItemViewModel.subscribeRefreshEntitlements();
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.season_item_fragment;
    }

    @Override
    public int getListItemColumnCount() {
        return R.integer.d2_column_count;
    }
}
