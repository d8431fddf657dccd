/*
 * Creates text entry view models from a page and one of its entries; the H11 variant also sets the
 * text to the page title.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.TextEntryViewModel;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class TextEntryVmFactory {
    public TextEntryVmFactory() {
    }

    public TextEntryViewModel getTextEntryVm(@NonNull Page page,
                                             @NonNull PageEntry pageEntry) {
        return new TextEntryViewModel(page, pageEntry);
    }

    /**
     * The H11 entry shows the page's own title, not text taken from the entry.
     */
    public TextEntryViewModel getH11TextEntryVm(@NonNull Page page,
                                                @NonNull PageEntry pageEntry) {
        TextEntryViewModel viewModel = new TextEntryViewModel(page, pageEntry);
        viewModel.setText(page.getTitle());
        return viewModel;
    }
}
