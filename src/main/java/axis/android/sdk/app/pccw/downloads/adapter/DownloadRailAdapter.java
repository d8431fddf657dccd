/*
 * RecyclerView adapter for a rail of completed downloads. It reads its list from the download
 * list-entry view model, shows at most 24 items, and builds a fresh DownloadItemViewModel on every
 * bind from the page, page entry, config helper and actions held by that view model. updateData
 * refetches the list, sorts it in natural order and redraws the whole rail.
 */
package axis.android.sdk.app.pccw.downloads.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.pccw.downloads.viewholder.DownloadItemViewHolder;
import axis.android.sdk.app.pccw.downloads.viewmodel.DownloadItemViewModel;
import axis.android.sdk.app.pccw.downloads.viewmodel.DownloadListEntryViewModel;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.downloads.db.entity.DownloadEntity;

import java.util.Collections;
import java.util.List;

public class DownloadRailAdapter extends RecyclerView.Adapter<DownloadItemViewHolder> {

    private final Fragment fragment;
    private DownloadListEntryViewModel downloadListEntryViewModel;
    private List<DownloadEntity> mediaMeta;
    private ListItemConfigHelper listItemConfigHelper;

    public DownloadRailAdapter(@NonNull Fragment fragment,
                               @NonNull ListItemConfigHelper listItemConfigHelper,
                               @NonNull DownloadListEntryViewModel downlaodListEntryViewModel) {
        this.fragment = fragment;
        this.downloadListEntryViewModel = downlaodListEntryViewModel;
        this.listItemConfigHelper = listItemConfigHelper;
        // The list is taken unsorted here; it is sorted only when updateData runs.
        this.mediaMeta = downlaodListEntryViewModel.getCompletedDownloadEntities();
    }

    @NonNull
    @Override
    public DownloadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.downlaod_rail_list_item, parent, false);
        return new DownloadItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadItemViewHolder holder, int position) {
        // The fragment is bound on every bind, ahead of the item data.
        holder.bindPageEntry(fragment);
        // A new item view model is built on each bind, so scrolling back to a row creates another
        // one.
        holder.bindData(new DownloadItemViewModel(downloadListEntryViewModel.getPage(),
                downloadListEntryViewModel.getPageEntry(),
                listItemConfigHelper, mediaMeta.get(position),
                downloadListEntryViewModel.getContentActions(), downloadListEntryViewModel.getPccwDownloadAction()));
    }

    @Override
    public int getItemCount() {
        // Caps the rail at 24 entries; for example, with 30 completed downloads only positions 0
        // to 23 are ever bound.
        return mediaMeta.size() <=24 ? mediaMeta.size(): 24;
    }

    public void updateData(){
        mediaMeta = downloadListEntryViewModel.getCompletedDownloadEntities();
        // Sorts in place the list returned by the view model, using DownloadEntity's natural
        // ordering.
        Collections.sort(mediaMeta);
        // With no diffing, every visible row is rebound after each update.
        notifyDataSetChanged();
    }
}
