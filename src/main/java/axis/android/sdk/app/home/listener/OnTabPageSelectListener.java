/*
 * Keeps signed-out users away from nav-bar tabs that open account pages. When a tab is chosen, the
 * ViewPager is moved first, and then the tab's label is matched against the route list. If the tab
 * leads to a static watched, bookmarks, continue-watching or library page and the user is not
 * authorized, the route's path is saved for redirect and the account model raises a sign-in
 * request. The previously unselected tab is then selected again. That earlier tab comes from
 * onTabUnselected, which TabLayout calls before onTabSelected.
 */
package axis.android.sdk.app.home.listener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.page.NavBarPageRoute;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.service.model.PageSummary;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class OnTabPageSelectListener extends TabLayout.ViewPagerOnTabSelectedListener {

    private final List<NavBarPageRoute> navBarPageRoutes;
    private final AccountActions accountActions;
    /**
     * Last tab reported as unselected. It stays null until the first tab switch, and then no
     * revert happens.
     */
    private TabLayout.Tab previewTab;

    public OnTabPageSelectListener(@NonNull ViewPager viewPager, @NonNull List<NavBarPageRoute> navBarPageRoutes, @NonNull AccountActions accountActions) {
        super(viewPager);
        this.navBarPageRoutes = navBarPageRoutes;
        this.accountActions = accountActions;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);

        for (NavBarPageRoute navBarPageRoute : navBarPageRoutes) {

            PageRoute pageRoute = navBarPageRoute.getPageRoute();
            PageTemplate template = PageTemplate.fromString(pageRoute.getTemplate());
            PageSummary pageSummary = pageRoute.getPageSummary();

            // Routes are matched by label text, and TextUtils.equals treats two null texts as
            // equal.
            if (TextUtils.equals((navBarPageRoute.getNavEntry().getLabel()), tab.getText())
                    && template != null
                    && template.equals(PageTemplate.STATIC_TEMPLATE)
                    && pageSummary != null) {
                StaticPage staticPage = StaticPage.fromString(pageSummary.getKey());

                if (staticPage == StaticPage.ACCOUNT_PROFILE_WATCHED
                        || staticPage == StaticPage.ACCOUNT_PROFILE_BOOKMARKS
                        || staticPage == StaticPage.ACCOUNT_CONTINUE_WATCHING
                        || staticPage == StaticPage.ACCOUNT_LIBRARY) {

                    if (!accountActions.isAuthorized()) {
                        accountActions.setRedirectAccountPath(pageRoute.getPath());
                        accountActions.getAccountModel().notifyModelUpdates(AccountModel.Action.REQUEST_SIGN_IN);
                        //revert to the previously selected tab
                        if (previewTab != null) {
                            previewTab.select();
                            // Selecting the old tab runs onTabSelected again for that tab, so the
                            // loop for the current tab stops here.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        previewTab = tab;
    }

}
