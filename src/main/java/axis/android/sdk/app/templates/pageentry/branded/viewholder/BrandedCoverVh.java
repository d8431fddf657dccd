/*
 * Binds a list row in the branded cover layout. Its view model adds a header entry to the item
 * list before the base holder fills the row.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.view.View;

import androidx.annotation.LayoutRes;

import axis.android.sdk.app.templates.pageentry.branded.viewmodel.BrandedCoverViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;

/**
 * View holder class for branded cover layout
 */

public class BrandedCoverVh extends ListEntryViewHolder {
    private final BrandedCoverViewModel brandedCoverViewModel;

    public BrandedCoverVh(View itemView, BrandedCoverViewModel brandedCoverViewModel, @LayoutRes int layoutRes) {
        super(itemView, brandedCoverViewModel.getListEntryViewModel(), layoutRes);
        this.brandedCoverViewModel = brandedCoverViewModel;
    }

    /**
     * The header is added before super.populate so that the base population already sees it in the
     * item list.
     */
    @Override
    public void populate() {
        this.brandedCoverViewModel.addHeaderToItemList();
        super.populate();
    }
}
