/*
 * Builds a synthetic header item from the list's own images and link and places it first in the
 * shared item list. The header gets the id of STANDARD_WITH_HEADER, and addHeaderToItemList uses
 * that id to tell whether the list already starts with it.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.RowType;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemSummary;

import java.util.List;
import java.util.Map;

public class BrandedCoverViewModel {

    private final ListEntryViewModel listEntryViewModel;
    /**
     * Its string form serves both as the header's id and as the marker checked before insertion.
     */
    private final static RowType coverHeaderType = RowType.STANDARD_WITH_HEADER;

    public BrandedCoverViewModel(@NonNull ListEntryViewModel listEntryViewModel) {
        this.listEntryViewModel = listEntryViewModel;
    }

    /**
     * A custom link wins over the list path unless StringUtils.isNull reports it null. The item is
     * typed MOVIE and carries the image map returned for the list entry.
     */
    protected ItemSummary getHeaderItem() {

        String itemPath = StringUtils.isNull(getCustomLink()) ? getListPath() : getCustomLink();

        ItemSummary headerItem = new ItemSummary();
        headerItem.setPath(itemPath);
        headerItem.setImages(getItemListImages());
        headerItem.setId(coverHeaderType.toString());
        headerItem.setType(ItemSummary.TypeEnum.MOVIE);

        return headerItem;

    }

    private Map<String, String> getItemListImages() {
        return listEntryViewModel.getItemListImages();
    }

    private String getListPath() {
        return listEntryViewModel.getListPath();
    }

    private String getCustomLink() {
        return listEntryViewModel.getCustomLink();
    }

    /**
     * Changes the shared list in place and inserts only when the first id differs, so repeated
     * calls add a single header. An empty list gets the header as well.
     */
    public void addHeaderToItemList() {
        if (getItems().isEmpty() || !StringUtils.isEqual(getItems().get(0).getId(), coverHeaderType.toString())) {
            getItems().add(0, getHeaderItem());
        }
    }

    private List<ItemSummary> getItems() {
        return listEntryViewModel.getItems();
    }

    public ListEntryViewModel getListEntryViewModel() {
        return listEntryViewModel;
    }
}
