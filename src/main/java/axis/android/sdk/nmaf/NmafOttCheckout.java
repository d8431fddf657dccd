/*
 * Wraps the NMAF OTT checkout singleton in callback and RxJava calls for playback URLs and
 * subscription entitlements. getUrl picks the checkout request by content type and wraps the raw
 * checkout data. Both entitlement methods ask for the subscription mask and turn it into an
 * NmafEntitlement through the factory. refreshEntitlementLists uses the instance field isLoading
 * so that only one refresh runs at a time.
 */
package axis.android.sdk.nmaf;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.model.NmafCheckoutDataWrapper;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.NmafEntitlementFactory;
import axis.android.sdk.nmafutils.ContentType;

import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT;
import com.obmemex.nowtv.nmaf.ott.NMAFOTTCheckout;

import io.reactivex.Observable;
import io.reactivex.Single;

public class NmafOttCheckout {
    static final String TAG = NmafOttCheckout.class.getSimpleName();
    public static final String RESPONSE_CODE_NOT_SUBSCRIBED = "NOT_SUBSCRIBED";
    /**
     * Set when a refresh starts and cleared only by that request's success or failure callback.
     * Until then, further refreshes return a placeholder instead of a network call.
     */
    boolean isLoading = false;

    public static void getUrl(@NonNull ContentType contentType, @NonNull String contentId, String episodeBundleId, final NmafOtt.OttApiCallback<NmafCheckoutDataWrapper> callback) {
        getUrl(contentType, contentId, episodeBundleId, false, callback);
    }


    /**
     * If the shared checkout instance is missing, this only logs, and the callback is never
     * called.
     */
    public static void getUrl(@NonNull ContentType contentType, @NonNull String contentId, String episodeBundleId, boolean bypassNScaling, final NmafOtt.OttApiCallback<NmafCheckoutDataWrapper> callback) {

        if (NMAFOTTCheckout.getSharedInstance() != null) {
            NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> ottapiCallback = new NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData>() {
                @Override
                public void onRequestSuccessful(NMAFBasicCheckout.NMAFCheckoutData nmafCheckoutData) {
                    callback.onSuccess(new NmafCheckoutDataWrapper(nmafCheckoutData));
                }

                @Override
                public void onRequestFailed(int i, NMAFBasicCheckout.NMAFCheckoutData nmafCheckoutData) {
                    callback.onFailure(i, new NmafCheckoutDataWrapper(nmafCheckoutData));
                }
            };

            // Content types without a case here send no request and never call the callback. The
            // live and NPVR requests ignore episodeBundleId and bypassNScaling.
            switch (contentType) {
                case HBO_VOD:
                case VOD:
                    NMAFOTTCheckout.getSharedInstance().getVodUrl(contentId, "Vod", episodeBundleId, bypassNScaling,
                            ottapiCallback);
                    break;
                case HBO_LIVE:
                case LIVE:
                    NMAFOTTCheckout.getSharedInstance().getLiveUrl(contentId, ottapiCallback);
                    break;
                case NPVR:
                    NMAFOTTCheckout.getSharedInstance().getLiveMatchUrl(contentId, ottapiCallback);
                    break;

            }
        } else {
            AxisLogger.instance().e("NMAFOTTCheckout instance is not available.");
        }
    }

    /**
     * Each subscription sends its own subscription-mask request. On failure, the error message is
     * the server response code when it is non-empty; otherwise it is the fixed text with the code
     * appended and no space, so 500 gives "getSubscriptionMask() failed, number of error500".
     */
    public Single<NmafEntitlement> getNmafEntitlementLists() {

        return Single.create(single -> NMAFOTTCheckout.getSharedInstance().getSubscriptionMask(new NMAFOTT.OTTAPICallback<DataModels.OTTGetSubscriptionMaskOutputModel>() {

            @Override
            public void onRequestSuccessful(DataModels.OTTGetSubscriptionMaskOutputModel ottGetSubscriptionMaskOutputModel) {
                NmafEntitlement nmafEntitlement = NmafEntitlementFactory.createNmafEntitlement(ottGetSubscriptionMaskOutputModel.subscription);
                AxisLogger.instance().d(TAG,"*** NETWORK CALL *** NmafEntitlement obtained from network - " + nmafEntitlement.toString());
                single.onSuccess(nmafEntitlement);
            }

            @Override
            public void onRequestFailed(int failureCode, DataModels.OTTGetSubscriptionMaskOutputModel ottGetSubscriptionMaskOutputModel) {
                if (!single.isDisposed()) {
                    if (ottGetSubscriptionMaskOutputModel != null && !TextUtils.isEmpty(ottGetSubscriptionMaskOutputModel.responseCode)) {
                        single.onError(new Exception(ottGetSubscriptionMaskOutputModel.responseCode));
                    } else {
                        single.onError(new Exception("getSubscriptionMask() failed, number of error" + failureCode));
                    }
                }
            }
        }));
    }

    /**
     * On success the emitter only calls onNext and never onComplete, so subscribers waiting for
     * completion get no completion signal. A call made while a refresh is pending returns a stream
     * that emits one plain Object and completes.
     */
    public Observable<Object> refreshEntitlementLists() {
        AxisLogger.instance().w("=====NMAF refreshNmafEntitlements() is loading:" + isLoading);

        if (isLoading) {
            return Observable.just(new Object());
        }

        // Set when this method is called, not when the stream is subscribed. The request itself
        // goes out only on subscription.
        isLoading = true;

        return Observable.create(emitter -> NMAFOTTCheckout.getSharedInstance().getSubscriptionMask(new NMAFOTT.OTTAPICallback<DataModels.OTTGetSubscriptionMaskOutputModel>() {

            @Override
            public void onRequestSuccessful(DataModels.OTTGetSubscriptionMaskOutputModel ottGetSubscriptionMaskOutputModel) {
                isLoading = false;
                NmafEntitlement nmafEntitlement = NmafEntitlementFactory.createNmafEntitlement(ottGetSubscriptionMaskOutputModel.subscription);
                AxisLogger.instance().d(TAG, "*** NETWORK CALL ***refreshEntitlementLists  obtained from network - " + nmafEntitlement.toString());
                emitter.onNext(nmafEntitlement);
            }

            @Override
            public void onRequestFailed(int failureCode, DataModels.OTTGetSubscriptionMaskOutputModel ottGetSubscriptionMaskOutputModel) {
                isLoading = false;
                if (!emitter.isDisposed()) {
                    Exception exception = new Exception("getSubscriptionMask() failed, number of error" + failureCode);
                    // Builds the error the same way as getNmafEntitlementLists: a non-empty
                    // response code takes precedence over the numeric failure code.
                    if (ottGetSubscriptionMaskOutputModel != null && !TextUtils.isEmpty(ottGetSubscriptionMaskOutputModel.responseCode)) {
                        exception = new Exception(ottGetSubscriptionMaskOutputModel.responseCode);
                    }

                    emitter.onError(exception);

                }
            }
        }));

    }
}
