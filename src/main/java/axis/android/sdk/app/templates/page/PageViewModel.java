/*
 * Loads one page and reports its progress to the view as a State. The view first calls
 * extractArguments with its bundle, which reads the page route and builds PageParams from the
 * route's path; if either is missing, the state becomes PRE_CONDITIONS_FAILED. loadPage then sets
 * PRE_POPULATE and requests the page through PageActions after a delay. A result is stored in page
 * and signalled as PAGE_LOADED, and a failure goes to the inherited handleError. The two onError
 * callbacks turn service errors and thrown errors into SERVICE_ERROR, UNKNOWN_ERROR or
 * OFFLINE_NO_CACHE.
 */
package axis.android.sdk.app.templates.page;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.base.BaseServiceViewModel;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageParams;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PageViewModel extends BaseServiceViewModel<PageViewModel.State> implements ResponseListener {

    /**
     * Delay in milliseconds that requestPage applies through delaySubscription. With 400, the page
     * request starts about 0.4 s after loadPage is called.
     */
    private static final int ANIM_PAGE_LOAD_SYNC_DELAY = 400;
    @Nullable
    public Page page;
    public boolean isFeatured = false;
    @Nullable
    public PageRoute pageRoute = null;
    @NonNull
    public final ContentActions contentActions;
    @NonNull
    public final PccwDownloadAction pccwDownloadAction;
    @NonNull
    public final PageActions pageActions;
    @NonNull
    private final ResourceProvider resourceProvider;
    private PageParams pageParams;
    private Page pageVisible;
    private boolean isInitialLoad = true;

    @Inject
    public PageViewModel(@NonNull ContentActions contentActions,
                         @NonNull ResourceProvider resourceProvider,
                         @NonNull ConnectivityModel connectivityModel,
                         @NonNull PccwDownloadAction pccwDownloadAction) {
        super(connectivityModel);
        this.contentActions = contentActions;
        this.pccwDownloadAction = pccwDownloadAction;
        this.pageActions = contentActions.getPageActions();
        this.resourceProvider = resourceProvider;

        // Setting the state here means a freshly built model already reports PRE_POPULATE before
        // the view calls extractArguments.
        init();
    }

    public void init() {
        setState(State.PRE_POPULATE);
    }

    @Override
    public ResponseWrapper provideResponseHandler() {
        return new ResponseWrapper(this);
    }

    @Override
    public void onError(String trackingId, Integer retryTime, HttpResponseCode responseCode) {
        // A service error with a tracking id always becomes SERVICE_ERROR; retryTime and
        // responseCode are not used.
        messageError(trackingId, State.SERVICE_ERROR);
    }

    @Override
    public void onError(Throwable throwable) {
        // Offline wins if the connectivity model reports DISCONNECTED or the throwable is a
        // NoConnectivityException. For example, a timeout while connected gives UNKNOWN_ERROR, but
        // the same timeout while DISCONNECTED gives OFFLINE_NO_CACHE.
        if (connectivityModel.getState() != ConnectivityModel.State.DISCONNECTED
                && !(throwable instanceof NoConnectivityException)) {
            messageError(throwable.getMessage(), State.UNKNOWN_ERROR);
        } else {
            messageError(throwable.getMessage(), State.OFFLINE_NO_CACHE);
        }
    }

    public void loadPage() {
        // Once PRE_CONDITIONS_FAILED is set, loadPage re-sends the failure instead of requesting.
        // A later successful extractArguments does not clear that state. Any other state,
        // including an earlier error or PAGE_LOADED, allows a reload.
        if (getState() != State.PRE_CONDITIONS_FAILED) {
            messageSuccess(State.PRE_POPULATE);
            // Requires pageParams to have been set first by extractArguments or setPageParams.
            requestPage(pageParams);
        } else {
            preConditionsFailed();
        }
    }

    /**
     * Overrides must call super so that pageRoute, isFeatured and pageParams are filled before the
     * check below.
     */
    @CallSuper
    public void extractArguments(Bundle options) {
        if (options != null) {
            pageRoute = options.getParcelable("page_route");
            isFeatured = options.getBoolean("is_featured", false);
            // pageParams is built even when pageRoute is null, using a null path. The check below
            // still fails in that case, because pageRoute is null.
            pageParams = new PageParams(pageRoute != null ? pageRoute.getPath() : null);
        }

        // A null bundle leaves both fields as they were, so on first use it always ends in
        // PRE_CONDITIONS_FAILED.
        if (pageParams == null || pageRoute == null) {
            preConditionsFailed();
        }
    }

    public void search() {
        pageActions.changePage(PageUrls.PAGE_SEARCH, false);
    }

    @NonNull
    public List<PageEntry> getEntries() {
        // Never returns null. Before a page has loaded, it returns an empty list.
        return page != null ? page.getEntries() : Collections.emptyList();
    }

    @SuppressWarnings("PMD.SimplifyBooleanReturns")
    public boolean arePageEntriesAvailable() {
        // True only once a loaded page has at least one entry; before the first load it is false.
        if (!getEntries().isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isTablet() {
        return resourceProvider.isTablet();
    }

    public boolean isInitialLoad() {
        return isInitialLoad;
    }

    public void setInitialLoad(boolean initialLoad) {
        isInitialLoad = initialLoad;
    }

    /**
     * getEntries reads the field set here, so an override that skips super leaves the entries
     * empty.
     */
    protected void onPostPageLoad(@NonNull Page page) {
        this.page = page;
    }

    protected PageParams getPageParams() {
        return pageParams;
    }

    protected void setPageParams(@NonNull PageParams pageParams) {
        this.pageParams = pageParams;
    }

    public Page getPageVisible() {
        return pageVisible;
    }

    public void setPageVisible(Page pageVisible) {
        this.pageVisible = pageVisible;
    }

    private void preConditionsFailed() {
        messageError("Pre conditions not completed : hint : Check whether extractArguments() is invoked from the View",
                State.PRE_CONDITIONS_FAILED);
    }

    /**
     * The page is stored before PAGE_LOADED is sent, so observers reacting to that state already
     * see the new entries.
     */
    private void onPageLoad(@NonNull Page page) {
        onPostPageLoad(page);
        messageSuccess(State.PAGE_LOADED);
    }

    private void requestPage(@NonNull PageParams pageParams) {
        // The transformer unwraps the response into a Page for onPageLoad, and errors go to the
        // base class's handleError. The subscription is added to compositeSubscription.
        compositeSubscription.add(pageActions.getPage(pageParams)
                .delaySubscription(ANIM_PAGE_LOAD_SYNC_DELAY, TimeUnit.MILLISECONDS)
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .subscribe(this::onPageLoad, this::handleError));
    }

    private PageRoute getPageRoute() {
        return pageActions.getPageModel().getPageRoute();
    }

    /**
     * Counts a position as visible only when it is non-negative, has a laid-out view holder, and
     * that holder's item view is taller than zero pixels. Otherwise it returns false.
     */
    public boolean isEntryVisible(RecyclerView recyclerView, final int pos) {
        if (pos >= 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(pos);
            // positions that are not laid out have no view holder
            if (holder == null) {
                return false;
            }
            View v = holder.itemView;
            return v.getHeight() > 0;
        }
        return false;
    }

    /**
     * On a successful load the model moves from PRE_POPULATE to PAGE_LOADED. The last three
     * constants are the outcomes of a failed request.
     */
    public enum State {
        PRE_CONDITIONS_FAILED,
        PRE_POPULATE,
        POPULATE,
        PAGE_LOADED,
        SERVICE_ERROR,
        UNKNOWN_ERROR,
        OFFLINE_NO_CACHE
    }

    /**
     * pagePath is used twice: as the navigation target, and together with key to build the static
     * route through DownloadUiUtils.getStaticPageRoute.
     */
    public void navigateToStaticRoute(String key, String pagePath) {
        contentActions.getPageActions().changeToStaticPage(pagePath, DownloadUiUtils.getStaticPageRoute(key, pagePath));
    }
}
