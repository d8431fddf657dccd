/*
 * Keeps the rows of one item list that is shown in pages, and fetches more pages as views ask for
 * positions past the loaded rows. Each fetch goes through resolveItemList, which picks a profile,
 * related, library or plain list source from the list id. A response can first load schedules,
 * then appends rows, binds waiting binders and emits on updateListSubject. refreshRows reloads
 * pages one through the current page in order, and reports on refreshListSubject whether any rows
 * remain. The paging flag, pendingBindable and removedItemsCount are shared state that keep page
 * requests and row positions in step, including after rows of a user list are removed in edit
 * mode.
 */
package axis.android.sdk.client.content.listentry;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemScheduleList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Pagination;
import axis.android.sdk.service.model.Watched;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class ListItemSummaryManager {
    /**
     * Number of hours of schedule asked for, starting at the current UTC hour, in both schedule
     * loads.
     */
    public static final int SCHEDULE_DURATION_HOURS = 2;
    public static final String TAG = "ListItemSummaryManager";

    /**
     * getItemListId looks for this marker in the list id; an id that contains it is split on "-"
     * and its second part is used.
     */
    private static final String RELATED_ITEM_LIST = "Related";

    @Inject
    protected ListActions listActions;

    @Inject
    protected ProfileActions profileActions;

    @Inject
    protected PccwActions pccwActions;

    /**
     * Rows in display order. Positions given to requestAt index into this list, and each page is
     * appended in the order responses arrive.
     */
    protected final List<ListItemRowElement> rowElementList = new ArrayList<>();

    // save row element item for loading next page
    protected final SparseArray<RowElementBindable> pendingBindable;

    /**
     * Paging taken from the list given to the constructor. Its page is set to a zero-based index
     * before each load, and loadItemList requests that index + 1. When it is null, requestAt never
     * loads more rows.
     */
    protected final Pagination pagination;

    protected final ListItemConfigHelper listItemConfigHelper;

    protected ItemList itemList;

    /**
     * In edit mode, page positions of user lists are shifted by removedItemsCount.
     */
    protected boolean isMyListEditMode;

    /**
     * Counts rows removed through removeUserListItem. Nothing here resets it, so it keeps page
     * math in edit mode aligned with the server's positions.
     */
    protected int removedItemsCount;

    protected List<ItemScheduleList> itemScheduleLists;

    private final CompositeSubscription subscription;

    private RequestErrorCallback requestErrorCallback;

    /**
     * True while a page load is in flight, and requestAt starts no new load while it is set.
     * updateItemList, handleError and the refresh completion clear it.
     */
    private boolean paging;

    private int nowPageSize = 0;

    /**
     * Only getItemListId sets this. Once set, ids that match no ListItemType go to the
     * related-list endpoint.
     */
    private boolean isRelatedList;

    private PublishSubject<ItemList> updateListSubject = PublishSubject.create();
    /**
     * Emits whether any rows remain after a refresh ends. It also emits on every page update once
     * refreshRows has been called.
     */
    private PublishSubject<Boolean> refreshListSubject = PublishSubject.create();

    /**
     * Holds only the items of the latest page, and each updateItemList replaces them.
     */
    private List<ItemSummary> newLoadDatas = new ArrayList<>();

    /**
     * Last page that refreshRows reloads, taken from the list's page when the refresh starts.
     */
    private int page;
    /**
     * Becomes true on the first refreshRows call and is never cleared.
     */
    private boolean isRefreshRowsAction;

    /**
     * With a positive interval, every loadItemList call polls instead of loading once.
     */
    private final boolean isRefreshable;
    private final int refreshIntervalInSeconds;

    /**
     * The given subscription holds every request started here, so unsubscribing it stops loads and
     * polling. itemScheduleLists may be null; schedules load only when it is non-null and
     * non-empty, and later schedules are added to this same list.
     */
    public ListItemSummaryManager(Context context, CompositeSubscription subscription,
                                  ItemList itemList, List<ItemScheduleList> itemScheduleLists,
                                  ListItemConfigHelper listItemConfigHelper,
                                  boolean refreshable, int refreshIntervalInSeconds) {
        this.pendingBindable = new SparseArray<>();
        this.itemList = itemList;
        this.pagination = itemList.getPaging();
        this.listItemConfigHelper = listItemConfigHelper;
        this.subscription = subscription;
        this.itemScheduleLists = itemScheduleLists;
        this.isRefreshable = refreshable;
        this.refreshIntervalInSeconds = refreshIntervalInSeconds;

        ((AxisApplication) context.getApplicationContext()).getConfigComponent().inject(this);

        // A list with paging loads here when it is refreshable, or when it is empty and has a next
        // page. The page is set to 0 because loadItemList requests page + 1. Returning early leaves
        // rowElementList empty until the first response arrives.
        if (pagination != null && (refreshable || itemList.getItems().isEmpty() && pagination.getNext() != null)) {
            pagination.setPage(0);
            loadNext();
            return;
        }

        // Both branches wrap each item in a row in list order. The stream form needs API level 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rowElementList.addAll(itemList.getItems().stream()
                    .map(ListItemRowElement::new)
                    .collect(Collectors.toList()));
        } else {
            for (ItemSummary itemSummary : itemList.getItems()) {
                rowElementList.add(new ListItemRowElement(itemSummary));
            }
        }

        // When the profile has no watched map, rows keep no watched state.
        updateWatchedForItems();
    }

    public void setRequestErrorCallback(RequestErrorCallback requestErrorCallback) {
        this.requestErrorCallback = requestErrorCallback;
    }

    public List<ListItemRowElement> getRowElementList() {
        return rowElementList;
    }

    public boolean getPaging() {
        return paging;
    }

    public int getNowPageSize() {
        return nowPageSize;
    }

    public List<ItemSummary> getNewLoadDatas() {
        return newLoadDatas;
    }

    public void clearNewLoadDatas() {
        newLoadDatas.clear();
    }

    /**
     * Binds the row at position when it is loaded. Otherwise it binds null and queues the binder
     * until the page holding that position arrives. Example: page size 10 and position 23 give
     * index 2, so page 3 is requested.
     */
    public void requestAt(int position, RowElementBindable rowElementBindable) {
        // Drops any binder queued earlier for this position, so a reused position does not keep a
        // stale one.
        if (pendingBindable.get(position) != null) {
            pendingBindable.remove(position);
        }

        if (position < rowElementList.size()) {
            if (listItemConfigHelper.isHeaderItemAvailable() && position == 0) {
                rowElementList.get(position).setHeaderAvailable(true);
            }

            ItemScheduleList itemScheduleList = null;
            // Schedules are read by the same index as rows, so the two lists are kept in parallel.
            if (itemScheduleLists != null && !itemScheduleLists.isEmpty()
                    && itemScheduleLists.get(position) != null) {
                itemScheduleList = itemScheduleLists.get(position);
            }

            rowElementBindable.setRowElementItem(rowElementList.get(position), itemScheduleList);
        } else {
            rowElementBindable.setRowElementItem(null, null);

            pendingBindable.put(position, rowElementBindable);

            // The binder stays queued even when no load starts, and processItems fills it when the
            // in-flight page arrives.
            if (pagination == null || paging) {
                return;
            }

            if (isUserListRow() && isMyListEditMode) {
                // Removed rows move later items to lower positions, so the removed count is added
                // back. Example: size 10, position 18 with 3 removed gives (18+3)/10 = 2 instead
                // of 1.
                pagination.setPage((position + removedItemsCount) / pagination.getSize());
            } else {
                pagination.setPage(position / pagination.getSize());
            }

            loadNext();
        }
    }

    public void loadNext() {
        // Set before the request so that requestAt calls made while it runs start no second load.
        paging = true;
        loadItemList();
    }

    public void loadItemList() {
        ListParams listParams;
        // The helper's params object is reused when present, so the page fields written below
        // overwrite its earlier values.
        if (listItemConfigHelper.getListParams() != null) {
            listParams = listItemConfigHelper.getListParams();
        } else {
            listParams = new ListParams(itemList.getId());
        }
        listParams.setPage(pagination.getPage() + 1);
        listParams.setPageSize(pagination.getSize());
        listParams.setParam(itemList.getParameter());

        // startWith(0L) loads at once, then reloads every interval. An error ends the interval
        // stream and goes to handleError.
        if (isRefreshable && refreshIntervalInSeconds > 0) {
            subscription.add(Observable.interval(
                    refreshIntervalInSeconds, TimeUnit.SECONDS)
                    .startWith(0L)
                    .flatMap(n -> resolveItemList(listParams))
                    .subscribe(this::onItemListLoadSuccess, this::handleError));
        } else {
            subscription.add(resolveItemList(listParams).subscribe(this::onItemListLoadSuccess, this::handleError));
        }
    }

    /**
     * Clearing paging lets a later requestAt past the end try again. Rows and queued binders are
     * left as they were.
     */
    public void handleError(Throwable throwable) {
        AxisLogger.instance().e(TAG, throwable.getMessage(), throwable);
        paging = false;
        if (requestErrorCallback != null) {
            requestErrorCallback.handleError();
        }
    }

    private void onItemListLoadSuccess(ItemList itemList) {
        // When the manager was given schedules, rows are added only after this page's schedules
        // arrive.
        if (itemScheduleLists != null && !itemScheduleLists.isEmpty()) {
            loadScheduleList(itemList);
        } else {
            updateItemList(itemList);
        }
    }

    /**
     * Asks for schedules of this page's item ids as channels, for the current UTC date and hour
     * and SCHEDULE_DURATION_HOURS. The result is appended, and then the rows are added.
     */
    private void loadScheduleList(ItemList itemList) {
        List<String> itemIds = new ArrayList<>();
        for (ItemSummary itemSummary : itemList.getItems()) {
            itemIds.add(itemSummary.getId());
        }

        ListParams listParams = listItemConfigHelper.getListParams();
        if (listParams == null) {
            listParams = new ListParams(itemList.getId());
        }

        listParams.setChannels(new CollectionFormats.CSVParams(new ArrayList<>(itemIds)));
        listParams.setDate(LocalDate.now(DateTimeZone.UTC));
        listParams.setHour(LocalDateTime.now(DateTimeZone.UTC).getHourOfDay());
        listParams.setDuration(SCHEDULE_DURATION_HOURS);
        listParams.setIntersect(true);

        subscription.add(listActions.getSchedules(listParams)
                .compose(AppTransformers.setSchedulers())
                .subscribe(scheduleList -> updateScheduleList(itemList, scheduleList),
                        this::handleError));
    }

    /**
     * The id is matched exactly against ListItemType values. DOWNLOADS and DEFAULT_LIST reach the
     * default branch, which completes without emitting, so no update follows.
     */
    public Observable<ItemList> resolveItemList(ListParams params) {
        ListItemType listItemType = ListItemType.fromString(params.getId());
        if (listItemType != null) {
            switch (listItemType) {
                case BOOKMARKS:
                    return loadBookmarksList(params);
                case WATCHED:
                    return loadWatchedList(params);
                case CONTINUE_WATCHING:
                    return loadContinueWatchingList(params);
                case RATED:
                    return loadRatingsList(params);
                case LIBRARY:
                    return loadLibraryList(params);
                case ENTITLEMENTS:
                    return loadEntitlementList(params);
                default:
                    AxisLogger.instance().e(listItemType + " : List item type is not supported");
                    return Observable.empty();
            }
        } else {
            // Ids that match no type are custom lists, sent to the related or plain endpoint.
            return isRelatedList ? loadRelatedList(params) : loadUnrestrictedList(params);
        }
    }

    public Observable<ItemList> loadUnrestrictedList(ListParams params) {
        return listActions.getItemList(params);
    }

    public Observable<ItemList> loadBookmarksList(ListParams params) {
        return profileActions.getBookmarksList(params);
    }

    public Observable<ItemList> loadWatchedList(ListParams params) {
        return profileActions.getWatchedList(params);
    }

    private Observable<ItemList> loadContinueWatchingList(ListParams params) {
        return profileActions.getContinueWatchingList(params);
    }

    public Observable<ItemList> loadRatingsList(ListParams params) {
        return profileActions.getRatingsList(params);
    }

    public Observable<ItemList> loadLibraryList(ListParams params) {
        return pccwActions.getLibraryList(params);
    }

    public Observable<ItemList> loadEntitlementList(ListParams params) {
        return Observable.empty();
    }

    public Observable<ItemList> loadRelatedList(ListParams params) {
        return listActions.getItemRelatedList(params);
    }

    private void updateScheduleList(ItemList itemList, List<ItemScheduleList> newItemScheduleLists) {
        // Appending rather than replacing keeps schedules in step with rows as pages arrive.
        itemScheduleLists.addAll(newItemScheduleLists);
        updateItemList(itemList);
    }

    /**
     * The order matters: it records the new items, copies the path, appends rows, reapplies edit
     * mode, binds waiting binders, clears paging, and then emits.
     */
    public void updateItemList(ItemList newItemList) {
        clearNewLoadDatas();
        newLoadDatas.addAll(newItemList.getItems());
        this.itemList.setPath(newItemList.getPath());

        // Reads the page size from this manager's own list, not from the response.
        nowPageSize = itemList.getPaging().getSize();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rowElementList.addAll(newItemList.getItems().stream()
                    .map(ListItemRowElement::new)
                    .collect(Collectors.toList()));
        } else {
            for (ItemSummary itemSummary : newItemList.getItems()) {
                rowElementList.add(new ListItemRowElement(itemSummary));
            }
        }
        if (isUserListRow()) {
            // New rows are created without edit mode, so the current mode is applied again to
            // every row.
            setUserListToggleEditMode(isMyListEditMode);
        }

        processItems();
        paging = false;
        updateListSubject.onNext(newItemList);

        if (isRefreshRowsAction) {
            refreshListSubject.onNext(!rowElementList.isEmpty());
        }
    }

    /**
     * Binds queued binders from the first row of the current page to the end. Example: index 2 and
     * size 10 start at 20; in edit mode with 3 removed, at 17.
     */
    protected void processItems() {
        // update watched property for the items
        updateWatchedForItems();

        int startPosition = pagination.getPage() * itemList.getPaging().getSize();
        if (isUserListRow() && isMyListEditMode) {
            startPosition = startPosition - removedItemsCount;
        }

        for (int i = startPosition; i < rowElementList.size(); i++) {
            RowElementBindable rowElementBindable = pendingBindable.get(i);
            ListItemRowElement element = rowElementList.get(i);

            ItemScheduleList itemScheduleList = null;
            if (itemScheduleLists != null && !itemScheduleLists.isEmpty()) {
                itemScheduleList = itemScheduleLists.get(i);
            }

            // Rows with no queued binder are skipped. Binders stay in pendingBindable until
            // requestAt for that position runs again.
            if (rowElementBindable != null && rowElementList.get(i) != null) {
                rowElementBindable.setRowElementItem(element, itemScheduleList);
            }
        }
    }

    protected void updateWatchedForItems() {
        // Rows are matched by custom id, and an id that is not in the map gets null.
        final Map<String, Watched> watchedMap = profileActions.getProfileModel().getWatched();
        if (watchedMap == null) {
            return;
        }
        for (ListItemRowElement element : rowElementList) {
            final ItemSummary itemSummary = element.getItemSummary();
            element.setWatched(watchedMap.get(itemSummary.getCustomId()));
        }
    }

    /**
     * Only these three types count as user lists, so edit-mode offsets apply only to them.
     */
    protected boolean isUserListRow() {
        final ListItemType type = ListItemType.fromString(itemList.getId());

        return type == ListItemType.CONTINUE_WATCHING
                || type == ListItemType.WATCHED
                || type == ListItemType.BOOKMARKS;
    }

    public void setUserListToggleEditMode(boolean isEditModeActive) {
        // The flag is stored so that rows from later pages get the same mode.
        isMyListEditMode = isEditModeActive;

        for (ListItemRowElement element : rowElementList) {
            element.setEditMode(isEditModeActive);
        }
    }

    /**
     * Replaces the held list, but pagination still points to the paging taken at construction.
     * remove throws IndexOutOfBoundsException for a position outside the rows.
     */
    public void removeUserListItem(ItemList itemList, int position) {
        this.itemList = itemList;
        this.itemList.setPath(itemList.getPath());
        rowElementList.remove(position);
        removedItemsCount++;
    }

    // Reloads the rows from the first page up to the current page.
    public void refreshRows() {
        isRefreshRowsAction = true;

        String listId = getItemListId();
        ListParams listParams;
        if (listItemConfigHelper.getListParams() != null) {
            listParams = listItemConfigHelper.getListParams();
        } else {
            listParams = new ListParams(listId);
        }

        // Falls back to page 1 and page size 12 when the list has no paging.
        int itemListPageNow = itemList.getPaging() != null
                ? itemList.getPaging().getPage() : 1;

        listParams.setPageSize(itemList.getPaging() != null
                ? itemList.getPaging().getSize() : 12);
        listParams.setParam(itemList.getParameter());
        page = itemListPageNow;
        // Always starts from page 1; onRefreshListSuccess then requests each following page up to
        // page.
        listParams.setPage(1);

        subscription.add(resolveItemList(listParams)
                .subscribe(this::onRefreshListSuccess, AxisLogger.instance()::e));
    }

    /**
     * Example: page 3. The page 1 response clears the rows and adds its items, and 2 <= 3 requests
     * page 2. Page 2 is appended and requests page 3. After page 3, 4 > 3 ends the chain.
     */
    private void onRefreshListSuccess(ItemList newItemList) {
        itemList.setSize(newItemList.getSize());
        if (newItemList.getPaging().getPage() == 1) {
            rowElementList.clear();
        }

        for (ItemSummary itemSummary : newItemList.getItems()) {
            rowElementList.add(new ListItemRowElement(itemSummary));
        }

        if (newItemList.getPaging().getPage() + 1 <= page) {
            String listId = getItemListId();
            ListParams listParams;
            if (listItemConfigHelper.getListParams() != null) {
                listParams = listItemConfigHelper.getListParams();
            } else {
                listParams = new ListParams(listId);
            }
            listParams.setPage(newItemList.getPaging().getPage() + 1);
            listParams.setPageSize(newItemList.getPaging().getSize());
            listParams.setParam(newItemList.getParameter());

            subscription.add(resolveItemList(listParams)
                    .subscribe(this::onRefreshListSuccess, AxisLogger.instance()::e));
        } else {
            // Schedules are requested for the items of this last page, and their result replaces
            // the whole schedule list.
            if (itemScheduleLists != null && !itemScheduleLists.isEmpty()) {
                loadRefreshedScheduleList(newItemList);
            } else {
                processItems();
                paging = false;
                refreshListSubject.onNext(!rowElementList.isEmpty());
            }
        }
    }

    /**
     * Builds the same request as loadScheduleList, but its result replaces the schedules instead
     * of being appended.
     */
    private void loadRefreshedScheduleList(ItemList itemList) {
        List<String> itemIds = new ArrayList<>();
        for (ItemSummary itemSummary : itemList.getItems()) {
            itemIds.add(itemSummary.getId());
        }

        ListParams listParams = listItemConfigHelper.getListParams();
        if (listParams == null) {
            listParams = new ListParams(itemList.getId());
        }

        listParams.setChannels(new CollectionFormats.CSVParams(new ArrayList<>(itemIds)));
        listParams.setDate(LocalDate.now(DateTimeZone.UTC));
        listParams.setHour(LocalDateTime.now(DateTimeZone.UTC).getHourOfDay());
        listParams.setDuration(SCHEDULE_DURATION_HOURS);
        listParams.setIntersect(true);

        subscription.add(listActions.getSchedules(listParams)
                .compose(AppTransformers.setSchedulers())
                .subscribe(this::updateRefreshedSchedules,
                        AxisLogger.instance()::e));
    }

    private void updateRefreshedSchedules(List<ItemScheduleList> refreshedItemScheduleLists) {
        itemScheduleLists.clear();
        itemScheduleLists.addAll(refreshedItemScheduleLists);
        processItems();
        paging = false;
        refreshListSubject.onNext(!rowElementList.isEmpty());
    }

    /**
     * Example: "Related-123" splits into "Related" and "123", returns "123" and marks the list as
     * related. An id that has the marker but no "-" is returned whole.
     */
    private String getItemListId() {
        if (itemList.getId().contains(RELATED_ITEM_LIST)) {
            String list[] = itemList.getId().split(Pattern.quote("-"));
            if (list.length > 1) {
                isRelatedList = true;
                return list[1];
            }
        }
        return itemList.getId();
    }

    public PublishSubject<ItemList> getUpdateListSubject() {
        return updateListSubject;
    }

    public PublishSubject<Boolean> getRefreshListSubject() {
        return refreshListSubject;
    }

    /**
     * Receives a row and its schedule, or null for both while the row's page is loading.
     */
    public interface RowElementBindable {
        void setRowElementItem(ListItemRowElement listItemRowElement,
                               ItemScheduleList itemScheduleList);
    }

    /**
     * Called from handleError after a failed page or schedule load.
     */
    public interface RequestErrorCallback {
        void handleError();
    }
}
