/*
 * Base screen for a single page. After injection it takes page and config actions from
 * ContentActions, reads its PageRoute from the fragment arguments, and loads the page from the
 * PageModel cache or from the network. Subclasses hook in through onPrePopulate, onPopulate or
 * onPopulateError, and onPostPopulate, which loadPage calls in that order. An override of
 * onPopulate needs to call super so the page is kept for refresh comparison and saved state. On
 * refresh, if the new page has the same entry ids as the shown one, only a row refresh is
 * signalled through PageModel instead of repopulating.
 */
package axis.android.sdk.client.page;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.base.network.ApiResponseObserver;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.NavigationManager;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ServiceError;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;

public class PageBaseFragment extends BaseFragment {

    /**
     * Bundle key recording whether a page was held when state was saved.
     */
    public static final String KEY_IS_LOADED = "is_loading";

    @Inject
    protected ContentActions contentActions;

    @Inject
    protected AnalyticsService analyticsService;

    @Inject
    protected NavigationManager navigationManager;
    protected PageActions pageActions;
    protected ConfigActions configActions;

    protected PageRoute pageRoute;

    protected View rootView;

    private Page page;
    private Observable<Response<Page>> pageStream;
    protected ImageLoader imageLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, since the next lines dereference the injected contentActions.
        this.axisApp.getConfigComponent().inject(this);

        pageActions = contentActions.getPageActions();
        configActions = contentActions.getConfigActions();
    }

    protected boolean isDynamicPage() {
        return false;
    }

    /**
     * Needs initialise to have set pageRoute, since both getPageParams and the cache lookup read
     * it.
     */
    public void loadPage(boolean isRefresh) {
        if (!isRefresh) {
            onPrePopulate();
        }

        // The stream is built and stored even when the cached page is used; it is subscribed only
        // on the network branch below.
        setPageStream(pageActions.getPage(getPageParams()));

        // On a refresh, this cached page is the old page that refreshRows compares against.
        page = pageActions.getPageModel().getPage(pageRoute);

        // A normal load shows a cached page at once; a refresh always goes to the network even
        // when a cached page exists.
        if (page != null && !isRefresh) {
            onPopulate(page);
            onPostPopulate(true);
        } else {
            subscriptions.add(pageStream
                    .subscribe(new ApiResponseObserver<Page>() {
                        @Override
                        protected void onSuccess(Page page) {
                            super.onSuccess(page);
                            // Example: shown entry ids A,B,C and refreshed ids C,A,B match in
                            // count and ids, so only the page id is emitted on refreshRowsAction,
                            // and neither onPopulate nor onPostPopulate runs. The stored page is
                            // not replaced in that case. Refreshed ids A,B,D fall through to a
                            // full repopulate.
                            if (isRefresh && refreshRows(PageBaseFragment.this.page, page)) {
                                pageActions.getPageModel().getRefreshRowsAction().onNext(page.getId());
                            } else {
                                onPopulate(page);
                                onPostPopulate(true);
                            }
                        }

                        @Override
                        protected void onFailure(ServiceError error) {
                            // Both service errors and thrown errors end with
                            // onPostPopulate(false), so subclasses can end loading state in one
                            // place.
                            super.onFailure(error);
                            onPopulateError(error);
                            onPostPopulate(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onPopulateError(e);
                            onPostPopulate(false);
                        }
                    })
            );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only whether a page was held, not the page itself.
        outState.putBoolean(KEY_IS_LOADED, page != null);
        super.onSaveInstanceState(outState);
    }

    protected void onPrePopulate() {

    }

    protected void onPostPopulate(boolean isPopulated) {

    }

    protected void onPopulate(Page page) {
        setPage(page);
    }

    protected void onPopulateError(ServiceError serviceError) {

    }

    protected void onPopulateError(Throwable onPopulateError) {

    }

    @Override
    protected void initialise() {
        super.initialise();
        // getArguments is dereferenced directly, so the fragment must be created with arguments
        // holding ARG_PAGE_ROUTE.
        pageRoute = getArguments().getParcelable(PageConstants.ARG_PAGE_ROUTE);
        imageLoader = new ImageLoader(this);
    }

    protected void setupLayout(View view) {
        rootView = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, loadPage must not be called, since getPageParams dereferences pageRoute.
        rootView = null;
        pageRoute = null;
        pageStream = null;
        imageLoader = null;
        page = null;
    }

    protected Page getPage() {
        return page;
    }

    protected void setPage(Page page) {
        this.page = page;
    }

    protected Observable<Response<Page>> getPageStream() {
        return pageStream;
    }

    protected void setPageStream(Observable<Response<Page>> observable) {
        this.pageStream = observable;
    }

    protected PageParams getPageParams() {
        // Subclasses can override this to add request options; the base version passes only the
        // route path.
        return new PageParams(pageRoute.getPath());
    }


    @Override
    public String toString() {
        if (page != null) {
            return page.getId();
        }

        return super.toString();
    }

    private boolean refreshRows(Page prePage, Page newPage) {
        // Without both pages, or with a different entry count, a full repopulate is chosen.
        if (prePage == null || newPage == null) {
            return false;
        }
        if (prePage.getEntries().size() != newPage.getEntries().size()) {
            return false;
        }
        List<String> prePageEntryIds = prePage.getEntries().stream().map(PageEntry::getId).collect(Collectors.toList());
        List<String> newPageEntryIds = newPage.getEntries().stream().map(PageEntry::getId).collect(Collectors.toList());
        // Order is ignored, and each old id only needs to appear somewhere in the new list: old
        // A,B,B against new A,B,C also counts as a match.
        return newPageEntryIds.containsAll(prePageEntryIds);
    }
}
