/*
 * Creates a Pr1EntryViewModel for a page entry, giving each one the ContentActions and
 * AnalyticsService held since construction. No template is checked, so callers decide when this
 * factory applies.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import axis.android.sdk.app.templates.pageentry.item.viewmodel.Pr1EntryViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class ItemEntryVmFactory {
    private final ContentActions contentActions;
    private final AnalyticsService analyticsService;

    public ItemEntryVmFactory(ContentActions contentActions, AnalyticsService analyticsService) {
        this.contentActions = contentActions;
        this.analyticsService = analyticsService;
    }

    /**
     * A new view model is built on every call; nothing is cached between calls.
     */
    public Pr1EntryViewModel getPr1EntryViewModel(Page page, PageEntry entry){
        return new Pr1EntryViewModel(page, entry, contentActions, analyticsService);
    }
}
