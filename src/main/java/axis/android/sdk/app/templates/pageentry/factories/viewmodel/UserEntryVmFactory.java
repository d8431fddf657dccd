/*
 * Builds account view models. getUserEntryVm pairs a USER-row list view model with an
 * AccountViewModel, both built from the same ContentActions, and getDownloadViewModel wraps an
 * entry with the download action. Both depend on the ContentActions and download action given to
 * the constructor.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.pccw.downloads.viewmodel.DownloadListEntryViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.pageentry.RowType;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.UserEntryViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class UserEntryVmFactory {

    private final ContentActions contentActions;
    private final PccwDownloadAction pccwDownloadAction;

    public UserEntryVmFactory(@NonNull ContentActions contentActions, @NonNull PccwDownloadAction pccwDownloadAction) {
        this.contentActions = contentActions;
        this.pccwDownloadAction = pccwDownloadAction;
    }

    public UserEntryViewModel getUserEntryVm(@NonNull Context context,
                                             @NonNull Page page,
                                             @NonNull PageEntry pageEntry,
                                             @NonNull AnalyticsService analyticsService) {
        // A new list factory is made on each call with the same ContentActions. RowType.USER goes
        // through the standard row builder, so the entry's template must be a standard one or an
        // IllegalStateException is thrown.
        ListEntryViewModel listEntryViewModel = new ListEntryVmFactory(contentActions)
                .getListEntryVm(context, page, pageEntry, RowType.USER, analyticsService);
        // The account view model gets the download action as well as ContentActions, so its
        // download-related state comes from the same action as getDownloadViewModel.
        AccountViewModel accountViewModel = new AccountViewModel(contentActions, pccwDownloadAction);
        return new UserEntryViewModel(listEntryViewModel, accountViewModel);
    }

    public DownloadListEntryViewModel getDownloadViewModel(@NonNull Page page,
                                                           @NonNull PageEntry pageEntry) {
        // Unlike getUserEntryVm, this needs no Context or analytics service, since no row config
        // is built here.
        return new DownloadListEntryViewModel(page, pageEntry, contentActions, pccwDownloadAction);
    }
}
