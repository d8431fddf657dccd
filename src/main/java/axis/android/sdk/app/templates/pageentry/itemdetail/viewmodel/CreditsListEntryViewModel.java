/*
 * View model for a page row listing an item's credits. It reads credits from the item detail and
 * reports the row valid only when there are some. A credit click records a cast/crew click event,
 * including whether the account is authorised, and then navigates to the credit's path. It also
 * resolves the text theme colour from the global config colours and the page's colour map.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.analytics.PageDetailParameters;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseItemDetailViewModel;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.service.model.Credit;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import java.util.List;
import java.util.Map;

public class CreditsListEntryViewModel extends BaseItemDetailViewModel {

    /**
     * Used only to track credit clicks.
     */
    private AnalyticsService analyticsService;

    public CreditsListEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry,
                                     @NonNull ContentActions contentActions, @NonNull AnalyticsService analyticsService) {
        super(page, pageEntry, contentActions);

        this.analyticsService = analyticsService;
    }

    @Override
    public void init() {
        // nothing to do here
    }

    @Override
    public boolean isRowEntryValid() {
        // Null and empty credit lists both make the row invalid.
        return !(getCredits() == null || getCredits().isEmpty());
    }

    @Override
    public List<Credit> getCredits() {
        return getItemDetail().getCredits();
    }

    public int getSize() {
        // Counts getSortedCredits from the base class, not getCredits, and gives 0 when that is
        // null.
        return getSortedCredits() != null ? getSortedCredits().size() : 0;
    }

    public void onItemClick(@NonNull Context context, @NonNull Credit credit) {
        // The event is tracked with the application context before navigation starts.
        AnalyticsUtils.trackCustomEvent(context.getApplicationContext(),
                new PageDetailParameters(getPage(), PccwEvent.Type.CLICK_ACTION_CLICK_CAST_CREW, getContentActions().getAccountActions().isAuthorized()),
                analyticsService);
        getPageActions().changePageWithExternal(context, credit.getPath(), false);
    }

    private PageActions getPageActions() {
        return getContentActions().getPageActions();
    }

    public Map<String, ThemeColor> getGlobalThemeColors() {
        return ThemeColorUtils.getGlobalThemeColorMap(getContentActions().getConfigActions());
    }

    public ThemeColor getTextThemeColor() {
        // Combines the global colour map with the page-level map to pick the text colour.
        return PccwThemingHelper.getTextThemeColor(getGlobalThemeColors(), getPageThemeColorMap());
    }
}
