/*
 * Builds view holders for rows backed by list-style view models. Most methods ask the injected
 * ListEntryVmFactory for a ListEntryViewModel, passing the view's context and a RowType, then wrap
 * it in a holder, mostly with list_entry_view_holder as the layout. The row type differs by
 * method: the caller chooses it for plain list rows, D4 and H7 use STANDARD, and the two Tx
 * holders use CUSTOM. D8 and D4 also take content actions from the factory to build item detail
 * view models directly.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.RowType;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.continuous.viewholder.CsViewHolder;
import axis.android.sdk.app.templates.pageentry.continuous.viewmodel.CsViewModel;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ListEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.H7ViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D8ViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.CreditsListEntryViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.Tx1ViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.Tx2ViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class ListVhFactory {
    private final ListEntryVmFactory vmFactory;

    public ListVhFactory(@NonNull ListEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    @NonNull
    public BasePageEntryViewHolder createListEntryVh(@NonNull View containerView, Page page, PageEntry pageEntry, RowType rowType, AnalyticsService analyticsService) {
        // The row type comes from the caller unchanged, so this one method serves any list row
        // that needs the plain ListEntryViewHolder.
        ListEntryViewModel listEntryViewModel = vmFactory.getListEntryVm(containerView.getContext(), page, pageEntry, rowType, analyticsService);
        return new ListEntryViewHolder(containerView, listEntryViewModel, R.layout.list_entry_view_holder);
    }

    @NonNull
    public BasePageEntryViewHolder createD8EntryVh(@NonNull View containerView, Page page, PageEntry pageEntry, AnalyticsService analyticsService) {
        // The credits view model is built here rather than through the vm factory; only the
        // content actions come from the factory.
        CreditsListEntryViewModel creditsListEntryViewModel = new CreditsListEntryViewModel(page, pageEntry, vmFactory.getContentActions(), analyticsService);

        // D8 takes two layouts: list_entry_view_holder for the row and d8_list_item as a second
        // layout resource.
        return new D8ViewHolder(containerView, creditsListEntryViewModel, R.layout.list_entry_view_holder, R.layout.d8_list_item);
    }

    public BasePageEntryViewHolder createD4EntryVh(@NonNull View containerView, Page item, PageEntry pageEntry, AnalyticsService analyticsService) {
        // The ItemDetailViewModel is not kept and exists only for the updatePageEntryWithTrailers
        // call. That call runs before the list view model is built from the same pageEntry, so
        // this order must be kept for any change it makes to pageEntry to be seen.
        new ItemDetailViewModel(item, pageEntry, vmFactory.getContentActions(), analyticsService).updatePageEntryWithTrailers();
        ListEntryViewModel listEntryViewModel = vmFactory.getListEntryVm(containerView.getContext(), item, pageEntry, RowType.STANDARD, analyticsService);

        return new ListEntryViewHolder(containerView, listEntryViewModel, R.layout.list_entry_view_holder);
    }

    public BasePageEntryViewHolder createH7EntryVh(@NonNull View containerView, Page page, PageEntry pageEntry, AnalyticsService analyticsService) {
        ListEntryViewModel listEntryViewModel = vmFactory.getListEntryVm(containerView.getContext(), page, pageEntry, RowType.STANDARD, analyticsService);

        // H7ViewHolder gets no layout resource id, unlike the other holders in this class.
        return new H7ViewHolder(containerView, listEntryViewModel);
    }

    public BasePageEntryViewHolder createCsEntryVh(@NonNull View containerView, Page page, PageEntry pageEntry, AnalyticsService analyticsService) {
        // Cs rows use their own CsViewModel from getCsListEntryVm, which takes no row type.
        CsViewModel csViewModel = vmFactory.getCsListEntryVm(containerView.getContext(), page, pageEntry, analyticsService);

        return new CsViewHolder(containerView, csViewModel, R.layout.cs_entry_view_holder);
    }

    public BasePageEntryViewHolder createTx1EntryVh(@NonNull View containerView, Page page, PageEntry pageEntry, AnalyticsService analyticsService) {
        ListEntryViewModel listEntryViewModel = vmFactory.getListEntryVm(containerView.getContext(), page, pageEntry, RowType.CUSTOM, analyticsService);

        return new Tx1ViewHolder(containerView, listEntryViewModel, R.layout.list_entry_view_holder);
    }

    public BasePageEntryViewHolder createTx2EntryVh(@NonNull View containerView, Page page, PageEntry pageEntry, AnalyticsService analyticsService) {
        ListEntryViewModel listEntryViewModel = vmFactory.getListEntryVm(containerView.getContext(), page, pageEntry, RowType.CUSTOM, analyticsService);

        return new Tx2ViewHolder(containerView, listEntryViewModel, R.layout.list_entry_view_holder);
    }
}
