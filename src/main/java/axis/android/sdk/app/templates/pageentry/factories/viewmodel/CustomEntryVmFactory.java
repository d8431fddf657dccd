package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed5ViewModel;
import axis.android.sdk.app.templates.pageentry.webview.viewmodel.WebEntryViewModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

/**
 * Builds the view models of entries with their own view model types: the Ed5 editorial entry and
 * the web view entries.
 */
public class CustomEntryVmFactory {
    private final ContentActions contentActions;

    public CustomEntryVmFactory(@NonNull ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public Ed5ViewModel getEd5EntryVm(@NonNull Page page, @NonNull PageEntry pageEntry) {
        return new Ed5ViewModel(page, pageEntry, contentActions);
    }

    public WebEntryViewModel getWebViewEntryVm(@NonNull Page page, @NonNull PageEntry pageEntry) {
        return new WebEntryViewModel(page, pageEntry, contentActions);
    }
}
