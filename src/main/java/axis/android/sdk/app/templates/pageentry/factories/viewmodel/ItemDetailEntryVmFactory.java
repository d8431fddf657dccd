/*
 * Builds detail view models for item, sport and detail hero entries. Each public method constructs
 * its model first and then passes it through getViewModel, which returns it only when the entry
 * template parses to D_9, D_10, DH_1 or DH_2 and throws IllegalStateException otherwise. Because
 * construction comes before the check, an entry with any other template still builds a model
 * before the exception is thrown. The three constructor dependencies are shared by every model
 * this factory builds.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseItemDetailViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.DhHeroViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;
import axis.android.sdk.app.templates.pageentry.sportevent.viewmodel.SportEventViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;

public class ItemDetailEntryVmFactory {
    private final ContentActions contentActions;
    private final PccwDownloadAction pccwDownloadAction;
    private final AnalyticsService analyticsService;

    public ItemDetailEntryVmFactory(@NonNull ContentActions contentActions, @NonNull PccwDownloadAction pccwDownloadAction, @NonNull AnalyticsService analyticsService) {
        this.contentActions = contentActions;
        this.pccwDownloadAction = pccwDownloadAction;
        this.analyticsService = analyticsService;
    }

    /**
     * Unlike the sport and hero models, ItemDetailViewModel is given no download action.
     */
    public ItemDetailViewModel getDetailEntryVm(Page page, PageEntry entry) {
        final ItemDetailViewModel vm = new ItemDetailViewModel(page, entry, contentActions, analyticsService);
        return getViewModel(vm, entry.getTemplate());
    }

    public SportEventViewModel getSportDetailEntryVm(Page page, PageEntry entry) {
        final SportEventViewModel vm = new SportEventViewModel(page, entry, contentActions, pccwDownloadAction, analyticsService);
        return getViewModel(vm, entry.getTemplate());
    }

    public DhHeroViewModel getDhHeroViewModel(Page page, PageEntry entry) {
        final DhHeroViewModel vm = new DhHeroViewModel(page, entry, contentActions, pccwDownloadAction, analyticsService);
        return getViewModel(vm, entry.getTemplate());
    }

    /**
     * The method is generic so each caller gets back its own concrete type without a cast, while
     * all three kinds share one template list. For example, an entry whose template parses to
     * DH_1, passed to getSportDetailEntryVm, returns that same SportEventViewModel unchanged.
     */
    private <V extends BaseItemDetailViewModel> V getViewModel(V vm, String template) {
        final PageEntryTemplate pageEntryTemplate = PageEntryTemplate.fromString(template);
        switch (pageEntryTemplate) {
            case D_9:
            case D_10:
            case DH_1:
            case DH_2:
                return vm;
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a detail hero entry template",
                        pageEntryTemplate));
        }
    }
}
