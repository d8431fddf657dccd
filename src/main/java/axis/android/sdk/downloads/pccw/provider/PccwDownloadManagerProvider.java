/*
 * Adapts the NMAF stream downloader to the DownloadManagerProvider contract, turning checkout,
 * size calculation and downloader callbacks into RxJava Completables and DownloadStatus events. A
 * download first checks out the asset through NmafOttCheckout, and retries after a delay when the
 * failure is marked retryable. It then calculates the expected size for most content types and
 * finally adds the item to the downloader. Every state change, whether from a caller's action or
 * from the downloader's progress listener, is pushed onto one PublishRelay that subscribers read
 * through updateProgress. Downloader identifiers are the account id followed by the download id,
 * so the account id must be set before items are added, and init must run before progress is
 * reported.
 */
package axis.android.sdk.downloads.pccw.provider;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.playback.model.MediaSourceType;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.model.Download;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.downloads.provider.DownloadManagerProvider;
import axis.android.sdk.nmaf.NmafOtt;
import axis.android.sdk.nmaf.NmafOttCheckout;
import axis.android.sdk.nmaf.NmafStreamDownloader;
import axis.android.sdk.nmaf.model.NmafCheckoutDataWrapper;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.nmafutils.NmafResponseCodeEnum;

import com.jakewharton.rxrelay2.PublishRelay;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of PCCW download provider
 */

public class PccwDownloadManagerProvider implements DownloadManagerProvider {
    /**
     * Default number of checkout retries, applied by init; setRetryPreference can override it.
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Default delay in seconds between checkout retries, applied by init.
     */
    public static final int RETRY_SECONDS_DELAYED = 10;
    /**
     * One stream of status events for all downloads; a relay cannot terminate, so failures reach
     * subscribers as ERROR states rather than stream errors, and late subscribers miss earlier
     * events.
     */
    final PublishRelay<DownloadStatus> updateRelay = PublishRelay.create();
    /**
     * Republishes each network type passed to updateNetworkType.
     */
    private final PublishRelay<ConnectivityModel.Type> updateConnectivityModel = PublishRelay.create();

    private final NMAFStreamDownloader nmafStreamDownloader;

    /**
     * Last progress value seen by the progress listener, shared by all items; set to -1 after an
     * error or completion so the next report passes the duplicate filter, even with the same
     * percentage.
     */
    private int previewProgress;
    private int maxBitrate;
    private int maxRetryCount;
    /**
     * Checkout retries made so far; reset to 0 on checkout success or on a final failure.
     */
    private int retryTimes;
    private int retrySecondsDelayed;
    private String accountId;
    /**
     * Error number from an NMAFException that handleDownloadError maps to NOT_REGISTERED_DEVICE.
     */
    private static final int NMAFERR_HBO_MAX_DEVICE_COUNT = 10009;
    /**
     * Error code string compared case-insensitively, and checked before the error number, in
     * handleDownloadError.
     */
    private static final String CONCURRENCY_LIMIT_CODE = "EXCEED_CONCURRENT_LIMIT";
    private static final int NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA = 30002; //SD_HBO exceed monthly quota
    private static final int NMAFERR_SD_HBO_EXCEED_LIMIT = 30003; //SD_HBO package exceed limit

    public PccwDownloadManagerProvider() {
        this.nmafStreamDownloader = NmafStreamDownloader.getDownloaderInstance();
    }

    /**
     * Bitrate cap passed to both calculateDownloadSize and addDownload; it is 0 until set.
     */
    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    @Override
    public void init() {
        // Resets both retry settings to the defaults, so calling init after setRetryPreference
        // discards the preference.
        maxRetryCount = MAX_RETRY_COUNT;
        retrySecondsDelayed = RETRY_SECONDS_DELAYED;
        addDownloadProgressCallback();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Call after init, since init overwrites both values.
     */
    public void setRetryPreference(int maxRetryCount, int retrySecondsDelayed) {
        this.maxRetryCount = maxRetryCount;
        this.retrySecondsDelayed = retrySecondsDelayed;
    }

    private void addDownloadProgressCallback() {
        // The listener receives an integer percentage and the item; the item identifier carries
        // the account prefix, which is stripped back to the download id before emitting.
        nmafStreamDownloader.setProgressListener((progress, downloadItem) -> {
            //reduce repetition values.
            if (progress == previewProgress && (!downloadItem.errorFlag && !downloadItem.completionFlag)) {
                // Same percentage as the last report with no error or completion flag, so a second
                // event would only duplicate the previous one; two reports of 42 in a row for an
                // active item give one event.
                return;
            }
            // Stored before the zero check, so a report of 0 still updates the filter value.
            previewProgress = progress;
            // Reports at zero progress are ignored, except an error flagged at 0, including a
            // completion flagged at 0. Paused items with progress above zero also emit nothing.
            if (progress > 0 || downloadItem.errorFlag) {
                // The status id drops the account prefix so subscribers see the same id callers
                // passed to download.
                DownloadStatus downloadStatus =
                        new DownloadStatus(subCustomIdFromIdentifierId(downloadItem.identifier));
                downloadStatus.setPercentageProgress(progress);

                if (downloadItem.errorFlag) {
                    // Error is tested before completion, so an item with both flags is reported
                    // only as ERROR.
                    downloadStatus.setState(DownloadStatus.State.ERROR);
                    updateRelay.accept(downloadStatus);
                    // Reset so the next report from any item is not filtered out as a repeat.
                    previewProgress = -1;
                } else if (downloadItem.completionFlag) {
                    downloadStatus.setState(DownloadStatus.State.COMPLETED);
                    updateRelay.accept(downloadStatus);
                    previewProgress = -1;
                } else if (!downloadItem.pauseFlag) {
                    // Reached only for items with neither flag set that are not paused.
                    downloadStatus.setState(DownloadStatus.State.IN_PROGRESS);
                    updateRelay.accept(downloadStatus);
                }
            }
        });
    }

    @Override
    public Completable download(@NonNull Download download) {
        // Checkout and download start only when the Completable is subscribed; it completes once
        // the downloader accepts the item, not when the download finishes.
        return Completable.create(emitter -> preDownloadCheck(download, emitter));
    }

    @SuppressLint("CheckResult")
    private void preDownloadCheck(Download download, CompletableEmitter emitter) {
        // The content type string is parsed into a ContentType for checkout; success resets the
        // retry counter so a later failure gets the full retry budget.
        checkOut(ContentType.generateFromString(download.getContentType()), download.getId(), download.getPin(), data -> {
            retryTimes = 0;
            if (ContentType.HBO_VOD.equalsName(download.getContentType())) {
                // For this content type the size step is skipped and 0 is recorded as the expected
                // total.
                startDownload(download, emitter, data, 0L);
            } else {
                // Other types get the expected byte size from the checkout data and maxBitrate
                // before the item is added.
                nmafStreamDownloader.calculateDownloadSize(data, maxBitrate,
                        new NMAFStreamDownloader.CalculateDownloadSizeCallback() {
                            @Override
                            public void operationSuccessful(long size) {
                                startDownload(download, emitter, data, size);
                            }

                            @Override
                            public void operationFailed(Throwable e) {
                                // ERROR goes onto the relay before the Completable fails, so relay
                                // subscribers see the failure as well as the caller.
                                updateRelay.accept(mapToDownloadStatus(download.getId(), DownloadStatus.State.ERROR));
                                emitter.onError(new PccwDownloadException(Code.NORMAL_ERROR));
                            }
                        });
            }
        }, code -> {
            // Only RETRY codes are retried, up to maxRetryCount extra attempts; with the defaults
            // that is one first try plus three retries 10 seconds apart, four checkouts at most.
            if (code == Code.RETRY && retryTimes < maxRetryCount) {
                retryTimes++;
                // A delayed Observable re-runs the whole check with the same emitter; delay runs
                // on RxJava's computation scheduler by default, and both the value and an error
                // path lead to another attempt.
                Observable.just(1)
                        .delay(retrySecondsDelayed, TimeUnit.SECONDS)
                        .subscribe(integer -> preDownloadCheck(download, emitter), e -> preDownloadCheck(download, emitter));
            } else {
                // Any other code, or a RETRY with the budget used up, ends the attempt: counter
                // reset, ERROR emitted, Completable failed with that code.
                retryTimes = 0;
                updateRelay.accept(mapToDownloadStatus(download.getId(), DownloadStatus.State.ERROR));
                emitter.onError(new PccwDownloadException(code));
            }
        });
    }

    /**
     * Adds the checked-out item under the account-prefixed identifier, passing null as the fourth
     * argument and the bitrate cap; calculateDownloadSize is attached as the expected total to
     * each status emitted here.
     */
    final void startDownload(@NonNull Download download, CompletableEmitter emitter, NMAFBasicCheckout.NMAFCheckoutData data, long calculateDownloadSize) {
        nmafStreamDownloader.addDownload(data, generateDownloadIdentifier(download.getId()), download.getTitle(), null, maxBitrate, error -> {
            if (error != null) {
                updateRelay.accept(mapToDownloadStatus(download.getId(), DownloadStatus.State.ERROR, calculateDownloadSize));
                handleDownloadError(emitter, error);
            } else {
                // On success two events go out in this order, UPDATE_ENTITLED_TIME then
                // IN_PROGRESS, both carrying the expected size.
                updateRelay.accept(mapToDownloadStatus(download.getId(), DownloadStatus.State.UPDATE_ENTITLED_TIME, calculateDownloadSize));
                updateRelay.accept(mapToDownloadStatus(download.getId(), DownloadStatus.State.IN_PROGRESS, calculateDownloadSize));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Completable pause(@NonNull String downloadId) {
        // Pauses and emits PAUSED at once, without any confirmation callback from the downloader.
        return Completable.create(emitter -> {
            nmafStreamDownloader.pauseDownload(generateDownloadIdentifier(downloadId));
            DownloadStatus downloadStatus = mapToDownloadStatus(downloadId, DownloadStatus.State.PAUSED);
            updateRelay.accept(downloadStatus);
            emitter.onComplete();
        });
    }

    @Override
    public Completable pause(@NonNull List<String> downloadIds) {
        return Completable.create(emitter -> {
            // Each id is paused and reported in list order; an empty list just completes.
            for (int i = 0; i < downloadIds.size(); i++) {
                nmafStreamDownloader.pauseDownload(generateDownloadIdentifier(downloadIds.get(i)));
                DownloadStatus downloadStatus = mapToDownloadStatus(downloadIds.get(i), DownloadStatus.State.PAUSED);
                updateRelay.accept(downloadStatus);
            }
            emitter.onComplete();
        });
    }

    /**
     * Pauses the given downloads and reports them as CONTINUED instead of PAUSED.
     */
    public Completable pauseWhenDisconnected(@NonNull List<String> downloadIds) {
        return Completable.create(emitter -> {
            for (int i = 0; i < downloadIds.size(); i++) {
                nmafStreamDownloader.pauseDownload(generateDownloadIdentifier(downloadIds.get(i)));
                DownloadStatus downloadStatus = mapToDownloadStatus(downloadIds.get(i), DownloadStatus.State.CONTINUED);
                updateRelay.accept(downloadStatus);
            }
            emitter.onComplete();
        });
    }

    @Override
    public Completable resume(@NonNull String downloadId) {
        // Resume reports through a callback; errors are emitted and mapped the same way as in
        // startDownload.
        return Completable.create(emitter -> nmafStreamDownloader.resumeDownload(generateDownloadIdentifier(downloadId), error -> {
            if (error != null) {
                updateRelay.accept(mapToDownloadStatus(downloadId, DownloadStatus.State.ERROR));
                handleDownloadError(emitter, error);
            } else {
                DownloadStatus downloadStatus = mapToDownloadStatus(downloadId, DownloadStatus.State.IN_PROGRESS);
                // The current progress is copied from the downloader's list so the IN_PROGRESS
                // event keeps the percentage; if no entry matches, the percentage is left unset.
                NMAFStreamDownloader.NMAFStreamDownloadItem[] streamItemArray = nmafStreamDownloader.getDownloadList();
                for (int i = 0; i < streamItemArray.length; i++) {
                    if (streamItemArray[i].identifier.equals(generateDownloadIdentifier(downloadId))) {
                        downloadStatus.setPercentageProgress(streamItemArray[i].progress);
                        break;
                    }
                }
                updateRelay.accept(downloadStatus);
                emitter.onComplete();
            }
        }));
    }

    /**
     * Fails the emitter exactly once with a mapped Code; the string error code takes priority over
     * the error number, and any other throwable or unknown number gives NORMAL_ERROR.
     */
    private void handleDownloadError(CompletableEmitter emitter, Throwable error) {
        if (error instanceof NMAFBaseModule.NMAFException) {
            NMAFBaseModule.NMAFException nmafException = (NMAFBaseModule.NMAFException) error;
            if (CONCURRENCY_LIMIT_CODE.equalsIgnoreCase(nmafException.getErrorCode())) {
                emitter.onError(new PccwDownloadException(Code.CONCURRENCY_LIMIT));
            } else {
                switch (nmafException.getErrorNumber()) {
                    case NMAFERR_HBO_MAX_DEVICE_COUNT: {
                        emitter.onError(new PccwDownloadException(Code.NOT_REGISTERED_DEVICE));
                    }
                    break;
                    case NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA: {
                        emitter.onError(new PccwDownloadException(Code.NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA));
                    }
                    break;
                    case NMAFERR_SD_HBO_EXCEED_LIMIT: {
                        emitter.onError(new PccwDownloadException(Code.NMAFERR_SD_HBO_EXCEED_LIMIT));
                    }
                    break;
                    default:
                        emitter.onError(new PccwDownloadException(Code.NORMAL_ERROR));
                }
            }
        } else {
            emitter.onError(new PccwDownloadException(Code.NORMAL_ERROR));
        }
    }

    @Override
    public Completable delete(@NonNull String downloadId) {
        return Completable.create(emitter -> {
            // Removes the item and emits CANCELLED for it.
            nmafStreamDownloader.removeDownload(generateDownloadIdentifier(downloadId));
            DownloadStatus downloadStatus = mapToDownloadStatus(downloadId, DownloadStatus.State.CANCELLED);
            updateRelay.accept(downloadStatus);
            emitter.onComplete();
        });
    }

    public Completable deleteDueToError(@NonNull String downloadId) {
        return Completable.create(emitter -> {
            // Unlike delete, subscribers keep whatever state they last received for this id.
            nmafStreamDownloader.removeDownload(generateDownloadIdentifier(downloadId));
            // no status update is emitted here
            emitter.onComplete();
        });
    }

    public Completable singleDelete(@NonNull String downloadId) {
        return Completable.create(emitter -> {
            nmafStreamDownloader.removeDownload(generateDownloadIdentifier(downloadId));
            // Removes the item but reports CONTINUED rather than CANCELLED, so subscribers can
            // tell it apart from delete.
            DownloadStatus downloadStatus = mapToDownloadStatus(downloadId, DownloadStatus.State.CONTINUED);
            updateRelay.accept(downloadStatus);
            emitter.onComplete();
        });
    }

    public Completable errorAll(@NonNull List<String> downloadIds) {
        return Completable.create(emitter -> {
            for (String downloadId : downloadIds) {
                // Pauses rather than removes each item, so the downloader keeps them while
                // subscribers see ERROR.
                nmafStreamDownloader.pauseDownload(generateDownloadIdentifier(downloadId));
                DownloadStatus downloadStatus = mapToDownloadStatus(downloadId, DownloadStatus.State.ERROR);
                updateRelay.accept(downloadStatus);
            }
            emitter.onComplete();
        });
    }

    @Override
    public Completable delete(@NonNull List<String> downloadIds) {
        return Completable.create(emitter -> {

            for (int i = 0; i < downloadIds.size(); i++) {
                // Each id is removed and reported CANCELLED in list order; an empty list just
                // completes.
                nmafStreamDownloader.removeDownload(generateDownloadIdentifier(downloadIds.get(i)));
                DownloadStatus downloadStatus = mapToDownloadStatus(downloadIds.get(i), DownloadStatus.State.CANCELLED);
                updateRelay.accept(downloadStatus);
            }
            emitter.onComplete();
        });
    }

    public Completable expired(@NonNull String downloadId) {
        return Completable.create(emitter -> {
            // Only emits EXPIRED; the item stays in the downloader.
            DownloadStatus downloadStatus = mapToDownloadStatus(downloadId, DownloadStatus.State.EXPIRED);
            updateRelay.accept(downloadStatus);
            emitter.onComplete();
        });
    }

    @Override
    public PublishRelay<DownloadStatus> updateProgress() {
        return updateRelay;
    }

    @Override
    public void updateNetworkType(@NonNull ConnectivityModel.Type networkType) {
        // Cellular downloading is allowed only when the reported type is MOBILE; any other type
        // turns it off.
        boolean allowCellularDownload = networkType == ConnectivityModel.Type.MOBILE;
        nmafStreamDownloader.setAllowCellularDownload(allowCellularDownload);
        updateConnectivityModel.accept(networkType);
    }

    public PublishRelay<ConnectivityModel.Type> getUpdateConnectivityModel() {
        return updateConnectivityModel;
    }

    @Override
    public MediaSourceType getMediaSourceType() {
        return null;
    }

    @Override
    public String localStoragePath() {
        return null;
    }

    /**
     * Failure reasons passed to error callbacks and download exceptions; RETRY marks a checkout
     * failure that preDownloadCheck may retry, and once retries run out it is passed on as the
     * error itself.
     */
    public enum Code {
        NORMAL_ERROR,
        INVALID_PIN,
        NO_PIN,
        CANCEL_PIN,
        CONCURRENCY_LIMIT,
        NOT_REGISTERED_DEVICE,
        DATA_NETWORK_LIMITATION,
        DOES_NOT_EXIST,
        NMAFERR_SD_HBO_EXCEED_LIMIT,
        NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA,
        RETRY
    }

    /**
     * Handles every checkout failure except the retryable one; getData must be a
     * BasicCheckoutModels.NMAFCheckoutDataImpl or the cast throws ClassCastException, and a
     * missing wrapper, data or response gives NORMAL_ERROR.
     */
    private void handleCheckoutFailure(NmafCheckoutDataWrapper nmafCheckoutDataWrapper, Action1<Code> errorCallback) {
        if (nmafCheckoutDataWrapper == null || nmafCheckoutDataWrapper.getData() == null ||
                ((BasicCheckoutModels.NMAFCheckoutDataImpl) nmafCheckoutDataWrapper.getData()).checkoutResponse == null) {
            errorCallback.call(Code.NORMAL_ERROR);
            return;
        }

        // A response code that fromString cannot parse yields null, which falls through to
        // NORMAL_ERROR below.
        NmafResponseCodeEnum responseCode =
                NmafResponseCodeEnum.fromString(((BasicCheckoutModels.NMAFCheckoutDataImpl)
                        nmafCheckoutDataWrapper.getData()).checkoutResponse.responseCode);
        if (responseCode != null) {
            switch (responseCode) {
                case INVALID_PIN: {
                    errorCallback.call(Code.INVALID_PIN);
                }
                break;
                case NO_PIN: {
                    errorCallback.call(Code.NO_PIN);
                }
                break;
                case EXCEED_CONCURRENT_LIMIT: {
                    errorCallback.call(Code.CONCURRENCY_LIMIT);
                }
                break;
                case NOT_REGISTERED_DEVICE: {
                    errorCallback.call(Code.NOT_REGISTERED_DEVICE);
                }
                break;
                case NMAFERR_SD_HBO_EXCEED_LIMIT:
                    errorCallback.call(Code.NMAFERR_SD_HBO_EXCEED_LIMIT);
                    break;
                case NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA:
                    errorCallback.call(Code.NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA);
                    break;
                default: {
                    errorCallback.call(Code.NORMAL_ERROR);
                }
                break;
            }
        } else {
            errorCallback.call(Code.NORMAL_ERROR);
        }
    }

    /**
     * Performs a fresh checkout, then asks the downloader for the size; no retry is done here, so
     * a RETRY code reaches errorCallback directly, and no relay events are emitted.
     */
    public void calculateDownloadSize(DownloadEntity downloadEntity,
                                      Action1<Long> successCallback,
                                      Action1<Code> errorCallback) {
        checkOut(ContentType.generateFromString(downloadEntity.getContentType()), downloadEntity.getId(), downloadEntity.getPin(), data ->
                        nmafStreamDownloader.calculateDownloadSize(data, maxBitrate,
                                new NMAFStreamDownloader.CalculateDownloadSizeCallback() {
                                    @Override
                                    public void operationSuccessful(long size) {
                                        successCallback.call(size);
                                    }

                                    @Override
                                    public void operationFailed(Throwable e) {
                                        errorCallback.call(Code.NORMAL_ERROR);
                                    }
                                }),
                errorCallback);
    }

    private void checkOut(ContentType contentType, String assetId, String pin, Action1<NMAFBasicCheckout.NMAFCheckoutData> success,
                          Action1<Code> error) {
        // Requests checkout data through NmafOttCheckout.getUrl with the fourth argument true;
        // success with null data is reported as NORMAL_ERROR.
        NmafOttCheckout.getUrl(contentType, assetId, pin, true, new NmafOtt.OttApiCallback<NmafCheckoutDataWrapper>() {

            @Override
            public void onSuccess(NmafCheckoutDataWrapper nmafCheckoutDataWrapper) {
                if (nmafCheckoutDataWrapper.getData() != null) {
                    success.call(nmafCheckoutDataWrapper.getData());
                } else {
                    error.call(Code.NORMAL_ERROR);
                }
            }

            @Override
            public void onFailure(int errorCode, NmafCheckoutDataWrapper nmafCheckoutDataWrapper) {
                // An errorCode of 1 with no data is the only case mapped to RETRY; every other
                // failure goes to handleCheckoutFailure.
                if (errorCode == 1 && nmafCheckoutDataWrapper.getData() == null) {
                    error.call(Code.RETRY);
                } else {
                    handleCheckoutFailure(nmafCheckoutDataWrapper, error);
                }
            }
        });
    }

    /**
     * Builds a status with only id and state; progress and size stay unset.
     */
    final DownloadStatus mapToDownloadStatus(String downloadId, DownloadStatus.State state) {
        DownloadStatus downloadStatus = new DownloadStatus(downloadId);
        downloadStatus.setState(state);
        return downloadStatus;
    }

    /**
     * Also records the expected total byte size; a size of 0 from the skipped calculation is
     * passed through unchanged.
     */
    private DownloadStatus mapToDownloadStatus(String downloadId,
                                               DownloadStatus.State state,
                                               long expectedSize) {
        DownloadStatus downloadStatus = new DownloadStatus(downloadId);
        downloadStatus.setState(state);
        downloadStatus.setBytesTotalSize(expectedSize);
        return downloadStatus;
    }

    /**
     * True for any listed item with this download's prefixed identifier, whatever its pause, error
     * or completion flags.
     */
    public boolean isResumed(String downloadId) {
        NMAFStreamDownloader.NMAFStreamDownloadItem[] streamItemArray = nmafStreamDownloader.getDownloadList();
        for (NMAFStreamDownloader.NMAFStreamDownloadItem aStreamItemArray : streamItemArray) {
            if (aStreamItemArray.identifier.equals(generateDownloadIdentifier(downloadId))) {
                return true;
            }
        }
        return false;
    }

    public NMAFBasicCheckout.NMAFCheckoutData getMediaPlayerConfiguration(String identifier) {
        // Callers pass the unprefixed download id; the lookup uses the prefixed form.
        return nmafStreamDownloader.getMediaPlayerConfiguration(generateDownloadIdentifier(identifier));
    }

    public NMAFStreamDownloader.NMAFStreamDownloadItem[] getDownloadListFromPlayer() {
        return nmafStreamDownloader.getDownloadList();
    }

    private String generateDownloadIdentifier(String originIdentifier) {
        // Plain concatenation with no separator, so account "A1" and id "m7" give "A1m7"; an unset
        // account id becomes the text "null" in front.
        return accountId + originIdentifier;
    }

    private String subCustomIdFromIdentifierId(String originIdentifier) {
        // Precondition: the identifier was built with the current account id, since the prefix is
        // cut by length only; "A1m7" with account "A1" gives back "m7".
        return originIdentifier.substring(accountId.length());
    }
}
