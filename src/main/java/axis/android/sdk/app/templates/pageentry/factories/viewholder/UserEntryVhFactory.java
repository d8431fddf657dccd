/*
 * Creates view holders for user-related page entries. Each method asks UserEntryVmFactory for a
 * view model and passes it, with a fixed layout, to the holder's constructor. No template is
 * checked here, so the caller decides which method fits an entry. The user entry holder and the
 * download holder share list_entry_view_holder, while the account header has its own layout.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.pccw.downloads.viewholder.DownloadListEntryViewHolder;
import axis.android.sdk.app.pccw.downloads.viewmodel.DownloadListEntryViewModel;
import axis.android.sdk.app.templates.pageentry.account.viewholder.AccountHeaderViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.UserEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.UserEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.UserEntryVmFactory;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class UserEntryVhFactory {

    private final UserEntryVmFactory vmFactory;

    public UserEntryVhFactory(@NonNull UserEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    /**
     * The view model factory is given the parent's context, which is why parent must not be null
     * here.
     */
    public BasePageEntryViewHolder createUserEntryVh(@NonNull View parent, Page page, PageEntry pageEntry, AnalyticsService analyticsService) {
        UserEntryViewModel userEntryVm = vmFactory.getUserEntryVm(parent.getContext(), page, pageEntry, analyticsService);
        return new UserEntryViewHolder(parent, userEntryVm, R.layout.list_entry_view_holder);
    }

    /**
     * The view model is built exactly as in createUserEntryVh; only the holder class and layout
     * differ.
     */
    public BasePageEntryViewHolder createAccountHeaderVh(@NonNull View parent, Page page, PageEntry pageEntry, AnalyticsService analyticsService) {
        UserEntryViewModel userEntryVm = vmFactory.getUserEntryVm(parent.getContext(), page, pageEntry, analyticsService);
        return new AccountHeaderViewHolder(parent, userEntryVm, R.layout.account_header_view_holder);
    }

    /**
     * Needs no context or analytics service, unlike the other two. Note that this holder's
     * constructor takes the layout before the view model.
     */
    public BasePageEntryViewHolder createDownloadEntryVh(@NonNull View parent, Page page, PageEntry pageEntry) {
        DownloadListEntryViewModel downloadViewModel = vmFactory.getDownloadViewModel(page, pageEntry);
        return new DownloadListEntryViewHolder(parent, R.layout.list_entry_view_holder, downloadViewModel);
    }
}
