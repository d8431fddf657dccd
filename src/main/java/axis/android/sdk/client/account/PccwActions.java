/*
 * Wraps PccwApi calls in Rx streams that run in the background and unwrap each response, sending
 * failures down the stream as errors. The show-scores config is fetched and cached in PccwModel.
 * Setting it posts the new value and then re-fetches it, so the cached copy and the update
 * notification carry what the server returns. The library list comes in RxJava 1 and RxJava 2
 * forms. Both build the same request from ListParams, the account's segmentation tags and the
 * session language code.
 */
package axis.android.sdk.client.account;

import androidx.annotation.NonNull;

import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.service.api.PccwApi;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.PCCWConfigShowScores;
import axis.android.sdk.service.model.PCCWSoccerStatus;

import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class PccwActions {

    private final PccwApi pccwApi;
    private final PccwModel pccwModel;
    private final AccountModel accountModel;
    private final SessionManager sessionManager;

    public PccwActions(ApiHandler apiHandler, PccwModel pccwModel,
                       AccountModel accountModel, SessionManager sessionManager) {
        // The API proxy is built once from ApiHandler and reused by every call in this class.
        this.pccwApi = apiHandler.createService(PccwApi.class);
        this.pccwModel = pccwModel;
        this.accountModel = accountModel;
        this.sessionManager = sessionManager;
    }

    public Observable<PCCWConfigShowScores> getShowScores() {
        // doOnNext caches each fetched config in the model without notifying subscribers. Only
        // setShowScores triggers a notification.
        return RxUtils.inBackground(pccwApi.getShowScores())
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(pccwModel::setPccwConfigShowScores);
    }

    public Observable<PCCWConfigShowScores> setShowScores(PCCWConfigShowScores mPccwConfigShowScores) {
        // The body of the set response is discarded: flatMap replaces it with a fresh
        // getShowScores call, which caches the value. updateShowScores then stores that value
        // again and fires SHOW_SCORES_UPDATED.
        return RxUtils.inBackground(pccwApi.setShowScores(mPccwConfigShowScores))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .flatMap(status -> this.getShowScores())
                .doOnNext(pccwModel::updateShowScores);
    }

    public io.reactivex.Observable<PCCWSoccerStatus> getLiveSoccerStatus(String request) {
        return RxUtils.inBackgroundRx2(pccwApi.getLiveSoccerStatusRx2(request))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public io.reactivex.Observable<ItemList> getLibraryListRx2(@NonNull ListParams params) {
        // The item type is sent as its string form, or as null when unset. Segmentation tags and
        // the language code are read when this method is called, so they match the account and
        // session at that moment.
        return RxUtils.inBackgroundRx2(pccwApi.getLibraryListRx2(
                params.getPage(),
                params.getPageSize(),
                params.getItemType() != null ? params.getItemType().toString() : null,
                params.getDevice(),
                accountModel.getSegmentationTags(),
                params.getFeaturedFlags(),
                sessionManager.getLanguageCode())).compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    /**
     * Builds the same query as getLibraryListRx2, for RxJava 1 subscribers.
     */
    public Observable<ItemList> getLibraryList(@NonNull ListParams params) {
        return RxUtils.inBackground(pccwApi
                .getLibraryList(params.getPage(),
                        params.getPageSize(),
                        params.getItemType() != null ? params.getItemType().toString() : null,
                        params.getDevice(),
                        accountModel.getSegmentationTags(),
                        params.getFeaturedFlags(),
                        sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    public PccwModel getPccwModel() {
        return pccwModel;
    }

}
