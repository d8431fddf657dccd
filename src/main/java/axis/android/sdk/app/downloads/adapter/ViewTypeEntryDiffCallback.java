/*
 * Tells DiffUtil which rows of the old and new downloads lists match and whether a matched row has
 * changed, so the adapter rebinds only the changed rows.
 */
package axis.android.sdk.app.downloads.adapter;

import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diff of two downloads lists. A row keeps its identity through its index (set once by the view
 * model for the whole list) and its view type.
 */
public class ViewTypeEntryDiffCallback extends DiffUtil.Callback {

    private final List<ViewTypeEntry> oldList;
    private final List<ViewTypeEntry> newList;

    public ViewTypeEntryDiffCallback(List<ViewTypeEntry> oldList, List<ViewTypeEntry> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ViewTypeEntry oldEntry = oldList.get(oldItemPosition);
        ViewTypeEntry newEntry = newList.get(newItemPosition);
        // Two rows with the same index but different view types count as different rows, so
        // DiffUtil treats them as a removal plus an insertion.
        return oldEntry.getIndex() == newEntry.getIndex()
                && oldEntry.getViewType() == newEntry.getViewType();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ViewTypeEntry oldEntry = oldList.get(oldItemPosition);
        ViewTypeEntry newEntry = newList.get(newItemPosition);
        // Season number, media meta, download entity and profile are compared with ==. Unless they
        // are primitives, they match only when they are the same object, so a new but equal object
        // counts as changed and the row is rebound. Show path and expired information are compared
        // with null-safe equals.
        return oldEntry.getSeasonNumber() == newEntry.getSeasonNumber()
                && oldEntry.getPlaybackMediaMeta() == newEntry.getPlaybackMediaMeta()
                && oldEntry.getDownloadEntity() == newEntry.getDownloadEntity()
                && oldEntry.getUserProfile() == newEntry.getUserProfile()
                && ObjectsCompat.equals(oldEntry.getShowPath(), newEntry.getShowPath())
                && ObjectsCompat.equals(oldEntry.getExpiredInformation(), newEntry.getExpiredInformation());
    }
}
