/*
 * Adapts a season's episodes to a RecyclerView. The item count comes from the episode list read
 * from the season view model at construction, which setEpisodes can replace. Each row, however, is
 * bound to the matching entry of the view model's episode view models, so the two lists must keep
 * the same length. Item width is computed once in the constructor from grid resources and handed
 * to every holder.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.ListItemEpisodeViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.service.model.ItemSummary;

import java.util.List;

public class ListEpisodeItemAdapter extends RecyclerView.Adapter<ListItemEpisodeViewHolder> {

    protected final @LayoutRes
    int episodeListItemLayout;
    /**
     * An integer resource id, not a count; getItemWidth resolves it into the column span.
     */
    @IntegerRes
    private final int itemColumnCount;
    private List<ItemSummary> episodes;
    protected SeasonItemViewModel seasonItemViewModel;
    protected final Fragment fragment;
    protected final int itemWidth;

    public ListEpisodeItemAdapter(@NonNull Fragment fragment, @LayoutRes int episodeListItemLayout, @IntegerRes int itemColumnCount, @NonNull SeasonItemViewModel episode) {
        this.seasonItemViewModel = episode;
        this.episodeListItemLayout = episodeListItemLayout;
        this.itemColumnCount = itemColumnCount;
        this.fragment = fragment;
        this.episodes = episode.getEpisodes();
        // Calls an overridable method from the constructor, so a subclass override runs before
        // that subclass's own fields are assigned. It reads fragment.getContext() once, at this
        // point.
        this.itemWidth = getItemWidth(fragment.getContext());

    }

    @Override
    public ListItemEpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(episodeListItemLayout, parent, false);
        return new ListItemEpisodeViewHolder(v, itemWidth, seasonItemViewModel);
    }

    @Override
    public void onBindViewHolder(ListItemEpisodeViewHolder holder, final int position) {
        // The fragment is bound before the episode on every bind, because holders are recycled
        // across positions.
        holder.bindPageEntry(fragment);
        holder.bindLayout(seasonItemViewModel.getEpisodeViewModels().get(position));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public List<ItemSummary> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<ItemSummary> episodes) {
        this.episodes = episodes;
    }

    /**
     * Delegates to UiUtils with the grid offset margin, the grid column count, the gutter size and
     * this list's resolved column span; the width arithmetic itself lives in UiUtils.
     */
    protected int getItemWidth(Context context) {
        int itemWidth = UiUtils.getCalculatedItemWidth(context,
                R.dimen.margin_grid_offset,
                R.integer.num_of_grid_columns,
                R.dimen.size_grid_gutter,
                UiUtils.getIntegerRes(context, itemColumnCount));
        return itemWidth;
    }
}
