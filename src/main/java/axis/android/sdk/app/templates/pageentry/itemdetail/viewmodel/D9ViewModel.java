/*
 * Thin adapter for the D9 credits row that delegates to an ItemDetailViewModel for the title,
 * credits and theme colours. As an Action2 it serves as the click handler for a credit and its
 * view, logging a cast/crew click event and then opening the credit's page.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel;

import android.view.View;

import axis.android.sdk.app.analytics.PageDetailParameters;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.service.model.Credit;
import axis.android.sdk.service.model.ThemeColor;

import java.util.List;
import java.util.Map;

/**
 * The view model that is shared between the view and consuming actions of D9 page entry.
 */
public class D9ViewModel implements Action2<Credit, View> {
    private final ItemDetailViewModel itemDetailViewModel;

    public D9ViewModel(ItemDetailViewModel itemDetailViewModel) {
        this.itemDetailViewModel = itemDetailViewModel;
    }

    @Override
    public void call(Credit credit, View view) {
        // The application context comes from the clicked view; the event is tracked before
        // openPage runs.
        AnalyticsUtils.trackCustomEvent(view.getContext().getApplicationContext(),
                new PageDetailParameters(itemDetailViewModel.getPage(), PccwEvent.Type.CLICK_ACTION_CLICK_CAST_CREW, itemDetailViewModel.isAuthorized()),
                itemDetailViewModel.getAnalyticsService());
        itemDetailViewModel.openPage(credit.getPath());
    }

    public String getRowTitle() {
        return itemDetailViewModel.getRowTitle();
    }

    /**
     * Credits are grouped by role, in the order getOrderedCredits returns.
     */
    public Map<Credit.RoleEnum, List<Credit>> getCredits() {
        return itemDetailViewModel.getOrderedCredits();
    }

    public Map<String, ThemeColor> getGlobalThemeColours() {
        return itemDetailViewModel.getGlobalThemeColors();
    }
}
