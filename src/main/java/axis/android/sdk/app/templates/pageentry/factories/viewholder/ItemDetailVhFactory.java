/*
 * Builds view holders for item detail entries: a detail hero, a D10 row and a D9 row. Each method
 * asks the injected ItemDetailEntryVmFactory for the view model it needs and passes a fixed layout
 * resource. The hero method is the only one that looks at the page, rather than the entry, to
 * choose its holder.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ItemDetailEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D10ViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D9ViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.DhHeroViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.D9ViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.DhHeroViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;
import axis.android.sdk.app.templates.pageentry.sportevent.viewholder.SportEventHeroViewHolder;
import axis.android.sdk.app.templates.pageentry.sportevent.viewmodel.SportEventViewModel;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class ItemDetailVhFactory {
    private final ItemDetailEntryVmFactory vmFactory;

    public ItemDetailVhFactory(ItemDetailEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    public BasePageEntryViewHolder getDetailHeroVh(View containerView, Page page, PageEntry pageEntry) {
        // The choice rests on the page's template, not the entry's: a PROGRAM_DETAIL page gets the
        // sport event hero, and every other page gets the standard detail hero. The page must be
        // non-null, since its template is read here.
        if (PageTemplate.fromString(page.getTemplate()) == PageTemplate.PROGRAM_DETAIL) {
            //Sport event hero entry
            SportEventViewModel sportEventViewModel = vmFactory.getSportDetailEntryVm(page, pageEntry);
            // Both hero branches use the same dh_16_9_hero_layout; only the holder and view model
            // types differ.
            return new SportEventHeroViewHolder(containerView, sportEventViewModel, R.layout.dh_16_9_hero_layout);
        } else {
            DhHeroViewModel dhHeroViewModel = vmFactory.getDhHeroViewModel(page, pageEntry);
            return new DhHeroViewHolder(containerView, dhHeroViewModel, R.layout.dh_16_9_hero_layout);
        }
    }

    public BasePageEntryViewHolder getD10EntryVh(View containerView, Page page, PageEntry pageEntry) {
        ItemDetailViewModel itemDetailViewModel = vmFactory.getDetailEntryVm(page, pageEntry);
        return new D10ViewHolder(containerView, itemDetailViewModel, R.layout.d10_row_layout);
    }

    public BasePageEntryViewHolder getD9EntryVh(View containerView, Page page, PageEntry pageEntry) {
        ItemDetailViewModel itemDetailViewModel = vmFactory.getDetailEntryVm(page, pageEntry);
        // D9 wraps the same kind of ItemDetailViewModel that D10 uses directly.
        D9ViewModel d9ViewModel = new D9ViewModel(itemDetailViewModel);
        return new D9ViewHolder(containerView, d9ViewModel, R.layout.d9_row_layout);
    }
}
