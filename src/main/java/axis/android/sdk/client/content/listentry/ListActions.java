/*
 * Builds the content API calls for lists, item children, related items and schedules. Each call
 * combines ListParams or ItemParams with the AccountModel's subscription and segmentation tags and
 * the session language. Most methods use RxJava 1 and RxUtils.inBackground. Some return the raw
 * retrofit Response, while others pass it through AppTransformers.unWrapResponseWithErrorOnStream
 * so the stream emits the body type. One related-list method uses RxJava 2 instead. The ListModel
 * is only held and exposed.
 */
package axis.android.sdk.client.content.listentry;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.content.BaseContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemScheduleList;

import java.util.List;

import javax.inject.Singleton;

import retrofit2.Response;

import rx.Observable;

@SuppressWarnings("squid:S00112")
@Singleton
public class ListActions extends BaseContentActions {
    private final AccountModel accountModel;
    private final ListModel listModel;

    public ListActions(ApiHandler apiHandler,
                       SessionManager sessionManager,
                       AccountModel accountModel,
                       ListModel listModel) {
        super(apiHandler, sessionManager);
        this.accountModel = accountModel;
        this.listModel = listModel;
    }

    /**
     * Returns the whole Response, so the caller has to check the status and body itself.
     * getItemList sends the identical request.
     */
    @Deprecated
    public Observable<Response<ItemList>> getList(@NonNull final ListParams listParams) {
        // Order, orderBy and itemType are sent as their toString values, or as null when unset.
        // The filter-by-entitlements flag is passed last.
        return RxUtils.inBackground(contentApi.getList(
                listParams.getId(),
                listParams.getPage(),
                listParams.getPageSize(),
                listParams.getMaxRating(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                listParams.getParam(),
                listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                listParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                listParams.getFeaturedFlags(),
                sessionManager.getLanguageCode(),
                listParams.getFilterByEntitlements()
        ));
    }

    /**
     * The request arguments are the same as in getList. The transformer turns the Observable of
     * Response into an Observable of ItemList, as the return type shows.
     */
    public Observable<ItemList> getItemList(@NonNull final ListParams params) {
        return RxUtils.inBackground(contentApi.getList(
                params.getId(),
                params.getPage(),
                params.getPageSize(),
                params.getMaxRating(),
                params.getOrder() != null ? params.getOrder().toString() : null,
                params.getOrderBy() != null ? params.getOrderBy().toString() : null,
                params.getParam(),
                params.getItemType() != null ? params.getItemType().toString() : null,
                params.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                params.getFeaturedFlags(),
                sessionManager.getLanguageCode(),
                params.getFilterByEntitlements()
        )).compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    /**
     * The children request carries only order among the sort and filter options; orderBy, param,
     * itemType and the entitlement filter are not sent. The Response is returned without
     * unwrapping.
     */
    public Observable<Response<ItemList>> getItemChildrenList(@NonNull final ListParams listParams) {
        return RxUtils.inBackground(contentApi.getItemChildrenList(
                listParams.getId(),
                listParams.getPage(),
                listParams.getPageSize(),
                listParams.getMaxRating(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                listParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ));
    }

    /**
     * Pages through related items using the list params' id, page and page size. The transformer
     * makes the stream emit the ItemList itself.
     */
    public Observable<ItemList> getItemRelatedList(@NonNull final ListParams listParams) {
        return RxUtils.inBackground(contentApi.getItemRelatedList(
                listParams.getId(),
                listParams.getPage(),
                listParams.getPageSize(),
                listParams.getMaxRating(),
                listParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                listParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        )).compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    /**
     * Schedules are selected by channels, duration, date, hour and intersect instead of a list id.
     * The stream emits the unwrapped list of schedule lists.
     */
    public Observable<List<ItemScheduleList>> getSchedules(@NonNull ListParams listParams) {
        return RxUtils.inBackground(contentApi.getSchedules(
                listParams.getChannels(),
                listParams.getDuration(),
                listParams.getDate(),
                listParams.getHour(),
                listParams.getIntersect(),
                listParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                listParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        )).compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    /**
     * Page and page size are sent as null. Segments come from itemParams.getSegments rather than
     * from the AccountModel's segmentation tags used by the other calls here.
     */
    public io.reactivex.Observable<Response<ItemList>> getItemRelatedListRx2(@NonNull final ItemParams itemParams) {
        return RxUtils.inBackgroundRx2(contentApi.getItemRelatedListRx2(
                itemParams.getId(),
                null,
                null,
                itemParams.getMaxRating(),
                itemParams.getDevice(),
                accountModel.getSubscription(),
                itemParams.getSegments(),
                itemParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ));
    }

    /**
     * Returns the ListModel instance given to the constructor, shared with callers.
     */
    public ListModel getListModel() {
        return listModel;
    }

}
