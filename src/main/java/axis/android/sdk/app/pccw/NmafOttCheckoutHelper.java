/*
 * Runs a content checkout and then measures the download size before a download can start.
 * checkoutContent requests a checkout URL. On success calculateDownloadSize stores the checkout
 * data and asks the stream downloader for the size, then records it and sets the metadata flag.
 * Failures are mapped to an ErrorCode from the checkout response code. A missing PIN raises a PIN
 * dialog event whose answer re-runs the checkout. Every outcome in this class calls the validate
 * listener with (true, null), so callers must read isDownloadMediaMetaAvailable, getCheckoutData
 * and getContentSize to tell success from failure. setCallbackListener must be called before
 * checking out for errors to be reported.
 */
package axis.android.sdk.app.pccw;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.nmaf.NmafOtt;
import axis.android.sdk.nmaf.NmafOttCheckout;
import axis.android.sdk.nmaf.NmafStreamDownloader;
import axis.android.sdk.nmaf.model.NmafCheckoutDataWrapper;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.nmafutils.NmafResponseCodeEnum;

import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/*
 * Helper class to handle NMAF download payload api checkouts
 */

public class NmafOttCheckoutHelper {

    private final NMAFStreamDownloader nmafStreamDownloader;
    private String contentId;
    /**
     * Kept from the latest checkoutContent call so the asynchronous callbacks and PIN retries
     * report to the same listener.
     */
    private Action2<Boolean, Pair<Boolean, String>> contentValidateListener;
    private Action1<ErrorCode> errorCallBack;
    /**
     * Stays false until a size has been calculated with a listener present, and nothing here
     * resets it.
     */
    private boolean isDownloadMediaMetaAvailable;
    private NMAFBasicCheckout.NMAFCheckoutData checkoutData;
    private long contentSize;

    public NmafOttCheckoutHelper(String contentId) {
        this.contentId = contentId;
        this.nmafStreamDownloader = NmafStreamDownloader.getDownloaderInstance();
    }

    public void setCallbackListener(Action1<ErrorCode> errorCallBack) {
        this.errorCallBack = errorCallBack;
    }

    /*
    * Method to check sub content download using checkout api
    * */
    public void checkoutContent(final Action2<Boolean, Pair<Boolean, String>> contentValidateListener,
                                final ContentType contentType, final String pin) {
        this.contentValidateListener = contentValidateListener;
        // The boolean true is passed to getUrl for every checkout made through this helper.
        NmafOttCheckout.getUrl(contentType,
                contentId,
                pin,
                true,
                new NmafOtt.OttApiCallback<NmafCheckoutDataWrapper>() {
                    @Override
                    public void onSuccess(NmafCheckoutDataWrapper checkoutData) {
                        // A success callback without data is treated like a generic failure.
                        if (checkoutData != null && checkoutData.getData() != null) {
                            calculateDownloadSize(checkoutData.getData());
                        } else {
                            handleError(ErrorCode.NORMAL);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, NmafCheckoutDataWrapper checkoutData) {
                        handleCheckoutFailure(checkoutData, contentType);
                    }
                });
    }

    private void handleCheckoutFailure(NmafCheckoutDataWrapper checkoutData, ContentType contentType) {
        // The response code is read through the NMAFCheckoutDataImpl class, because the interface
        // type does not expose checkoutResponse; without a response the error is NORMAL.
        if (checkoutData != null && checkoutData.getData() != null
                && ((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData.getData()).checkoutResponse != null) {
            final NmafResponseCodeEnum nrce = NmafResponseCodeEnum
                    .fromString(((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData.getData()).checkoutResponse
                            .responseCode);
            if (nrce != null) {
                switch (nrce) {
                    case NO_PIN:
                        // The dialog gets two handlers: entering a PIN re-runs the same checkout
                        // with that PIN, and dismissing it just ends the pending validation.
                        RxEventBus.getInstance().postShowPinDialogEvent(
                                new Pair<>((Consumer<String>) pin ->
                                        checkoutContent(contentValidateListener, contentType, pin),
                                        (Action) () -> contentValidateListener.call(true, null)));
                        break;
                    case INVALID_PIN:
                        handleError(ErrorCode.INVALID_PIN);
                        break;
                    case EXCEED_CONCURRENT_LIMIT:
                        handleError(ErrorCode.EXCEED_CONCURRENT_LIMIT);
                        break;
                    default:
                        handleError(ErrorCode.NORMAL);
                        break;
                }
            } else {
                handleError(ErrorCode.NORMAL);
            }
        } else {
            handleError(ErrorCode.NORMAL);
        }
    }

    /**
     * The listener is notified before the error callback, so a waiting caller is released even if
     * no error callback was set.
     */
    private void handleError(ErrorCode errorCode) {
        if (contentValidateListener != null) {
            contentValidateListener.call(true, null);
        }
        if(errorCallBack != null) {
            errorCallBack.call(errorCode);
        }
    }

    private void calculateDownloadSize(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
        this.checkoutData = checkoutData;
        nmafStreamDownloader
                .calculateDownloadSize(checkoutData,
                        new NMAFStreamDownloader.CalculateDownloadSizeCallback() {
                            @Override
                            public void operationSuccessful(final long downloadSize) {
                                // The size is stored even without a listener, but the flag is only
                                // set when someone is listening.
                                contentSize = downloadSize;
                                if (contentValidateListener != null) {
                                    isDownloadMediaMetaAvailable = true;
                                    contentValidateListener.call(true, null);
                                }
                            }

                            @Override
                            public void operationFailed(Throwable throwable) {
                                handleError(ErrorCode.NORMAL);
                            }
                        });
    }

    public boolean isDownloadMediaMetaAvailable() {
        return isDownloadMediaMetaAvailable;
    }

    public NMAFBasicCheckout.NMAFCheckoutData getCheckoutData() {
        return checkoutData;
    }

    public long getContentSize() {
        return contentSize;
    }

    /**
     * NORMAL covers every failure other than a wrong PIN or too many concurrent streams.
     */
    public enum ErrorCode {NORMAL, INVALID_PIN, EXCEED_CONCURRENT_LIMIT}
}
