/*
 * Maps a page route to the fragment that renders it. The route's template string picks a fragment
 * type, and static templates are narrowed further by the page key. The chosen fragment gets an
 * argument bundle holding the route and the featured flag. Every failure along the way ends in an
 * EmptyPageFragment, so getPageFragment never returns null: an unknown template, a missing page
 * summary or an unknown static page. Known templates with no case of their own fall through to a
 * PlaceHolderPageFragment.
 */
package axis.android.sdk.app.templates.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.downloads.MyDownloadsFragment;
import axis.android.sdk.app.templates.page.account.ui.AccountFragment;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment;
import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragment;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.page.editorial.EditorialFragment;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.page.listdetail.ListDetailFeaturedFragment;
import axis.android.sdk.app.templates.page.mylist.ui.MyListPageFragment;
import axis.android.sdk.app.templates.page.search.SearchFragment;
import axis.android.sdk.app.templates.page.webview.WebViewPageFragment;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.PageSummary;

import java.text.MessageFormat;

import javax.inject.Singleton;

/**
 * Used to resolve the correct design type for a page.
 */
@Singleton
public class PageFactory {

    private static final String TAG = "PageFactory";

    public Fragment getPageFragment(PageRoute pageRoute, boolean featured) {
        Fragment pageFragment = null;

        // A template string that PageTemplate does not recognise gives null and is logged below.
        PageTemplate pageTemplate = PageTemplate.fromString(pageRoute.getTemplate());
        if (pageTemplate != null) {

            PageSummary pageSummary = pageRoute.getPageSummary();
            // Without a summary there is no key to resolve. No fragment is built, and the empty
            // page is returned without a log entry.
            if (pageSummary != null) {

                pageFragment = createPageFragment(pageTemplate, pageSummary.getKey());

                // Arguments are only attached to a real fragment; the empty fallback gets none.
                if (pageFragment != null) {
                    configureFragment(pageRoute, pageFragment, featured);
                }
            }
        } else {
            AxisLogger.instance().e(TAG, MessageFormat.format("{0} Page template not found",
                    pageRoute.getTemplate()));
        }

        if (pageFragment == null) {
            pageFragment = new EmptyPageFragment();
        }

        return pageFragment;
    }

    protected Fragment createPageFragment(@NonNull PageTemplate pageTemplate, String pageKey) {
        // HOME, CATEGORY, SUB_CATEGORY and SUPPORT share CategoryFragment. The six detail
        // templates share ItemDetailFragment, which gets the same route bundle whatever the
        // template.
        switch (pageTemplate) {
            case HOME:
            case CATEGORY:
            case SUB_CATEGORY:
            case SUPPORT:
                return new CategoryFragment();

            case WEB_VIEW_TEMPLATE:
                return new WebViewPageFragment();

            case MOVIE_DETAIL:
            case SHOW_DETAIL:
            case SEASON_DETAIL:
            case EPISODE_DETAIL:
            case PROGRAM_DETAIL:
            case SCHEDULE_DETAIL:
                return new ItemDetailFragment();

            case SEARCH:
                return new SearchFragment();

            case STATIC_TEMPLATE:
                // Static pages are chosen by the page key, not the template. A key that
                // StaticPage.fromString maps to null ends in the empty page.
                return staticPageResolver(StaticPage.fromString(pageKey));

            case EDITORIAL:
                return new EditorialFragment();

            case LIST_DETAIL:
            case LIST_DETAIL_FEATURED:
                return new ListDetailFeaturedFragment();

            case ACCOUNT:
                return new AccountFragment();
                
            default:
                return new PlaceHolderPageFragment();
        }
    }

    protected Fragment staticPageResolver(StaticPage page) {

        // A null page returns an empty page without logging. A recognised page with no case here
        // is logged and also falls back to the empty page.
        if (page != null) {
            Fragment pageFragment = null;

            switch (page) {
                // These two static pages get only a placeholder.
                case ACCOUNT_PREFERENCES:
                case CREATE_PIN:
                    pageFragment = new PlaceHolderPageFragment();
                    break;

                // All five list-style account pages share MyListPageFragment.
                case ACCOUNT_PROFILE_WATCHED:
                case ACCOUNT_PROFILE_BOOKMARKS:
                case ACCOUNT_CONTINUE_WATCHING:
                case ACCOUNT_DOWNLOADS:
                case ACCOUNT_LIBRARY:
                    pageFragment = new MyListPageFragment();
                    break;

                case ACCOUNT_CHANGE_PASSWORD:
                    pageFragment = new ChangePasswordFragment();
                    break;

                case ACCOUNT_PROFILE_ADD:
                case ACCOUNT_PROFILE_EDIT:
                    pageFragment = new ManageProfileFragment();
                    break;

                case ACCOUNT_CHANGE_PIN:
                    pageFragment = new ManagePinFragment();
                    break;

                case MY_DOWNLOADS:
                    pageFragment = new MyDownloadsFragment();
                    break;

                default:
                    AxisLogger.instance().e(MessageFormat.format("Unidentified static page template : {0}", page));
            }
            return (pageFragment != null) ? pageFragment : new EmptyPageFragment();
        }
        return new EmptyPageFragment();
    }

    private Fragment configureFragment(PageRoute pageRoute, Fragment pageFragment, boolean isFeatured) {
        // The bundle keys are read back by the page fragments. PageFragment.onCreate reads
        // "is_featured" and defaults it to false.
        pageFragment.setArguments(createPageBundle(pageRoute, isFeatured));
        return pageFragment;
    }

    private Bundle createPageBundle(PageRoute pageRoute, boolean isFeatured) {
        Bundle bundle = new Bundle();
        // The route is stored as a Parcelable in the arguments, so it is kept when the fragment is
        // recreated from saved state.
        bundle.putParcelable("page_route", pageRoute);
        bundle.putBoolean("is_featured", isFeatured);
        return bundle;
    }
}
