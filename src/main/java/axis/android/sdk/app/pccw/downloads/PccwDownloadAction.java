/*
 * Drives downloads for one provider: each request passes a parental-lock PIN check for some
 * classifications and a free-space estimate, is stored in the download model, and then one item at
 * a time is handed to the provider while the rest wait in the model's queue. Provider status
 * events come back through getProgressUpdatesFromProvider and are mapped in updateDownloadStatus
 * onto the stored entity. Each result is persisted and pushed to downloadProgressUpdateRelay, and
 * finishing states start the next queued item. currentDownload is the shared single-slot guard
 * that downloadNextItem sets and updateCurrentDownload clears. Connectivity and network-type
 * listeners, started from initDownloadManagerProvider, pause, resume or error items in bulk, and
 * completed items get an expiry time from entitlement and payment type.
 */
package axis.android.sdk.app.pccw.downloads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import axis.android.sdk.app.downloads.DownloadActions;
import axis.android.sdk.app.downloads.DownloadProviderIdMapper;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.model.DownloadVideoQuality;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.downloads.DownloadIntegrityException;
import axis.android.sdk.downloads.DownloadModel;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.downloads.pccw.provider.PccwDownloadException;
import axis.android.sdk.downloads.pccw.provider.PccwDownloadManagerProvider;
import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadException;
import axis.android.sdk.downloads.provider.exoplayer.RemainingStorageRule;
import axis.android.sdk.downloads.util.FileUtils;
import axis.android.sdk.service.model.VerifyPinRequest;

import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles all the download actions
 */

public class PccwDownloadAction extends DownloadActions {

    /**
     * Items with this classification or the next one need the parental-lock check in checkPin
     * before they can be queued.
     */
    private static final String CLASSIFICATION_LEVEL_III = "III";
    private static final String CLASSIFICATION_LEVEL_IIB = "IIB";
    /**
     * Days added to the current date as the expiry of SVOD and FREE downloads; addExpiredTime adds
     * it to DAY_OF_YEAR.
     */
    private static final int SVOD_DOWNLOAD_VALID_TIME = 7;
    /**
     * 1024 * 1024 = 1,048,576, used by validateStorage to turn the megabyte estimate into bytes.
     */
    private static final int MEGA_BYTE_TO_BYTE = 1024 * 1024;
    /**
     * Divisor that turns the duration in seconds into whole minutes.
     */
    private static final int MINUTE_TO_SECOND = 60;
    /**
     * Estimated megabytes per minute at standard quality; for a 60-minute item validateStorage
     * gets 60 * 7.5 * 1,048,576 = 471,859,200 bytes.
     */
    private static final double STANDARD_QUALITY_RATIO = 7.5;
    /**
     * Estimated megabytes per minute at high quality; the same 60 minutes gives 60 * 37.5 *
     * 1,048,576 = 2,359,296,000 bytes.
     */
    private static final double HIGH_QUALITY_RATIO = 37.5;
    /**
     * Bitrate cap passed to the provider for standard quality; validateStorage also matches on
     * this value to pick the standard ratio.
     */
    private static final int STANDARD_MAX_BITRATE = 960000;
    /**
     * Bitrate cap for every quality other than standard.
     */
    private static final int HIGH_MAX_BITRATE = 3600000;

    /**
     * Concrete provider; initDownloadManagerProvider also stores it as the base class's
     * downloadManagerProvider, and this field is used for the provider-specific calls such as
     * resume, setMaxBitrate and pauseWhenDisconnected.
     */
    private final PccwDownloadManagerProvider pccwDownloadManagerProvider;

    /**
     * Created once by registerProgressUpdates; a non-null value stops a second subscription.
     */
    private Disposable progressUpdateDisposable;
    /**
     * Subscription to connectivity state; replaced on each listenNetConnectionState call and
     * disposed by cancelNetConnectionListener.
     */
    private Disposable netConnectionStateDisposable;
    private Disposable netConnectionTypeDisposable;
    /**
     * Item handed to the provider and not yet finished; while set, downloadNextItem starts
     * nothing. Cleared by updateCurrentDownload.
     */
    private DownloadEntity currentDownload;
    private AccountActions accountActions;
    private NmafEntitlementsService nmafEntitlementsService;
    private Disposable downloadSettingChangedDisposable;
    /**
     * True from the start of pccwDownload until the PIN and storage check completes, fails or is
     * disposed; read through isInitializing().
     */
    private boolean isInitializing;

    /**
     * contentActions is used only to obtain the account actions and entitlement service kept in
     * fields; three of the base-class arguments are passed as null.
     */
    public PccwDownloadAction(@NonNull Context context,
                              @NonNull ContentActions contentActions,
                              @NonNull PccwDownloadManagerProvider pccwDownloadManagerProvider,
                              @NonNull DownloadModel downloadModel,
                              @NonNull AccountModel accountModel,
                              @NonNull DownloadProviderIdMapper downloadProviderIdMapper,
                              @NonNull SessionManager sessionManager,
                              @NonNull ConnectivityModel connectivityModel,
                              @NonNull RemainingStorageRule remainingStorageRule) {
        super(context,
                null,
                downloadModel,
                accountModel,
                downloadProviderIdMapper,
                sessionManager,
                connectivityModel,
                null,
                null,
                remainingStorageRule
        );

        this.pccwDownloadManagerProvider = pccwDownloadManagerProvider;
        this.accountActions = contentActions.getAccountActions();
        this.nmafEntitlementsService = contentActions.getNmafEntitlementsService();
    }

    /**
     * Runs under the instance lock; the provider is set and initialised with the account id before
     * the three listeners subscribe, since listenDownloadSetting reads a stream from the provider.
     */
    @Override
    protected synchronized void initDownloadManagerProvider() {
        this.downloadManagerProvider = pccwDownloadManagerProvider;
        this.pccwDownloadManagerProvider.init();
        this.pccwDownloadManagerProvider.setAccountId(getAccountId());

        listenNetConnectionState();
        listenDownloadSetting();
        listenNetConnectionType();
    }

    /**
     * Forwards the retry limits straight to the provider; nothing here stores or checks them.
     */
    public void setRetryPreference(int networkErrorRetryMax, int retryDelayMillis) {
        pccwDownloadManagerProvider.setRetryPreference(networkErrorRetryMax, retryDelayMillis);
    }

    @Override
    protected void registerProgressUpdates() {
        // The null check keeps a single progress subscription for the object's life; errors on it
        // are only logged.
        if (progressUpdateDisposable == null) {
            progressUpdateDisposable = getProgressUpdatesFromProvider()
                    .subscribeWith(CommonSubscribers.Flowables.listenToError(
                            ex -> AxisLogger.instance().e("Download Progress not updated : ", ex)));
            // Added to compositeDisposable so it is disposed with the other subscriptions held
            // there.
            compositeDisposable.add(progressUpdateDisposable);
        }
    }

    /**
     * Starts the artwork fetches without waiting on them: the show image only when the item has an
     * associated show, then the item's own list image and background. The returned Completable
     * covers only the flow from pccwDownload and does not wait for the images.
     */
    @Override
    public Completable downloadWithImageMeta(@NonNull DownloadEntity downloadEntity) {
        if (downloadEntity.getPlaybackMediaMeta().getAssociatedShow() != null) {
            FileUtils.asyncDownloadImage(context,
                    downloadEntity.getPlaybackMediaMeta().getAssociatedShow().getMyDownloadsImageUrl(),
                    downloadEntity.getPlaybackMediaMeta().getAssociatedShow().getMyDownloadsImageFilePath());
        }
        FileUtils.asyncDownloadImage(context,
                downloadEntity.getPlaybackMediaMeta().getMyDownloadsImageUrl(),
                downloadEntity.getPlaybackMediaMeta().getMyDownloadsImageFilePath());
        FileUtils.asyncDownloadImage(context,
                downloadEntity.getPlaybackMediaMeta().getBackgroundImageUrl(),
                downloadEntity.getPlaybackMediaMeta().getBackgroundImageFilePath());

        return pccwDownload(downloadEntity);
    }

    private Completable pccwDownload(DownloadEntity downloadEntity) {
        // Raised before the check and lowered by any of the three terminal hooks on checkPin, so
        // isInitializing() reports only the PIN and storage phase.
        isInitializing = true;
        // The bitrate cap is read from the session on every call, so a quality change applies to
        // the next download started.
        pccwDownloadManagerProvider.setMaxBitrate(getVideoQualityValue());
        // Order: check PIN and storage, persist the entity, push it to the relay, then try to
        // start the next queued item. The defer makes downloadNextItem read the queue only after
        // the add has finished. If checkPin errors, nothing is added.
        return checkPin(downloadEntity)
                .doOnComplete(() -> isInitializing = false)
                .doOnError(throwable -> isInitializing = false)
                .doOnDispose(() -> isInitializing = false)
                .andThen(downloadModel.addDownload(downloadEntity)
                        .doOnComplete(() -> downloadProgressUpdateRelay.accept(downloadEntity))
                        .compose(RxUtils.Completables.setSchedulers())
                        .andThen(Completable.defer(this::downloadNextItem)));
    }

    /**
     * STANDARD maps to 960,000; every other quality maps to 3,600,000.
     */
    private int getVideoQualityValue() {
        return (sessionManager.getDownloadQuality() == DownloadVideoQuality.STANDARD) ?
                STANDARD_MAX_BITRATE : HIGH_MAX_BITRATE;
    }

    /**
     * If no download is running, start the next entry in the download queue, if any
     */
    private synchronized Completable downloadNextItem() {
        // Only one item runs at a time: if the model reports a running item or currentDownload is
        // still set, this completes without starting anything. The check runs when the method is
        // called, not on subscription, which is why callers wrap it in Completable.defer.
        if (downloadModel.hasDownloadInProgress() || currentDownload != null) {
            return Completable.complete();
        }

        return downloadModel
                .getNextDownloadEntity()
                .flatMapCompletable(downloadEntity -> {
                    // An empty queue or an entity without an id ends the chain quietly.
                    if (downloadEntity == null || TextUtils.isEmpty(downloadEntity.getId())) {
                        return Completable.complete();
                    }

                    // The same item is already held, so it is not started a second time.
                    if (currentDownload != null && currentDownload.getId().equals(downloadEntity.getId())) {
                        return Completable.complete();
                    }

                    // Set before the provider call so a later call to this method sees the slot
                    // taken; the session PIN is attached for the provider.
                    currentDownload = downloadEntity;
                    currentDownload.setPin(sessionManager.getPin());
                    // An item the provider reports as resumed is continued by id and shown as
                    // IN_PROGRESS right away; any other item starts a fresh download.
                    if (pccwDownloadManagerProvider.isResumed(downloadEntity.getId())) {
                        downloadEntity.getDownloadStatus().setState(DownloadStatus.State.IN_PROGRESS);
                        downloadProgressUpdateRelay.accept(downloadEntity);
                        return pccwDownloadManagerProvider.resume(downloadEntity.getId());
                    }
                    return pccwDownloadManagerProvider.download(downloadEntity);
                }).compose(RxUtils.Completables.setSchedulers());
    }

    /**
     * Every failure path reports through a PccwDownloadException carrying the code; the emitter is
     * not completed here.
     */
    private void handleDownloadCode(CompletableEmitter emitter, PccwDownloadManagerProvider.Code code) {
        emitter.onError(new PccwDownloadException(code));
    }

    /**
     * For classification III or IIB the parental lock is fetched. An enabled lock leads to the PIN
     * dialog, a disabled lock goes straight to the storage check, and a failed fetch ends with
     * NORMAL_ERROR. Other items get only the storage check. The Completable finishes when
     * validateStorage or the PIN path calls the emitter.
     */
    private Completable checkPin(DownloadEntity downloadEntity) {
        final String classification = downloadEntity.getPlaybackMediaMeta().getClassification();
        if (CLASSIFICATION_LEVEL_III.equals(classification) || CLASSIFICATION_LEVEL_IIB.equals(classification)) {
            return Completable.create(emitter ->
                    compositeDisposable.add(accountActions.getParentalLockRx2()
                            .subscribe(parentalLock -> {
                                        if (parentalLock.getEnabled()) {
                                            inputPin(emitter, downloadEntity);
                                        } else {
                                            validateStorage(downloadEntity, emitter);
                                        }
                                    }
                                    , throwable -> handleDownloadCode(emitter, PccwDownloadManagerProvider.Code.NORMAL_ERROR)))
            );
        }
        return Completable.create(emitter -> validateStorage(downloadEntity, emitter));
    }

    /**
     * Posts a show-PIN-dialog event carrying two callbacks, a consumer for the entered PIN and an
     * action for cancel; the emitter stays open until one of them ends it.
     */
    private void inputPin(CompletableEmitter emitter, DownloadEntity downloadEntity) {
        Pair<Consumer<String>, Action> pin = new Pair<>(
                pin1 ->
                        compositeDisposable.add(accountActions
                                .verifyPinRx2(new VerifyPinRequest().pin(pin1))
                                .subscribe(verifyPinResponse -> {
                                    // Only response code 204 counts as success; the PIN is then
                                    // stored on the entity and in the session, and the storage
                                    // check finishes the flow. Any other code gives INVALID_PIN, a
                                    // failed call gives NORMAL_ERROR and cancel gives CANCEL_PIN.
                                    // Each of these first resets the item to READY.
                                    if (204 == verifyPinResponse.code()) {
                                        downloadEntity.setPin(pin1);
                                        sessionManager.updatePin(pin1);
                                        validateStorage(downloadEntity, emitter);
                                    } else {
                                        resetDownloadButton(emitter, downloadEntity, PccwDownloadManagerProvider.Code.INVALID_PIN);
                                    }
                                }, throwable -> resetDownloadButton(emitter, downloadEntity, PccwDownloadManagerProvider.Code.NORMAL_ERROR)))
                , (Action) () -> resetDownloadButton(emitter, downloadEntity, PccwDownloadManagerProvider.Code.CANCEL_PIN));
        RxEventBus.getInstance().postShowPinDialogEvent(pin);
    }

    /**
     * The item is set back to READY and published to the relay before the error reaches the
     * subscriber, so observers do not keep a pending state.
     */
    private void resetDownloadButton(CompletableEmitter emitter,
                                     DownloadEntity downloadEntity,
                                     PccwDownloadManagerProvider.Code code) {
        resetDownloadToReady(downloadEntity);
        handleDownloadCode(emitter, code);
    }

    /**
     * The parameter shadows the currentDownload field; only the passed entity is changed and the
     * field is left alone.
     */
    private void resetDownloadToReady(DownloadEntity currentDownload) {
        currentDownload.getDownloadStatus().setState(DownloadStatus.State.READY);
        downloadProgressUpdateRelay.accept(currentDownload);
    }

    /**
     * Estimates size as minutes × ratio × 1,048,576 from duration and quality. The division drops
     * the remainder, so 119 seconds counts as 1 minute and anything under 60 seconds gives 0
     * bytes. Example: 5400 seconds at high quality is 90 × 37.5 × 1,048,576 = 3,538,944,000 bytes.
     */
    private void validateStorage(DownloadEntity downloadEntity, CompletableEmitter emitter) {
        int minute = downloadEntity.getPlaybackMediaMeta().getDuration() / MINUTE_TO_SECOND;
        double estimateFileSize = minute * ((960000 == getVideoQualityValue()) ?
                STANDARD_QUALITY_RATIO : HIGH_QUALITY_RATIO) * MEGA_BYTE_TO_BYTE;
        long totalSize = (long) estimateFileSize;
        // The estimate goes to the rule as a decimal string. On violation the flow fails with an
        // insufficient-space error. Otherwise the estimate is saved as the item's total size,
        // which updateDownloadStatus falls back to while the provider reports 0.
        if (remainingStorageRule.hasViolatedRule(String.valueOf(totalSize))) {
            emitter.onError(ExoPlayerDownloadException.insufficientFreeSpace(downloadEntity));
        } else {
            downloadEntity.getDownloadStatus().setBytesTotalSize(totalSize);
            emitter.onComplete();
        }
    }

    /**
     * Provider statuses are buffered, then handled one at a time in arrival order by
     * concatMapSingle. A failed update is logged and replaced by an empty DownloadEntity so the
     * stream keeps running. Every result, empty ones included, goes to
     * downloadProgressUpdateRelay.
     */
    @Override
    protected Flowable<DownloadEntity> getProgressUpdatesFromProvider() {
        return downloadManagerProvider
                .updateProgress()
                .toFlowable(BackpressureStrategy.BUFFER)
                .compose(RxUtils.Flowables.setSchedulers())
                .concatMapSingle(downloadStatus -> updateDownloadStatus(downloadStatus)
                        .doOnError(throwable -> AxisLogger.instance()
                                .e("Progress update is aborted !", throwable))
                        .onErrorResumeNext(Single.just(new DownloadEntity())))
                .doOnNext(downloadProgressUpdateRelay);
    }

    /**
     * Picks the toggle target from the stored state: IN_PROGRESS becomes PAUSED, PAUSED or ERROR
     * becomes RESUMED, and any other state returns null, meaning there is nothing to toggle.
     */
    @Nullable
    @Override
    protected DownloadStatus getPausedOrResumedItemStatus(@NonNull String downloadId) {
        DownloadStatus downloadStatus = new DownloadStatus(downloadId);
        downloadStatus.setState(downloadModel.getDownloadState(downloadId));
        if (downloadStatus.getState() == DownloadStatus.State.IN_PROGRESS) {
            downloadStatus.setState(DownloadStatus.State.PAUSED);
        } else if (downloadStatus.getState() == DownloadStatus.State.PAUSED
                || downloadStatus.getState() == DownloadStatus.State.ERROR) {
            downloadStatus.setState(DownloadStatus.State.RESUMED);
        } else {
            downloadStatus = null;
        }
        return downloadStatus;
    }

    /**
     * A resume is refused with DATA_NETWORK_LIMITATION when the network rule is violated; any
     * state other than RESUMED is treated as a pause and forwarded to the provider.
     */
    @Override
    protected Completable pauseOrResumeFromProvider(@NonNull String downloadId, @NonNull DownloadStatus.State state) {
        if (state == DownloadStatus.State.RESUMED) {
            if (isDownloadNetworkRuleViolated()) {
                return Completable.error(new PccwDownloadException(
                        PccwDownloadManagerProvider.Code.DATA_NETWORK_LIMITATION));
            }
            // The previous state is read first because the next line overwrites it; the item is
            // then marked QUEUED with a fresh timestamp and published before the queue is touched.
            DownloadEntity downloadEntity = downloadModel.getDownload(downloadId);
            DownloadStatus.State previousState = downloadEntity.getDownloadStatus().getState();
            updateDownloadEntityStatus(downloadEntity, DownloadStatus.State.QUEUED);
            downloadEntity.setTimestamp(Calendar.getInstance().getTimeInMillis());
            downloadProgressUpdateRelay.accept(downloadEntity);

            // A paused item only needs saving before the queue is checked. An item in any other
            // state, such as ERROR, first has its provider data removed through deleteDueToError,
            // then the same save-and-start steps follow.
            if (previousState == DownloadStatus.State.PAUSED) {
                return downloadModel
                        .updateDownload(downloadEntity)
                        .compose(RxUtils.Completables.setSchedulers())
                        .andThen(Completable.defer(this::downloadNextItem));
            } else {
                return pccwDownloadManagerProvider
                        .deleteDueToError(downloadId)
                        .andThen(Completable.defer(() -> downloadModel
                                .updateDownload(downloadEntity)
                                .compose(RxUtils.Completables.setSchedulers())
                                .andThen(Completable.defer(this::downloadNextItem))));
            }
        } else {
            return downloadManagerProvider.pause(downloadId);
        }
    }

    /**
     * Fails with a DownloadIntegrityException naming the id when the model does not have the item;
     * otherwise the provider performs the delete.
     */
    @Override
    public Completable delete(@NonNull String downloadId) {
        return downloadModel.isDownloadItemAvailable(downloadId)
                ? downloadManagerProvider.delete(downloadId)
                : Completable.error(new DownloadIntegrityException(
                MessageFormat.format("Item {0} is not available to delete", downloadId)));
    }

    /**
     * Deletes every id the model holds in a single provider call.
     */
    @Override
    public Completable deleteAll() {
        return pccwDownloadManagerProvider.delete(downloadModel.getAllDownloadIds());
    }

    /**
     * Uses the model's cancel-all id list rather than every id.
     */
    @Override
    public Completable cancelAll() {
        return pccwDownloadManagerProvider.delete(downloadModel.getCancelAllIds());
    }

    /**
     * Ids are chosen by show and episode in the model, then deleted by the provider.
     */
    @Override
    public Completable deleteByShow(@NonNull String showId, @NonNull String episodeId) {
        return downloadManagerProvider.delete(downloadModel.getAllDownloadIdsPerShow(showId, episodeId));
    }

    public Completable cancelAllByShow(@NonNull String showId, @NonNull String episodeId) {
        return pccwDownloadManagerProvider.delete(downloadModel.getCancelAllIdsPerShow(showId, episodeId));
    }

    /**
     * The provider's expiry call is subscribed here and its errors are dropped, so callers get no
     * result.
     */
    public void expired(@NonNull String downloadId) {
        compositeDisposable.add(pccwDownloadManagerProvider
                .expired(downloadId)
                .subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
    }

    /**
     * normally called when current download is finish
     * auto start first item in queue if exist
     */
    private void autoStartNextDownload() {
        // The one-at-a-time rule of downloadNextItem still applies. Errors are ignored so a failed
        // start does not break the progress stream that calls this.
        compositeDisposable.add(downloadNextItem()
                .subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
    }


    @Override
    protected Single<DownloadEntity> updateDownloadStatus(@NonNull DownloadStatus downloadStatus) {
        // Unknown ids produce an empty DownloadEntity rather than an error, so the progress stream
        // continues.
        DownloadEntity downloadEntity = downloadModel.getDownload(downloadStatus.getDownloadId());
        if (downloadEntity == null) {
            return Single.just(new DownloadEntity());
        }
        // A provider report of 0 bytes keeps the stored estimate; e.g. a status of 0 with
        // 471,859,200 stored gives 471,859,200, while a non-zero report replaces it.
        downloadStatus.setBytesTotalSize(downloadStatus.getBytesTotalSize()
                != 0 ? downloadStatus.getBytesTotalSize() : downloadEntity.getDownloadStatus().getBytesTotalSize());
        // Done before the switch so the slot is already free when autoStartNextDownload runs after
        // a finishing state.
        updateCurrentDownload(downloadStatus);
        switch (downloadStatus.getState()) {
            // The expiry is worked out before saving, and addExpiredTime may switch the state to
            // EXPIRED when the item is no longer entitled. After the save the next queued item is
            // started.
            case COMPLETED:
                updateDownloadEntityStatus(downloadEntity, downloadStatus.getState());
                return addExpiredTime(downloadEntity)
                        .andThen(downloadModel.updateDownload(downloadEntity)
                                .compose(RxUtils.Completables.setSchedulers())
                                .doOnComplete(this::autoStartNextDownload)
                                .toSingle(() -> downloadEntity));
            // The expiry time is set to 0 and the provider's status object replaces the stored
            // one; no next item is started.
            case EXPIRED:
                downloadEntity.setExpiredTime(0L);
                downloadEntity.setDownloadStatus(downloadStatus);
                return downloadModel.updateDownload(downloadEntity)
                        .compose(RxUtils.Completables.setSchedulers())
                        .toSingle(() -> downloadEntity);
            // These states keep the stored status object but take the new state, then let the next
            // queued item start.
            case PAUSED:
            case ERROR:
            case UNKNOWN:
                updateDownloadEntityStatus(downloadEntity, downloadStatus.getState());
                return downloadModel.updateDownload(downloadEntity)
                        .compose(RxUtils.Completables.setSchedulers())
                        .doOnComplete(this::autoStartNextDownload)
                        .toSingle(() -> downloadEntity);
            // During progress the free-space rule is checked again; if it is violated, all pending
            // and running items are errored, but this status is still saved.
            case IN_PROGRESS:
                if (remainingStorageRule.hasViolatedSpace()) {
                    errorAll();
                }
                downloadEntity.setDownloadStatus(downloadStatus);
                return downloadModel.updateDownload(downloadEntity)
                        .compose(RxUtils.Completables.setSchedulers())
                        .toSingle(() -> downloadEntity);
            // These states replace the whole stored status with the provider's one without
            // starting another item.
            case QUEUED:
            case RESUMED:
            case CONTINUED:
                downloadEntity.setDownloadStatus(downloadStatus);
                return downloadModel.updateDownload(downloadEntity)
                        .compose(RxUtils.Completables.setSchedulers())
                        .toSingle(() -> downloadEntity);
            // Both branches remove the item from the model; only a cancel of the running item
            // starts the next queued one.
            case CANCELLED:
                if (downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.IN_PROGRESS) {
                    updateDownloadEntityStatus(downloadEntity, downloadStatus.getState());
                    return downloadModel.removeDownload(downloadEntity.getId(), getAccountId())
                            .compose(RxUtils.Completables.setSchedulers())
                            .doOnComplete(this::autoStartNextDownload).toSingle(() -> downloadEntity);
                }
                updateDownloadEntityStatus(downloadEntity, downloadStatus.getState());
                return downloadModel.removeDownload(downloadEntity.getId(), getAccountId())
                        .compose(RxUtils.Completables.setSchedulers())
                        .toSingle(() -> downloadEntity);
            // Changes only the in-memory entity; nothing is persisted for this state.
            case UPDATE_ENTITLED_TIME:
                updateDownloadEntityStatus(downloadEntity, downloadStatus.getState());
                return Single.just(downloadEntity);
            // Any state without a case is logged and answered with an empty entity.
            default: {
                AxisLogger.instance().e("Download state is not defined/implemented");
                return Single.just(new DownloadEntity());
            }
        }
    }

    /**
     * Frees the single download slot only when the status is for the held item and is PAUSED,
     * CONTINUED, COMPLETED, CANCELLED or ERROR; other states or ids leave it set.
     */
    private void updateCurrentDownload(@NonNull DownloadStatus downloadStatus) {
        if (currentDownload == null) {
            return;
        }

        final DownloadStatus.State status = downloadStatus.getState();
        if (downloadStatus.getDownloadId().equals(currentDownload.getId())
                && (status == DownloadStatus.State.PAUSED
                    || status == DownloadStatus.State.CONTINUED
                    || status == DownloadStatus.State.COMPLETED
                    || status == DownloadStatus.State.CANCELLED
                    || status == DownloadStatus.State.ERROR)) {
            currentDownload = null;
        }
    }

    /**
     * If the cached entitlements do not cover the item, it gets expiry 0 and state EXPIRED.
     * Otherwise SVOD and FREE expire 7 days from now, and TVOD takes the end date fetched for the
     * item, or 0 if the fetch fails. Other payment types keep their expiry. None of these branches
     * calls onError.
     */
    private Completable addExpiredTime(DownloadEntity downloadEntity) {
        return Completable.create(emitter -> {
            final ItemEntitlementHelper itemEntitlementHelper =
                    new ItemEntitlementHelper(downloadEntity.getPlaybackMediaMeta().getEntitlementId(),
                            downloadEntity.getPaymentType());
            if (!itemEntitlementHelper.isEntitled(nmafEntitlementsService.getCachedEntitlements())) {
                downloadEntity.setExpiredTime(0L);
                updateDownloadEntityStatus(downloadEntity, DownloadStatus.State.EXPIRED);
                emitter.onComplete();
                return;
            }

            Calendar redeemDate = Calendar.getInstance();
            switch (PaymentType.fromString(downloadEntity.getPaymentType())) {
                case SVOD:
                case FREE: {
                    // Example: day 360 plus 7 is day 367, which the default lenient Calendar rolls
                    // into the start of the next year.
                    redeemDate.set(Calendar.DAY_OF_YEAR, redeemDate.get(Calendar.DAY_OF_YEAR) + SVOD_DOWNLOAD_VALID_TIME);
                    downloadEntity.setExpiredTime(redeemDate.getTimeInMillis());
                    emitter.onComplete();
                    break;
                }
                case TVOD: {
                    // The emitter completes only when this fetch finishes, so the save in
                    // updateDownloadStatus waits for it.
                    compositeDisposable.add(accountActions.getSingleTvodEndDate(downloadEntity.getId())
                            .subscribe(endDate -> {
                                downloadEntity.setExpiredTime(endDate);
                                emitter.onComplete();
                            }, throwable -> {
                                downloadEntity.setExpiredTime(0L);
                                emitter.onComplete();
                            }));
                    break;
                }
                default:
                    emitter.onComplete();
                    break;
            }
        });
    }

    /**
     * An item counts as expired only when DownloadUtils reports it completed or renewed and its
     * expiry time is before now; an expiry of 0 is always in the past.
     */
    public void checkoutDownloadExpired(String downloadId) {
        DownloadEntity downloadEntity = downloadModel.getDownload(downloadId);
        boolean isExpired = DownloadUtils.isCompletedOrRenewed(downloadEntity)
                && downloadEntity.getExpiredTime() < System.currentTimeMillis();

        if (isExpired) {
            expired(downloadId);
        }
    }

    /**
     * Keeps the status object's state and the entity's string status in step by setting both from
     * the same value.
     */
    private void updateDownloadEntityStatus(DownloadEntity downloadEntity, DownloadStatus.State state) {
        downloadEntity.getDownloadStatus().setState(state);
        downloadEntity.setStatus(state.toString());
    }

    /**
     * Pauses pending and in-progress ids through the provider and returns the Completable for the
     * caller to subscribe.
     */
    @Override
    public Completable pauseAll() {
        return downloadManagerProvider.pause(downloadModel.getAllPendingAndInProgressDownloadIds());
    }

    /**
     * Same pause, but subscribed here with errors ignored, and skipped when the account is not
     * authorised.
     */
    public void pauseAllItems() {
        if (sessionManager.isAccountAuthorized()) {
            compositeDisposable.add(downloadManagerProvider
                    .pause(downloadModel.getAllPendingAndInProgressDownloadIds())
                    .subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
        }
    }

    /**
     * Collects the ids of the pending items from the model. If an item is running, it is removed
     * with singleDelete before the provider is asked to pause the pending ids; otherwise only the
     * pause runs.
     */
    public Completable pauseAllWhenDisconnected() {
        Completable pendingCompletable;
        List<DownloadEntity> pendingDownloads = downloadModel.getAndResetPendingDownloads();
        List<String> pendingDownloadIds = new ArrayList<>();
        for (int index = 0; index < pendingDownloads.size(); index++) {
            pendingDownloadIds.add(pendingDownloads.get(index).getId());
        }
        DownloadEntity inProgressEntity = downloadModel.getInProgressEntity();
        if (inProgressEntity != null) {
            pendingCompletable = pccwDownloadManagerProvider
                    .singleDelete(inProgressEntity.getId())
                    .compose(RxUtils.Completables.setSchedulers())
                    .andThen(pccwDownloadManagerProvider.pauseWhenDisconnected(pendingDownloadIds));
        } else {
            pendingCompletable = pccwDownloadManagerProvider.pauseWhenDisconnected(pendingDownloadIds);
        }
        return pendingCompletable;
    }

    /**
     * Publishes each continued item to the relay, saves them all in one update, then tries to
     * start the next queued item; an empty list finishes at once.
     */
    private Completable resumeAll() {
        List<DownloadEntity> downloadEntityList = downloadModel.getContinuedDownloads();
        if (downloadEntityList.isEmpty()) {
            return Completable.complete();
        }
        for (int index = 0; index < downloadEntityList.size(); index++) {
            downloadProgressUpdateRelay.accept(downloadEntityList.get(index));
        }
        return downloadModel
                .updateDownload(downloadEntityList)
                .compose(RxUtils.Completables.setSchedulers())
                .andThen(Completable.defer(this::downloadNextItem));
    }

    /**
     * TVOD items go back through the full pccwDownload flow as QUEUED, including the PIN and
     * storage checks. Other types are marked RENEWED and get a new expiry through addExpiredTime,
     * which may turn them EXPIRED, then are saved and published. Unknown ids fail with
     * DOES_NOT_EXIST.
     */
    public Completable renewDownload(String downloadId) {
        DownloadEntity downloadEntity = downloadModel.getDownload(downloadId);
        if (downloadEntity != null) {
            String paymentType = downloadEntity.getPaymentType();
            if (PaymentType.TVOD.toString().equals(paymentType)) {
                updateDownloadEntityStatus(downloadEntity, DownloadStatus.State.QUEUED);
                return pccwDownload(downloadEntity);
            } else {
                updateDownloadEntityStatus(downloadEntity, DownloadStatus.State.RENEWED);
                return addExpiredTime(downloadEntity)
                        .andThen(downloadModel
                                .updateDownload(downloadEntity)
                                .compose(RxUtils.Completables.setSchedulers())
                                .doOnComplete(() -> downloadProgressUpdateRelay.accept(downloadEntity)));
            }
        } else {
            return Completable.error(new PccwDownloadException(PccwDownloadManagerProvider.Code.DOES_NOT_EXIST));
        }
    }

    public void clearCache() {
        downloadModel.clearDownloadInformationInCache();
    }

    /**
     * Any earlier subscription is disposed first, so a repeated init does not stack listeners.
     * Events are ignored while the account is not authorised; DISCONNECTED pauses and CONNECTED
     * resumes.
     */
    private void listenNetConnectionState() {
        if (netConnectionStateDisposable != null) {
            netConnectionStateDisposable.dispose();
        }
        netConnectionStateDisposable = connectivityModel.getConnectivityChangesRelay()
                .subscribe(state -> {
                    if (!sessionManager.isAccountAuthorized()) {
                        return;
                    }
                    if (state == ConnectivityModel.State.DISCONNECTED) {
                        compositeDisposable
                                .add(pauseAllWhenDisconnected()
                                        .subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
                    } else if (state == ConnectivityModel.State.CONNECTED) {
                        compositeDisposable.add(resumeAll().subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
                    }
                }, throwable -> AxisLogger.instance().e(throwable));
        compositeDisposable.add(netConnectionStateDisposable);
    }

    /**
     * Stops both connectivity listeners; the download-setting listener stays active.
     */
    public void cancelNetConnectionListener() {
        if (netConnectionStateDisposable != null) {
            netConnectionStateDisposable.dispose();
        }
        if (netConnectionTypeDisposable != null) {
            netConnectionTypeDisposable.dispose();
        }
    }

    /**
     * Listens to type updates from the provider rather than the connectivity model; a WIFI update
     * while the download network rule is violated pauses everything. There is no authorisation
     * check here, though pauseAllItems makes its own.
     */
    private void listenDownloadSetting() {
        if (downloadSettingChangedDisposable != null) {
            downloadSettingChangedDisposable.dispose();
        }
        downloadSettingChangedDisposable = pccwDownloadManagerProvider.getUpdateConnectivityModel()
                .subscribe(type -> {
                    if (type == ConnectivityModel.Type.WIFI && isDownloadNetworkRuleViolated()) {
                        pauseAllItems();
                    }
                }, throwable -> AxisLogger.instance().e(throwable));
        compositeDisposable.add(downloadSettingChangedDisposable);
    }

    /**
     * Reacts to the device network type: switching to MOBILE while the network rule is violated
     * pauses all items.
     */
    private void listenNetConnectionType() {
        if (netConnectionTypeDisposable != null) {
            netConnectionTypeDisposable.dispose();
        }
        netConnectionTypeDisposable = connectivityModel.getConnectivityTypeRelay().subscribe(type -> {
                    if (!sessionManager.isAccountAuthorized()) {
                        return;
                    }
                    if (type == ConnectivityModel.Type.MOBILE && isDownloadNetworkRuleViolated()) {
                        pauseAllItems();
                    }
                }
                , throwable -> AxisLogger.instance().e(throwable));
        compositeDisposable.add(netConnectionTypeDisposable);
    }

    /**
     * Marks all pending and in-progress downloads as failed and shows the insufficient storage dialog
     */
    private void errorAll() {
        // Called from IN_PROGRESS updates when space runs short. The dialog event is posted only
        // after the provider has marked all the items, and errors are dropped.
        compositeDisposable.add(pccwDownloadManagerProvider
                .errorAll(downloadModel.getAllPendingAndInProgressDownloadIds())
                .compose(RxUtils.Completables.setSchedulers())
                .doOnComplete(this::showErrorMessage)
                .subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
    }

    private void showErrorMessage() {
        RxEventBus.getInstance().postInsufficientDialog();
    }

    public boolean isInitializing() {
        return isInitializing;
    }

    /**
     * Returns null when the model reports no running item.
     */
    @Nullable
    public DownloadEntity getInProgressDownload() {
        if (downloadModel.hasDownloadInProgress()) {
            return downloadModel.getInProgressEntity();
        }
        return null;
    }

    @NonNull
    public List<DownloadEntity> getCompletedDownload() {
        return downloadModel.getCompletedDownloadEntities();
    }

    /**
     * The player configuration for an item comes straight from the provider.
     */
    public NMAFBasicCheckout.NMAFCheckoutData getMediaPlayerConfiguration(String downloadId) {
        return pccwDownloadManagerProvider.getMediaPlayerConfiguration(downloadId);
    }

    /**
     * When the player returns no list (null) or an empty one while the model still holds ids,
     * every download is deleted so the model matches the player. An empty model with an empty list
     * does nothing.
     */
    public void syncDownloadList() {
        if (pccwDownloadManagerProvider.getDownloadListFromPlayer() == null
                || (pccwDownloadManagerProvider.getDownloadListFromPlayer().length == 0
                    && downloadModel.getAllDownloadIds().size() != 0)) {
            compositeDisposable.add(deleteAll().subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
        }
    }
}
