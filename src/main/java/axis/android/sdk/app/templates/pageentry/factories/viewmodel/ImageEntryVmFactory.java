/*
 * Builds ImageEntryViewModel instances from a page and an entry, using three action objects taken
 * from ContentActions once, when the factory is created.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.ImageEntryViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class ImageEntryVmFactory {
    private final PageActions pageActions;
    private final ConfigActions configActions;
    private final AccountActions accountActions;

    /**
     * The three getters run only here, so every view model built later shares the PageActions,
     * ConfigActions and AccountActions held at construction.
     */
    public ImageEntryVmFactory(@NonNull ContentActions actions) {
        pageActions = actions.getPageActions();
        configActions = actions.getConfigActions();
        accountActions = actions.getAccountActions();
    }

    public ImageEntryViewModel getImageEntryVm(@NonNull Page page, @NonNull PageEntry entry) {
        return new ImageEntryViewModel(page, entry, pageActions, configActions, accountActions);
    }
}
