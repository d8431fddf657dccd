/*
 * Creates account view models. Each call first builds a new AccountViewModel from the shared
 * ContentActions and PccwDownloadAction, so no two returned view models share one AccountViewModel
 * instance. The SessionManager is passed through unchanged to both kinds of view model.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.A4ViewModel;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.AccountEntryViewModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class AccountEntryVmFactory {
    private final ContentActions contentActions;
    private final SessionManager sessionManager;
    private final PccwDownloadAction pccwDownloadAction;

    public AccountEntryVmFactory(@NonNull ContentActions contentActions, SessionManager sessionManager, PccwDownloadAction pccwDownloadAction) {
        this.contentActions = contentActions;
        this.sessionManager = sessionManager;
        this.pccwDownloadAction = pccwDownloadAction;
    }

    /**
     * The download action reaches AccountEntryViewModel twice: directly as an argument, and inside
     * the AccountViewModel it is given.
     */
    public AccountEntryViewModel getAccountEntryVm(@NonNull Page page, @NonNull PageEntry entry) {
        AccountViewModel accountViewModel = new AccountViewModel(contentActions, pccwDownloadAction);
        return new AccountEntryViewModel(page, entry, contentActions, pccwDownloadAction, accountViewModel, sessionManager);
    }

    /**
     * A4ViewModel gets the download action only through its AccountViewModel, not as an argument
     * of its own.
     */
    public A4ViewModel getA4EntryVm(@NonNull Page page, @NonNull PageEntry entry) {
        AccountViewModel accountViewModel = new AccountViewModel(contentActions, pccwDownloadAction);
        return new A4ViewModel(page, entry, contentActions, accountViewModel, sessionManager);
    }
}
