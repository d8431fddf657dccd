/*
 * Builds the view holder for a Pr1 entry. The injected ItemEntryVmFactory creates a
 * Pr1EntryViewModel from the page and entry, and the holder receives it with the pr1 layout.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ItemEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.item.viewholder.Pr1EntryViewHolder;
import axis.android.sdk.app.templates.pageentry.item.viewmodel.Pr1EntryViewModel;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class ItemEntryVhFactory {
    private final ItemEntryVmFactory vmFactory;

    public ItemEntryVhFactory(@NonNull ItemEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    /**
     * No template check is made here, so the caller must route only Pr1 entries to this method.
     */
    public BasePageEntryViewHolder createPr1EntryVh(@NonNull View containerView, Page page, PageEntry pageEntry) {
        Pr1EntryViewModel pr1EntryViewModel = vmFactory.getPr1EntryViewModel(page, pageEntry);
        return new Pr1EntryViewHolder(containerView, pr1EntryViewModel, R.layout.pr1_entry_view_holder);
    }
}
