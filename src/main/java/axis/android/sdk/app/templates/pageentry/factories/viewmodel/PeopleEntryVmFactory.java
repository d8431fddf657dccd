/*
 * Creates people entry view models. Each one gets the shared content actions and its own list
 * configuration, built around the d8 item layout.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.people.viewmodel.PeopleEntryViewModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

/**
 * Builds people entry view models. Each person is shown with the same name-initials item layout
 * as a credit.
 */
public class PeopleEntryVmFactory {
    /**
     * Kept for the factory's lifetime and passed unchanged to every view model it builds.
     */
    private final ContentActions contentActions;

    public PeopleEntryVmFactory(@NonNull ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public PeopleEntryViewModel getPeopleEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry) {
        // New config helpers are built on every call; contentActions is the only object that the
        // view models from this factory share.
        ListConfigHelper listConfigHelper = new ListConfigHelper(new ListItemConfigHelper(R.layout.d8_list_item));
        return new PeopleEntryViewModel(page, pageEntry, listConfigHelper, contentActions);
    }
}
