package axis.android.sdk.app.templates.pageentry.base.viewmodels;

import androidx.annotation.NonNull;

import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

/**
 * Base view model for page entries that hold a single {@link ItemSummary}.
 */
public abstract class BaseItemEntryViewModel extends BasePageEntryViewModel {

    private ItemSummary item;

    /**
     * An entry without an item fails construction, so getItem stays non-null until setItem
     * replaces it.
     */
    public BaseItemEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry) {
        super(page, pageEntry);
        item = pageEntry.getItem();
        if (item == null) {
            throw new IllegalStateException("ItemSummery should not be null");
        }
    }

    /**
     * Retrieves the item summary for an individual page entry.
     *
     * @return {@link ItemSummary}
     */
    public ItemSummary getItem() {
        return item;
    }

    public void setItem(ItemSummary item) {
        this.item = item;
    }
}
