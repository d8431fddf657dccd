/*
 * Turns page paths into navigation. A path is resolved to a PageRoute through the site map lookup
 * and marked root or not, then pushed onto the shared PageModel route stack, which publishes an
 * Action to listeners. A path with no route gives a page-not-found notification instead of a push.
 * A path equal to the current top route is ignored, so repeated requests do not stack duplicates.
 * The class also filters nav entries down to featured ones with known routes, and fetches pages
 * from the app API, caching each returned page in the same PageModel.
 */
package axis.android.sdk.client.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.api.AppApi;
import axis.android.sdk.service.model.NavEntry;
import axis.android.sdk.service.model.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import retrofit2.Response;

import rx.Observable;

@Singleton
public class PageActions {
    private static final String TAG = PageActions.class.getSimpleName();

    private final AppApi appApi;
    private final PageModel pageModel;
    private final SiteMapLookup siteMapLookup;
    private final AccountModel accountModel;
    private final SessionManager sessionManager;

    public PageActions(ApiHandler apiHandler, PageModel pageModel, SiteMapLookup siteMapLookup, AccountModel accountModel, SessionManager sessionManager) {
        // The API service is built once here and reused for every page request.
        this.appApi = apiHandler.createService(AppApi.class);
        this.pageModel = pageModel;
        this.siteMapLookup = siteMapLookup;
        this.accountModel = accountModel;
        this.sessionManager = sessionManager;
    }

    /**
     * Overload with no query parameters; the three-argument form holds the rules.
     */
    public boolean changePage(String pagePath, boolean isRoot) {
        return changePage(pagePath, isRoot, null);
    }

    /**
     * Pushes the page route for a deep link path, notifying it as a deep link push
     * when it is not pushed as root. Does nothing if the current route already has this path.
     *
     * @param pagePath   the deep link page path
     * @param isDeepLink whether the route is pushed as root
     * @return true if the route was pushed
     */
    public boolean changeDeepLinkPage(String pagePath, boolean isDeepLink) {
        PageRoute pageRoute = getPageRoute(pagePath, isDeepLink, null);
        if (pageRoute != null) {
            // A deep link to the path already on top returns false and publishes nothing. Unlike
            // changePage, an empty path is not filtered first; it goes to the site map lookup and,
            // with no route, to page-not-found.
            if (pageModel.getPageRoute() == null || !StringUtils.isEqual(pageModel.getPageRoute().getPath(), pagePath)) {
                pageModel.pushPageRouteStack(pageRoute, isDeepLink, "", true);
                return true;
            }
        } else {
            pageModel.pageNotFound();
        }
        return false;
    }

    public boolean changePage(String pagePath, boolean isRoot, Map<String, String> queryParams) {
        // An empty or null path returns false with no notification at all, not even
        // page-not-found.
        if (!TextUtils.isEmpty(pagePath)) {
            PageRoute pageRoute = getPageRoute(pagePath, isRoot, queryParams);
            if (pageRoute != null) {
                // Example: with "/movies" on top, changePage("/movies", false) returns false and
                // leaves the stack alone, while "/tv" is pushed and PUSHED is published. Only the
                // path is compared, so new query params on the same path cause no push.
                if (pageModel.getPageRoute() == null || !StringUtils.isEqual(pageModel.getPageRoute().getPath(), pagePath)) {
                    pageModel.pushPageRouteStack(pageRoute, isRoot, pagePath);
                    return true;
                }
            } else {
                pageModel.pageNotFound();
            }
        }

        return false;
    }

    public PageRoute getPageRoute(String pagePath, boolean isRoot, Map<String, String> queryParams) {
        // The root flag and query params are set on the route object the lookup returns. A null
        // result is returned as is, and callers treat it as not found.
        PageRoute pageRoute = siteMapLookup.getPageRoute(pagePath);
        if (pageRoute != null) {
            pageRoute.setRoot(isRoot);
            pageRoute.setQueryParams(queryParams);
        }
        return pageRoute;
    }

    public void changePageWithExternal(Context context, String pagePath, boolean isRoot) {
        if (!StringUtils.isNull(pagePath)) {
            // A string matching Android's WEB_URL pattern is opened outside the app. Any other
            // non-empty path goes through normal routing.
            if (Patterns.WEB_URL.matcher(pagePath).matches()) {
                UiUtils.openExternalUrl(context, pagePath);
            } else {
                changePage(pagePath, isRoot);
            }
        } else {
            AxisLogger.instance().e(TAG, "Page path is empty so skipping page actions");
        }
    }

    public boolean changePageWithRoute(@NonNull String pagePath, boolean isRoot, PageRoute pageRoute) {
        if (!StringUtils.isNull(pagePath)) {
            // The caller supplies the route, so there is no site map lookup, no duplicate-path
            // check and no not-found notification. Only a path that StringUtils.isNull reports
            // stops the push.
            pageModel.pushPageRouteStack(pageRoute, isRoot, pagePath);
            return true;
        }
        return false;
    }

    public void changeToStaticPage(@NonNull String pagePath, PageRoute pageRoute) {
        // With an empty stack, the given route is pushed as it is. Otherwise the path is resolved
        // again through the site map, and only if it differs from the top route, so an unknown
        // path there publishes page-not-found.
        if (getPageModel().getPageRoute() == null) {
            changePageWithRoute(pagePath, false, pageRoute);
        } else if (!getPageModel().getPageRoute().getPath().equals(pagePath)) {
            changePage(pagePath, false);
        }
    }

    public void changeToLandingPage() {
        // Only publishes PAGE_LANDING; the route stack and page cache stay unchanged.
        pageModel.notifyModelUpdates(PageModel.Action.PAGE_LANDING, "");

    }

    public List<NavBarPageRoute> getValidFeaturedPageRoutes(@NonNull List<NavEntry> navEntryList) {
        // Keeps input order. Entries that are null, not featured or have no route are dropped, so
        // the result can be empty.
        List<NavBarPageRoute> listFeaturedPageRoute = new ArrayList<>();
        for (NavEntry navEntry : navEntryList) {
            validateFeaturedNavEntry(navEntry, listFeaturedPageRoute);
        }

        return listFeaturedPageRoute;
    }

    /**
     * Validate the navEntry,
     * add the navEntry with its page route into listFeaturedPageRoute if featured is true
     * and a page route exists for its path.
     *
     * @param navEntry              the NavEntry to validate.
     * @param listFeaturedPageRoute final listFeaturedPageRoute.
     */
    protected void validateFeaturedNavEntry(NavEntry navEntry, List<NavBarPageRoute> listFeaturedPageRoute) {
        // getFeatured is a nullable Boolean, so the null check keeps unboxing from throwing, and
        // null counts as not featured.
        if (navEntry != null && navEntry.getFeatured() != null && navEntry.getFeatured()) {
            PageRoute pageRoute = siteMapLookup.getPageRoute(navEntry.getPath());

            if (pageRoute != null) {
                NavBarPageRoute navBarPageRoute = new NavBarPageRoute(pageRoute, navEntry);
                listFeaturedPageRoute.add(navBarPageRoute);
            }
        }
    }

    public PageRoute lookupPageRouteWithKey(@NonNull String pageKey) {
        return siteMapLookup.getPageRouteFromKey(pageKey);
    }

    public Observable<Response<Page>> getPage(PageParams params) {
        // Subscription and segmentation tags come from the account model and the language from the
        // session; every other request value comes from PageParams.
        return RxUtils.inBackground(appApi.getPage(params.getPath(),
                params.getListPageSize(),
                params.getListPageSizeLarge(),
                params.getMaxListPrefetch(),
                params.getItemDetailExpand(),
                params.getItemDetailSelectSeason(),
                params.getTextEntryFormat(),
                params.getMaxRating(),
                params.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                params.getFeaturedFlags(),
                sessionManager.getLanguageCode(),
                params.getFilterByEntitlements()
        ).doOnNext(response -> {
            // Only responses with a body are cached, and the subscriber still receives every
            // response. The cache key is the page's own reported path, which getPage lookups by
            // route path depend on.
            if (response.body() != null) {
                pageModel.pushPageStack(response.body());
            }
        }));
    }

    public PageModel getPageModel() {
        return pageModel;
    }
}
