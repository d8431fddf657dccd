/*
 * Episode adapter for the D2 template that differs from its parent only in the holder it creates.
 * It builds a D2ItemViewHolder and gives it the same inflated layout, the precomputed item width
 * and the season view model. Item counting and binding are inherited, so the D2 holder is bound as
 * a ListItemEpisodeViewHolder.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D2ItemViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.ListItemEpisodeViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;

public class D2ListItemAdapter extends ListEpisodeItemAdapter {

    public D2ListItemAdapter(@NonNull Fragment fragment, @LayoutRes int episodeListItemLayout, @IntegerRes int itemColumnCount, @NonNull SeasonItemViewModel episode) {
        super(fragment, episodeListItemLayout, itemColumnCount, episode);
    }

    @Override
    public ListItemEpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(episodeListItemLayout, parent, false);
        return new D2ItemViewHolder(v, itemWidth, seasonItemViewModel);
    }
}
