/*
 * Singleton holding shared navigation state. It keeps a stack of PageRoutes whose top is the
 * current page, a cache of fetched Pages keyed by path, watch routes keyed by path, and a stack of
 * external URLs. Route, watch, offline and external pushes and the not-found calls publish an
 * Action on updateAction. Caching, clearing and popping publish nothing. refreshRowsAction carries
 * page ids when only rows should update. The auto payment, download and renewal values are plain
 * fields with no logic here.
 */
package axis.android.sdk.client.page;

import androidx.annotation.NonNull;

import axis.android.sdk.service.model.Page;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.inject.Singleton;

@Singleton
public class PageModel {

    public enum Action {
        PUSHED,
        ROOT_PUSHED,
        POPPED,
        PAGE_NOT_FOUND,
        PAGE_EXTERNAL,
        HARD_REFRESH,
        PAGE_WATCH,
        PAGE_OFFLINE_PLAYBACK,
        PAGE_LANDING,
        PAGE_NOT_EXIST,
        DEEP_LINK_PUSHED
    }

    private String moduleId;
    private boolean autoPerformPayment;
    private boolean autoPerformDownload;
    private String autoDownloadEpisodeID;
    private String autoPerformRenewId;

    /**
     * A PublishSubject delivers only to observers subscribed at emission time, so an Action
     * emitted before the UI subscribes is lost, not replayed.
     */
    private final PublishSubject<Action> updateAction = PublishSubject.create();
    private final PublishSubject<String> refreshRowsAction = PublishSubject.create();

    private final Stack<PageRoute> pageRouteStack = new Stack<>();
    private final Map<String, Page> pageMap = new HashMap<>();
    private final Map<String, PageRoute> watchPageRouteMap = new HashMap<>();
    private final Deque<String> externalPageUrlStack = new ArrayDeque<>();

    public PageModel() {
    }

    public void notifyModelUpdates(PageModel.Action action, @NonNull String pagePath) {
        // Observers receive only the Action, so they read details such as the current route from
        // this model.
        updateAction.onNext(action);
    }

    public PageRoute getPageRoute() {
        // Null when nothing has been pushed or the stack was cleared.
        return !pageRouteStack.empty() ? pageRouteStack.peek() : null;
    }

    public Page getPage(@NonNull PageRoute pageRoute) {
        // Looks up the cache by the route's path, which must equal the path the Page reported when
        // pushPageStack stored it.
        return pageMap.get(pageRoute.getPath());
    }

    public Page getPage(@NonNull String path) {
        return pageMap.get(path);
    }

    public void pushPageRouteStack(PageRoute pageRoute, boolean isRoot, @NonNull String pagePath, boolean isDeepLink) {
        // Example: with stack [home, movies], a non-root push of tv gives [home, movies, tv] and
        // PUSHED; a root push of tv gives [tv] and ROOT_PUSHED. isDeepLink only changes the
        // non-root action.
        if (!isRoot) {
            pageRouteStack.push(pageRoute);
            notifyModelUpdates(isDeepLink ? Action.DEEP_LINK_PUSHED : Action.PUSHED, pagePath);

        } else {
            // The stack is cleared before the push, so the new route is the only entry, and the
            // clear itself emits nothing.
            clearPageRouteStack();
            pageRouteStack.push(pageRoute);

            notifyModelUpdates(Action.ROOT_PUSHED, pagePath);
        }
    }

    public void pushWatchPage(@NonNull String watchPagePath, @NonNull PageRoute watchPageRoute) {
        // A second push with the same watch path replaces the earlier route.
        watchPageRouteMap.put(watchPagePath, watchPageRoute);

        notifyModelUpdates(Action.PAGE_WATCH, watchPagePath);
    }

    public void pushOfflinePlayback(@NonNull String offlinePagePath, String watchPagePath, @NonNull PageRoute watchPageRoute) {
        // The route is stored under the watch path, not under the offline path.
        watchPageRouteMap.put(watchPagePath, watchPageRoute);

        notifyModelUpdates(Action.PAGE_OFFLINE_PLAYBACK, offlinePagePath);
    }

    public void pushExternalPage(@NonNull String externalPageUrl) {
        // ArrayDeque.push adds at the head, so the latest URL comes first; ArrayDeque rejects
        // null.
        externalPageUrlStack.push(externalPageUrl);

        notifyModelUpdates(Action.PAGE_EXTERNAL, externalPageUrl);
    }

    public void clearExternalPageStack() {
        externalPageUrlStack.clear();
    }

    public void pushPageRouteStack(PageRoute pageRoute, boolean isRoot, @NonNull String pagePath) {
        pushPageRouteStack(pageRoute, isRoot, pagePath, false);
    }

    public void pushPageStack(@NonNull Page page) {
        // A page with the same path overwrites the older one. The cache grows until clearPageStack
        // or clearPageCache runs.
        pageMap.put(page.getPath(), page);
    }

    public void clearPageStack() {
        pageMap.clear();
    }

    /**
     * Clears pages and routes, but leaves watch routes, external URLs and the auto-perform fields
     * untouched.
     */
    public void clearPageCache() {
        clearPageStack();
        clearPageRouteStack();
    }

    public void pageNotFound() {
        notifyModelUpdates(Action.PAGE_NOT_FOUND, "");
    }

    public void pageNotFoundAfterLoading() {
        notifyModelUpdates(PageModel.Action.PAGE_NOT_EXIST, "");
    }

    public void popPageRouteStack() {
        // Popping an empty stack does nothing instead of throwing EmptyStackException, and no
        // Action is published.
        if (!pageRouteStack.empty()) {
            pageRouteStack.pop();
        }
    }

    public void clearPageRouteStack() {
        pageRouteStack.clear();
    }

    public boolean isPageRouteStackEmpty() {
        return pageRouteStack.empty();
    }

    public PublishSubject<Action> getUpdateAction() {
        return updateAction;
    }

    public PublishSubject<String> getRefreshRowsAction() {
        return refreshRowsAction;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isAutoPerformPayment() {
        return autoPerformPayment;
    }

    public void setAutoPerformPayment(boolean autoPerformPayment) {
        this.autoPerformPayment = autoPerformPayment;
    }

    public boolean isAutoPerformDownload() {
        return autoPerformDownload;
    }

    public void setAutoPerformDownload(boolean autoPerformDownload) {
        this.autoPerformDownload = autoPerformDownload;
    }

    public String getAutoDownloadEpisodeID() {
        return autoDownloadEpisodeID;
    }

    public void setAutoDownloadEpisodeID(String autoDownloadEpisodeID) {
        this.autoDownloadEpisodeID = autoDownloadEpisodeID;
    }

    public String getAutoPerformRenewId() {
        return autoPerformRenewId;
    }

    public void setAutoPerformRenewId(String autoPerformRenewId) {
        this.autoPerformRenewId = autoPerformRenewId;
    }
}
