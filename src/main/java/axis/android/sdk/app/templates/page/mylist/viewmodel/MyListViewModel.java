/*
 * Backs the account list screens (watched, bookmarks, continue watching, downloads, library). It
 * maps a static page id to a list type, loads the user's list through the inherited account logic,
 * and tracks which item ids are marked for removal. setListId has to run before
 * getUserRelatedItemList or getDefaultListParams, because both read the stored list id. Removal
 * takes two steps: ids are first gathered in removedItemIdList, one at a time or all at once from
 * the profile's watched or bookmarked maps. removeLists then sends a copy of them as a CSV
 * parameter to the delete call that matches the page. initiatePaymentUtilHelper has to run before
 * isAuthorizedAndEntitled, which reads the helper it creates.
 */
package axis.android.sdk.app.templates.page.mylist.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.AppConfigBadging;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

@Singleton
public class MyListViewModel extends AccountViewModel {

    /**
     * Appended to the page id in log lines. When the page id does not parse to a static page, it
     * is used on its own as the log or error text.
     */
    private static final String LIST_ITEM_ERROR_MESSAGE = " :List item type is not supported";

    private ContentActions contentActions;

    private final PageActions pageActions;
    private ConfigActions configActions;

    /**
     * Set by the caller. getActualListSize reads its size, so it must be set before that call.
     */
    private ItemList itemList;
    private String listId;
    private PageRoute pageRoute;
    /**
     * Item ids queued for deletion. Ids build up until clearRemovedItemIdList or
     * setDeleteAllToRemovedItemIdList empties the list, and an id added twice appears twice.
     */
    private List<String> removedItemIdList = new ArrayList<>();
    private boolean isEditing;
    private boolean editLayout;
    private PaymentUtilHelper paymentUtilHelper;
    private AnalyticsService analyticsService;

    public MyListViewModel(@NonNull ContentActions contentActions,
                           @NonNull PccwDownloadAction pccwDownloadAction,
                           @Nonnull AnalyticsService analyticsService) {
        super(contentActions, pccwDownloadAction);
        this.contentActions = contentActions;
        this.pageActions = contentActions.getPageActions();
        this.configActions = contentActions.getConfigActions();
        this.analyticsService = analyticsService;

    }

    /**
     * Drops the profile's cached watched map and continue-watching page cache before every load,
     * then loads the list for the stored list id rather than one passed in.
     */
    public Observable<ItemList> getUserRelatedItemList(ListParams listParams) {
        clearCachedMaps();
        return super.getUserRelatedItemList(getListId(), listParams);
    }

    /**
     * Builds params for the stored list id. For example, getDefaultListParams(2, 20) requests page
     * 2 with 20 items per page.
     */
    public ListParams getDefaultListParams(int pageNo, int pageSize) {
        ListParams listParams = new ListParams(getListId());
        listParams.setPage(pageNo);
        listParams.setPageSize(pageSize);
        return listParams;
    }

    public ItemList getItemList() {
        return itemList;
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    public void setItemList(ItemList itemList) {
        this.itemList = itemList;
    }

    public int getActualListSize() {
        return itemList.getSize();
    }

    public void setPageRoute(PageRoute pageRoute) {
        this.pageRoute = pageRoute;
    }

    /**
     * Gives an empty string rather than null when no route has been set.
     */
    public String getPagePath(){
        return pageRoute != null ? pageRoute.getPath() : "";
    }

    public String getListId() {
        return listId;
    }

    /**
     * Stores the list type mapped from the page id, not the id itself. An unrecognised id stores
     * null, which makes isWatchedPage and isLibraryList return false.
     */
    public void setListId(String itemId) {
        this.listId = getListItemType(itemId);
    }

    /**
     * Example: the ACCOUNT_PROFILE_BOOKMARKS page id becomes the BOOKMARKS type string. An id that
     * parses to some other static page logs that id with the error text. An id that does not parse
     * logs only the error text. Both of these cases return null.
     */
    private String getListItemType(String itemId) {
        StaticPage staticPage = StaticPage.fromString(itemId);
        if (staticPage != null) {
            switch (staticPage) {
                case ACCOUNT_PROFILE_WATCHED:
                    return ListItemType.WATCHED.toString();
                case ACCOUNT_PROFILE_BOOKMARKS:
                    return ListItemType.BOOKMARKS.toString();
                case ACCOUNT_CONTINUE_WATCHING:
                    return ListItemType.CONTINUE_WATCHING.toString();
                case ACCOUNT_DOWNLOADS:
                    return ListItemType.DOWNLOADS.toString();
                case ACCOUNT_LIBRARY:
                    return ListItemType.LIBRARY.toString();
                default:
                    AxisLogger.instance().e(itemId + LIST_ITEM_ERROR_MESSAGE);
                    return null;
            }
        }
        AxisLogger.instance().e(LIST_ITEM_ERROR_MESSAGE);
        return null;
    }


    public boolean isWatchedPage() {
        // Checks for null first, because setListId can store null.
        return getListId() != null && getListId().equals(ListItemType.WATCHED.toString());
    }

    public boolean isEditLayout() {
        return editLayout;
    }

    public void setEditLayout(boolean editLayout) {
        this.editLayout = editLayout;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setIsEditing(boolean editing) {
        isEditing = editing;
    }

    public Object getGeneralCustomFields() {
        return configActions.getConfigModel().getGeneralCustomFields();
    }

    public ListItemConfigHelper getListItemConfigHelper() {
        return null;
    }

    private void clearCachedMaps() {
        // Both caches live on the shared profile model, so clearing them here also affects other
        // readers of that model.
        getProfileModel().clearCacheWatchedMap();
        getProfileModel().clearContinueWatchingPageCache();
    }

    public void setRemovedItemIdList(String itemId) {
        this.removedItemIdList.add(itemId);
    }

    public void clearRemovedItemIdList() {
        this.removedItemIdList.clear();
    }

    /**
     * Always empties the queue first, then refills it with every key of one profile map. Continue
     * watching and watched both take the watched map's keys, and bookmarks takes the bookmarked
     * map's keys. Any other page id leaves the queue empty and logs an error.
     */
    public void setDeleteAllToRemovedItemIdList(String pageId) {
        clearRemovedItemIdList();
        StaticPage staticPage = StaticPage.fromString(pageId);
        if (staticPage != null) {
            switch (staticPage) {
                case ACCOUNT_CONTINUE_WATCHING:
                case ACCOUNT_PROFILE_WATCHED:
                    removedItemIdList.addAll(getProfileModel().getWatched().keySet());
                    break;
                case ACCOUNT_PROFILE_BOOKMARKS:
                    removedItemIdList.addAll(getProfileModel().getBookmarked().keySet());
                    break;
                default:
                    AxisLogger.instance().e(pageId + LIST_ITEM_ERROR_MESSAGE);
                    break;
            }
        } else {
            AxisLogger.instance().e(LIST_ITEM_ERROR_MESSAGE);
        }
    }

    private Completable deleteWatchedRx2() {
        return getProfileActions().deleteWatchedRx2(getRemoveList());
    }

    private Completable deleteFromContinueWatchingRx2() {
        return getProfileActions().deleteFromContinueWatchingRx2(getRemoveList());
    }

    private Completable removeBookmark() {
        return getProfileActions().deleteBookmarksRx2(getRemoveList());
    }

    /**
     * Copies the queue into a new list, so later changes to removedItemIdList do not alter a
     * parameter already handed to a delete call.
     */
    private CollectionFormats.CSVParams getRemoveList() {
        return new CollectionFormats.CSVParams(new ArrayList<>(removedItemIdList));
    }

    /**
     * Chooses the delete call by page. The id list is copied when removeLists is called, so ids
     * added afterwards are not sent, even if the Completable is subscribed later. Downloads and
     * unknown pages make no delete call and return a Completable that fails with the error text.
     */
    public Completable removeLists(String pageId) {
        StaticPage staticPage = StaticPage.fromString(pageId);

        switch (staticPage) {
            case ACCOUNT_CONTINUE_WATCHING:
                return deleteFromContinueWatchingRx2();
            case ACCOUNT_DOWNLOADS:
                return Completable.error(new Throwable(LIST_ITEM_ERROR_MESSAGE));
            case ACCOUNT_PROFILE_BOOKMARKS:
                return removeBookmark();
            case ACCOUNT_PROFILE_WATCHED:
                return deleteWatchedRx2();
            default:
                AxisLogger.instance().e(pageId + LIST_ITEM_ERROR_MESSAGE);
                return Completable.error(new Throwable(LIST_ITEM_ERROR_MESSAGE));
        }
    }

    public void navigateTo(String pagePath) {
        pageActions.changePage(pagePath, false);
    }

    public AppConfigBadging getAppConfigBadging(){
        return configActions.getConfigModel().getAppConfig().getBadging();
    }

    public boolean isLibraryList() {
        // Calls equals on the constant, so a null listId gives false.
        return ListItemType.LIBRARY.toString().equals(listId);
    }

    public boolean isAuthorizedAndEntitled(NmafEntitlement entitlement) {
        // Needs a prior initiatePaymentUtilHelper call, because the helper field starts out unset.
        return isAuthorized() && paymentUtilHelper.isItemEntitled(entitlement);
    }

    public boolean isTvodPaymentType() {
        // Returns false until initiatePaymentUtilHelper has run, and afterwards reflects the
        // payment flow of the last item passed in.
        return paymentUtilHelper != null
                && paymentUtilHelper.getPaymentFlowContentInfo() == PaymentType.TVOD;
    }

    public NmafEntitlementsService getNmafEntitlementsService() {
        return contentActions.getNmafEntitlementsService();
    }

    public void initiatePaymentUtilHelper(ItemSummary itemSummary){
        // Replaces any earlier helper, so entitlement and payment-type checks always refer to the
        // most recently passed item.
        paymentUtilHelper = new PaymentUtilHelper(getGeneralCustomFields(), itemSummary,false);
    }


    public Single<String> getTvodEndData(ListItemRowElement listItemRowElement, String entitlementId,
                                         String entitlementSourceId) {
        // Looks up the end date by the row item's custom id together with both entitlement ids.
        return contentActions.getAccountActions()
                .getSingleTvodEndDate(listItemRowElement.getItemSummary().getCustomId(),
                        entitlementId, entitlementSourceId);
    }

}
