/*
 * Fetches a single item's detail from the content API, in both an RxJava 2 form and an RxJava 1
 * form. Both methods merge three sources into one request: the caller's ItemParams, the
 * subscription and segmentation tags held by the shared AccountModel, and the language code from
 * the SessionManager. The cached ItemModel is only held and exposed here, not written to.
 */
package axis.android.sdk.client.content.itementry;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.content.BaseContentActions;
import axis.android.sdk.service.model.ItemDetail;

import io.reactivex.Observable;

import javax.inject.Singleton;

import retrofit2.Response;

@SuppressWarnings("squid:S00112")
@Singleton
public class ItemActions extends BaseContentActions {

    private final AccountModel accountModel;
    private final ItemModel itemModel;

    public ItemActions(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel, ItemModel itemModel) {
        super(apiHandler, sessionManager);
        this.accountModel = accountModel;
        this.itemModel = itemModel;
    }

    /**
     * Expand type and season selection go out as their lower-case wire strings through each enum's
     * toString, or as null when unset. The result is passed through RxUtils.inBackgroundRx2 before
     * it reaches the caller.
     */
    public Observable<Response<ItemDetail>> getItemRx2(@NonNull final ItemParams itemParams) {
        return RxUtils.inBackgroundRx2(contentApi.getItemRx2(
                itemParams.getId(),
                itemParams.getMaxRating(),
                itemParams.getExpandType() != null ? itemParams.getExpandType().toString() : null,
                itemParams.getSelectSeason() != null ? itemParams.getSelectSeason().toString() : null,
                itemParams.isUseCustomId(),
                itemParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                itemParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ));
    }

    /**
     * Takes the same arguments in the same order as getItemRx2, but uses the RxJava 1 API method
     * and RxUtils.inBackground. A change to one request usually has to be made in the other as
     * well.
     */
    public rx.Observable<Response<ItemDetail>> getItem(@NonNull final ItemParams itemParams) {
        return RxUtils.inBackground(contentApi.getItem(
                itemParams.getId(),
                itemParams.getMaxRating(),
                itemParams.getExpandType() != null ? itemParams.getExpandType().toString() : null,
                itemParams.getSelectSeason() != null ? itemParams.getSelectSeason().toString() : null,
                itemParams.isUseCustomId(),
                itemParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                itemParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ));
    }

    /**
     * Returns the ItemModel instance passed to the constructor, so callers share one cache.
     */
    public ItemModel getItemModel() {
        return itemModel;
    }

}
