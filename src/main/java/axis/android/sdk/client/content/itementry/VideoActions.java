/*
 * Requests the media files of an item from one of two endpoints. The public endpoint goes through
 * the inherited contentApi, and the entitled endpoint goes through an AccountApi service created
 * from the same ApiHandler. Each request combines ItemParams with the AccountModel's subscription
 * and segmentation tags and the session language. getVideos is the convenience entry point: it
 * fixes the delivery and resolution, then calls the entitled endpoint.
 */
package axis.android.sdk.client.content.itementry;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.content.BaseContentActions;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.api.AccountApi;
import axis.android.sdk.service.model.MediaFile;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import retrofit2.Response;

@SuppressWarnings({"squid:S00112","CPD-START"})
@Singleton
public class VideoActions extends BaseContentActions {

    private AccountModel accountModel;
    private final AccountApi accountApi;

    public VideoActions(ApiHandler apiHandler,
                        SessionManager sessionManager,
                        AccountModel accountModel) {
        super(apiHandler, sessionManager);
        this.accountModel = accountModel;
        // The AccountApi is created once in the constructor, and every entitled request in this
        // class reuses it.
        accountApi = apiHandler.createService(AccountApi.class);
    }

    // When StringUtils.isNull reports the id as null, no request is sent and the returned
    // Observable completes without emitting. Otherwise the caller's params are mutated in place,
    // so the same object afterwards carries stream delivery and HD_1080 resolution.
    public Observable<Response<List<MediaFile>>> getVideos(ItemParams params) {
        if (!StringUtils.isNull(params.getId())) {
            List<String> delivery = new ArrayList<>();
            // The request expects a list of delivery types, so the single STREAM value is
            // lower-cased and wrapped in a one-element list.
            delivery.add(MediaFile.DeliveryTypeEnum.STREAM.toString().toLowerCase());
            params.setDelivery(delivery);
            params.setResolution(MediaFile.ResolutionEnum.HD_1080.toString());

            return getVideosEntitledRx2(params);
        }
        return Observable.empty();
    }

    // Unlike getVideos, this method sets no delivery or resolution defaults; it sends whatever the
    // caller placed on the params, including null.
    public Observable<Response<List<MediaFile>>> getVideosFreeRx2(@NonNull final ItemParams itemVideosParams) {
        return RxUtils.inBackgroundRx2(contentApi.getPublicItemMediaFilesRx2(
                itemVideosParams.getId(),
                itemVideosParams.getDelivery(),
                itemVideosParams.getResolution(),
                itemVideosParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                itemVideosParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ));
    }

    // The argument order matches getVideosFreeRx2; only the service used differs. getVideos relies
    // on this method.
    public Observable<Response<List<MediaFile>>> getVideosEntitledRx2(@NonNull final ItemParams itemVideosParams) {
        return RxUtils.inBackgroundRx2(accountApi.getItemMediaFilesRx2(
                itemVideosParams.getId(),
                itemVideosParams.getDelivery(),
                itemVideosParams.getResolution(),
                itemVideosParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                itemVideosParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ));
    }
}
