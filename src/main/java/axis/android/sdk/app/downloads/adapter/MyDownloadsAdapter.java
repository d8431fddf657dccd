/*
 * Displays the downloads list as a RecyclerView of ViewTypeEntry rows taken from
 * MyDownloadsViewModel when the adapter is built: profile headers, season headers, playback rows
 * and more-episodes links. getItemViewType maps each entry to one of four integer types,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder picks what to
 * bind by holder class. removeItemById finds a row and the season header above it.
 * rebuildAndUpdate then builds a filtered list, applies it through DiffUtil, and publishes
 * LIST_CLEARED on the view model's status relay when no playback rows remain.
 */
package axis.android.sdk.app.downloads.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.viewholder.MoreEpisodesViewHolder;
import axis.android.sdk.app.downloads.viewholder.MyDownloadsViewHolder;
import axis.android.sdk.app.downloads.viewholder.PlaybackMediaItemViewHolder;
import axis.android.sdk.app.downloads.viewholder.ProfileHeaderViewHolder;
import axis.android.sdk.app.downloads.viewholder.SeasonHeaderViewHolder;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsRowViewModel;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.downloads.db.entity.UserProfile;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyDownloadsAdapter extends RecyclerView.Adapter<MyDownloadsViewHolder> {

    /**
     * Integer keys returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct.
     */
    private final static int VIEW_TYPE_PROFILE_HEADER = 0;
    private final static int VIEW_TYPE_ITEM = 1;
    private final static int VIEW_TYPE_SEASON_HEADER = 2;
    private static final int VIEW_TYPE_MORE_EPISODES = 3;

    private final MyDownloadsViewModel myDownloadsViewModel;
    private final CompositeDisposable compositeDisposable;
    private final PageActions pageActions;

    /**
     * Adapter positions index this list directly, and processDiffUpdate clears and refills this
     * same list object rather than replacing it.
     */
    private List<ViewTypeEntry> mediaMeta;

    public MyDownloadsAdapter(CompositeDisposable compositeDisposable,
                              MyDownloadsViewModel myDownloadsViewModel, PageActions pageActions) {
        this.myDownloadsViewModel = myDownloadsViewModel;
        this.mediaMeta = myDownloadsViewModel.getViewTypeEntries();
        this.compositeDisposable = compositeDisposable;
        this.pageActions = pageActions;
    }

    @NonNull
    @Override
    public MyDownloadsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any viewType other than the profile, season or more-episodes constants, VIEW_TYPE_ITEM
        // included, falls through to the playback row layout.
        if (viewType == VIEW_TYPE_PROFILE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_downloads_profile_header, parent, false);

            return new ProfileHeaderViewHolder(itemView);

        } else if (viewType == VIEW_TYPE_SEASON_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_downloads_season_header, parent, false);
            return new SeasonHeaderViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_MORE_EPISODES) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_downloads_more_episodes, parent, false);
            return new MoreEpisodesViewHolder(itemView, compositeDisposable, myDownloadsViewModel.getContentActions());
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_downloads_row, parent, false);

            // Each playback holder gets its own row view model, built with this adapter and the
            // content and download actions from the shared view model.
            return new PlaybackMediaItemViewHolder(itemView, compositeDisposable,
                    new MyDownloadsRowViewModel(myDownloadsViewModel, this, myDownloadsViewModel.getContentActions(),
                            myDownloadsViewModel.getDownloadActions()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyDownloadsViewHolder holder, int position) {
        // Dispatch is by holder class, so each branch must match a holder type that
        // onCreateViewHolder creates for that position's view type.
        if (holder instanceof ProfileHeaderViewHolder) {
            UserProfile userProfile = mediaMeta.get(position).getUserProfile();
            ((ProfileHeaderViewHolder) holder).bind(userProfile);

        } else if (holder instanceof PlaybackMediaItemViewHolder) {
            bindDownloadItem((PlaybackMediaItemViewHolder) holder, mediaMeta.get(position));
        } else if (holder instanceof SeasonHeaderViewHolder) {
            SeasonHeaderViewHolder seasonHeaderViewHolder = ((SeasonHeaderViewHolder) holder);
            // The localized template receives the entry's season number, so for season 2 the
            // template's placeholder is filled with 2.
            String seasonLabel = String.format(seasonHeaderViewHolder.itemView.getResources().getString(R.string.dn_season_header), mediaMeta.get(position).getSeasonNumber());
            seasonHeaderViewHolder.bind(seasonLabel);
        } else if (holder instanceof MoreEpisodesViewHolder) {
            ((MoreEpisodesViewHolder) holder).bind(pageActions, mediaMeta.get(position).getShowPath());
        }
    }

    public void onError(Throwable throwable) {
        AxisLogger.instance().e("error occurred while rendering downloads", throwable);
    }

    /**
     * Removes the playback row whose custom id equals itemId, and drops its season header when no
     * other entry of that season remains; an unknown id changes nothing.
     */
    public void removeItemById(String itemId) {
        int targetItemPosition = -1;
        int headerPosition = -1;
        int selectedSeason = -1;
        boolean isPartOfTheSeason = false;
        // Scans in list order, and each season header seen overwrites headerPosition and
        // selectedSeason. At the match they describe the nearest header above the item, or stay -1
        // if none precedes it; the loop stops at the first match.
        for (ViewTypeEntry entry : mediaMeta) {
            if (entry.isSeason()) {
                headerPosition = entry.getIndex();
                selectedSeason = entry.getSeasonNumber();
            } else {
                // Profile headers and more-episodes links carry no playback meta, so the null
                // check skips them before the id comparison.
                if (entry.getPlaybackMediaMeta() != null && entry.getPlaybackMediaMeta().getCustomId().equals(itemId)) {
                    targetItemPosition = entry.getIndex();
                    break;
                }
            }
        }

        if (headerPosition > -1) {
            // Looks at every entry for a playback item with the same season number and a different
            // id. Deleting one of two season 2 episodes sets the flag; deleting the only one
            // leaves it false.
            for (ViewTypeEntry entry : mediaMeta) {
                if (entry.getPlaybackMediaMeta() != null && entry.getPlaybackMediaMeta().getSeasonNumber() == selectedSeason && !entry.getPlaybackMediaMeta().getCustomId().equals(itemId)) {
                    isPartOfTheSeason = true;
                }
            }
        }

        if (targetItemPosition > -1) {
            rebuildAndUpdate(targetItemPosition, headerPosition, isPartOfTheSeason);
        }
    }

    /**
     * Rows are matched by their stored index, not by list position. The header at headerPosition
     * is kept only when isPartOfTheSeason, and profile headers only if the view model still wants
     * them shown. Every other row is kept unless it is the target.
     */
    private void rebuildAndUpdate(int targetItemPosition, int headerPosition, boolean isPartOfTheSeason) {
        List<ViewTypeEntry> updatedList = new ArrayList<>();
        for (ViewTypeEntry entry : mediaMeta) {
            if (entry.getIndex() == headerPosition) {
                if (isPartOfTheSeason) {//add season entry if there are still items belonging to the season
                    updatedList.add(entry);
                }
            } else if (entry.getViewType() == ViewTypeEntry.ViewType.PROFILE_HEADER) {
                String profileId = entry.getUserProfile().getId();
                if (myDownloadsViewModel.shouldDisplayProfileHeaderForId(profileId)) {
                    updatedList.add(entry);
                }
            } else {
                if (entry.getIndex() != targetItemPosition) {
                    updatedList.add(entry);
                }

            }
        }
        processDiffUpdate(updatedList);
        // Runs on the new list after it is applied, so LIST_CLEARED fires once no SHOW, EPISODE or
        // MOVIE row is left, even if headers remain.
        if (!hasDownloadedItems(updatedList)) {
            myDownloadsViewModel.getStatusPublishRelay().accept(MyDownloadsViewModel.DownloadListStatus.LIST_CLEARED);
        }
    }


    @Override
    public int getItemCount() {
        return this.mediaMeta.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mediaMeta.get(position).isProfileEntry()) {
            return VIEW_TYPE_PROFILE_HEADER;
        } else if (mediaMeta.get(position).isSeason()) {
            return VIEW_TYPE_SEASON_HEADER;
        } else if (mediaMeta.get(position).getViewType() == ViewTypeEntry.ViewType.MORE_EPISODES) {
            return VIEW_TYPE_MORE_EPISODES;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    private void processDiffUpdate(List<ViewTypeEntry> updated) {
        // The diff must be computed while mediaMeta still holds the old rows; clearing first would
        // diff an empty list against the new one. Dispatching last means RecyclerView sees the new
        // contents and size when it handles the notifications.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ViewTypeEntryDiffCallback(mediaMeta, updated));
        mediaMeta.clear();
        mediaMeta.addAll(updated);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * The parameter shadows the field, so this checks the list passed in, not the adapter's
     * current rows.
     */
    private boolean hasDownloadedItems(List<ViewTypeEntry> mediaMeta) {
        for (ViewTypeEntry entry : mediaMeta) {
            if (entry.isPlaybackItem()) {
                return true;
            }
        }
        return false;
    }

    private void bindDownloadItem(PlaybackMediaItemViewHolder holder, ViewTypeEntry entry) {
        holder.bind(entry);
        // Show rows are bound with the profile id read from their download entity, so that entity
        // and its user profile must be non-null; other playback rows get only the view model.
        if (entry.isShowEntry()) {
            holder.bindShow(myDownloadsViewModel, entry, entry.getDownloadEntity().getUserProfile().getId());
        } else {
            holder.bindViewModel(myDownloadsViewModel, entry);
        }
    }
}
