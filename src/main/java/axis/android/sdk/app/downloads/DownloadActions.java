/*
 * Coordinates offline downloads for the current account by keeping the stored DownloadModel
 * records and the active DownloadManagerProvider in step. initDownloadModel must complete first:
 * it loads the account's downloads, selects the provider from remote config, applies the Wi-Fi
 * preference and subscribes to provider progress. Public actions check the model, then address the
 * provider with account-scoped ids built by DownloadProviderIdMapper. Progress flows back the
 * other way: it is mapped to item ids, written to the model and republished on a relay. A new
 * download passes a HEAD request that checks its content length and free space before it is stored
 * and queued.
 */
package axis.android.sdk.app.downloads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.common.di.qualifiers.ForApplication;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.common.util.ControlAssistance;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.DownloadIntegrityException;
import axis.android.sdk.downloads.DownloadModel;
import axis.android.sdk.downloads.db.InvalidDownloadUrlException;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.ProviderType;
import axis.android.sdk.downloads.model.Download;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.downloads.provider.DownloadManagerProvider;
import axis.android.sdk.downloads.provider.FirebaseConfigProvider;
import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadException;
import axis.android.sdk.downloads.provider.exoplayer.RemainingStorageRule;
import axis.android.sdk.downloads.provider.novoda.NovodaDownloadManagerProvider;
import axis.android.sdk.downloads.util.FileUtils;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import okhttp3.Request;
import okhttp3.Response;

@Singleton
public class DownloadActions {

    protected final DownloadModel downloadModel;
    private final AccountModel accountModel;
    private final DownloadProviderIdMapper downloadProviderIdMapper;
    protected final SessionManager sessionManager;
    protected final ConnectivityModel connectivityModel;
    protected final Context context;
    protected final RemainingStorageRule remainingStorageRule;

    private final NovodaDownloadManagerProvider novodaDownloadManagerProvider;
    private final FirebaseConfigProvider firebaseConfigProvider;

    /**
     * Receives each entity whose progress update was stored or removed; tests can swap it through
     * the setter.
     */
    protected PublishRelay<DownloadEntity> downloadProgressUpdateRelay = PublishRelay.create();
    /**
     * Holds the progress subscription made by registerProgressUpdates.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Stays null until initDownloadManagerProvider assigns it, except that the EXOPLAYER branch
     * keeps whatever it already holds; every provider-facing action dereferences it, so
     * initialization must come first.
     */
    protected DownloadManagerProvider downloadManagerProvider;
    private AxisHttpClient axisHttpClient;

    public DownloadActions(@ForApplication @NonNull Context context,
                           @NonNull NovodaDownloadManagerProvider downloadService,
                           @NonNull DownloadModel downloadModel,
                           @NonNull AccountModel accountModel,
                           @NonNull DownloadProviderIdMapper downloadProviderIdMapper,
                           @NonNull SessionManager sessionManager,
                           @NonNull ConnectivityModel connectivityModel,
                           @NonNull AxisHttpClient axisHttpClient,
                           @NonNull FirebaseConfigProvider firebaseConfigProvider,
                           @NonNull RemainingStorageRule remainingStorageRule) {
        this.context = context;
        this.novodaDownloadManagerProvider = downloadService;
        this.downloadModel = downloadModel;
        this.accountModel = accountModel;
        this.downloadProviderIdMapper = downloadProviderIdMapper;
        this.sessionManager = sessionManager;
        this.connectivityModel = connectivityModel;
        this.axisHttpClient = axisHttpClient;
        this.firebaseConfigProvider = firebaseConfigProvider;
        this.remainingStorageRule = remainingStorageRule;
    }

    /**
     * Provider selection runs only after the stored downloads load, and progress registration only
     * after that, because getProgressUpdatesFromProvider reads downloadManagerProvider. A failed
     * load or an unsupported provider type fails the returned Completable and skips registration;
     * the loaded map itself is discarded.
     */
    public Completable initDownloadModel() {
        return downloadModel.getAllDownloads(getAccountId())
                .compose(RxUtils.Singles.setSchedulers())
                .doOnSuccess(downloadEntityMap -> initDownloadManagerProvider())
                .ignoreElement()
                .doOnComplete(this::registerProgressUpdates);
    }

    /**
     * Throws at call time, rather than returning a failing Completable, when an entity with the
     * same request URL is already stored. Images are fetched only for a valid request (a new item,
     * or a stored item in ERROR). The main download is attempted either way, and download returns
     * an error for an invalid request.
     */
    public Completable downloadWithImageMeta(@NonNull DownloadEntity downloadEntity) {
        DownloadEntity downloadedEntity = downloadModel.getDownloadEntityByUrl(downloadEntity.getRequestUrl());
        if (downloadedEntity != null) {
            throw ExoPlayerDownloadException.mediaAlreadyDownloaded(downloadedEntity);
        } else {
            if (isDownloadRequestValid(downloadEntity)) {

                // Asynchronously download the images required
                if (downloadEntity.getPlaybackMediaMeta().getAssociatedShow() != null) {
                    FileUtils.asyncDownloadImage(context, downloadEntity.getPlaybackMediaMeta().getAssociatedShow().getMyDownloadsImageUrl(), downloadEntity.getPlaybackMediaMeta().getAssociatedShow().getMyDownloadsImageFilePath());
                }

                FileUtils.asyncDownloadImage(context, downloadEntity.getPlaybackMediaMeta().getMyDownloadsImageUrl(), downloadEntity.getPlaybackMediaMeta().getMyDownloadsImageFilePath());
                FileUtils.asyncDownloadImage(context, downloadEntity.getPlaybackMediaMeta().getBackgroundImageUrl(), downloadEntity.getPlaybackMediaMeta().getBackgroundImageFilePath());
            }

            // Now download the main item
            return download(downloadEntity);
        }
    }

    /**
     * A null status means the item is unknown or in a state that can be neither paused nor
     * resumed, and it becomes an error Completable here.
     */
    public Completable pauseOrResume(@NonNull String downloadId) {
        DownloadStatus downloadStatus = getPausedOrResumedItemStatus(downloadId);
        if (downloadStatus != null) {
            return pauseOrResumeFromProvider(downloadId, downloadStatus.getState());
        }
        return Completable.error(new DownloadIntegrityException("Could not pause/resume the download at this time"));
    }

    /**
     * Each pending entity is marked PAUSED and saved before the provider is asked to pause.
     */
    public Completable pauseAll() {
        List<DownloadEntity> itemsToPause = downloadModel.getAllPendingDownloads();
        for (DownloadEntity download : itemsToPause) {
            DownloadStatus downloadStatus = download.getDownloadStatus();
            if (downloadStatus != null) {
                downloadStatus.setState(DownloadStatus.State.PAUSED);
            } else {
                AxisLogger.instance()
                        .e(MessageFormat.format("Could not get download status of item {0}", download.getId()));
            }
        }
        // The pending-id list and the provider pause Completable are built when pauseAll is
        // called, before updateDownload has run. Entities without a status are logged and are
        // still passed to the update unchanged.
        return downloadModel.updateDownload(itemsToPause)
                .andThen(downloadManagerProvider.pause(downloadProviderIdMapper.mapToProviderDownloadIds(downloadModel.getAllPendingDownloadIds())))
                .compose(RxUtils.Completables.setSchedulers());
    }

    /**
     * This method does not touch the stored record; the model drops a record in
     * updateDownloadStatus when a CANCELLED status arrives.
     */
    public Completable delete(@NonNull String downloadId) {
        if (downloadModel.isDownloadItemAvailable(downloadId)) {
            return downloadManagerProvider.delete(downloadProviderIdMapper.createProviderDownloadId(downloadId));
        }
        return Completable.error(new DownloadIntegrityException(
                MessageFormat.format("Item {0} is not available to delete", downloadId)));
    }

    public Completable deleteAll() {
        // Unlike delete, there is no availability check: every id the model returns is mapped and
        // handed to the provider in one call, even when the list is empty.
        return downloadManagerProvider.delete(downloadProviderIdMapper.mapToProviderDownloadIds(downloadModel.getAllDownloadIds()));
    }

    public Completable deleteByProfileId(@NonNull String userProfileId) {
        return downloadManagerProvider.delete(downloadProviderIdMapper.mapToProviderDownloadIds(
                downloadModel.getAllDownloadIds(userProfileId)));
    }

    public Completable deleteByShow(@NonNull String userProfileId, @NonNull String showId) {
        return downloadManagerProvider.delete(downloadProviderIdMapper.mapToProviderDownloadIds(
                downloadModel.getAllDownloadIdsPerShow(userProfileId, showId)));
    }

    public Completable cancelAll() {
        // Cancelling uses the provider's delete, limited to the pending ids rather than all ids.
        return downloadManagerProvider.delete(downloadProviderIdMapper.mapToProviderDownloadIds(
                downloadModel.getAllPendingDownloadIds()));
    }

    public Completable cancelAll(@NonNull String userProfileId, @NonNull String showId) {
        return downloadManagerProvider.delete(downloadProviderIdMapper.mapToProviderDownloadIds(
                downloadModel.getAllPendingDownloadIds(userProfileId, showId)));
    }

    @Nullable
    public DownloadEntity getDownloadEntity(@NonNull String itemId) {
        return downloadModel.getDownload(itemId);
    }

    public PublishRelay<DownloadEntity> getDownloadProgressUpdateRelay() {
        return downloadProgressUpdateRelay;
    }

    @VisibleForTesting
    public void setDownloadProgressUpdateRelay(PublishRelay<DownloadEntity> downloadProgressUpdateRelay) {
        this.downloadProgressUpdateRelay = downloadProgressUpdateRelay;
    }

    @VisibleForTesting
    public void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @NonNull
    public Map<String, DownloadEntity> getAllDownloads() {
        return downloadModel.getDownloadEntityMap();
    }

    @NonNull
    public List<DownloadEntity> getAllPendingDownloads() {
        return downloadModel.getAllPendingDownloads();
    }

    @NonNull
    public List<DownloadEntity> getUncompletedDownloads() {
        return downloadModel.getUncompletedDownloads();
    }

    public boolean arePendingItemsForShow(@NonNull String showId, @NonNull String userProfileId) {
        return downloadModel.arePendingItemsForShow(showId, userProfileId);
    }

    public List<DownloadEntity> getAllDownloadsAsList() {
        // Copies the map values into a new list, so changing the list leaves the model's map as it
        // is.
        return new ArrayList<>(getAllDownloads().values());
    }

    public boolean isDownloadViaWifiOnly() {
        return sessionManager.isDownloadViaWifiOnly();
    }

    public boolean isDownloadNetworkRuleViolated() {
        // True only when the Wi-Fi-only preference is set and the current connection is mobile;
        // any other connection type counts as not violated.
        return (sessionManager.isDownloadViaWifiOnly()
                && connectivityModel.getType() == ConnectivityModel.Type.MOBILE);
    }

    public void setDownloadNetworkPreference(boolean wifiOnly) {
        // Saves the preference before pushing the matching network type to the provider, so the
        // provider must already be initialized.
        sessionManager.addNetworkPreference(wifiOnly);
        updateNetworkType(wifiOnly);
    }

    /**
     * Synchronized, so concurrent calls assign and initialize the provider one at a time. NOVODA
     * swaps in the injected provider, EXOPLAYER keeps the current field, and any other value,
     * including null, throws RuntimeException. The chosen provider is then initialized and given
     * the saved Wi-Fi preference.
     */
    protected synchronized void initDownloadManagerProvider() {
        ProviderType providerType = firebaseConfigProvider.getProviderType();
        if (providerType == ProviderType.NOVODA) {
            downloadManagerProvider = novodaDownloadManagerProvider;
        } else if (providerType == ProviderType.EXOPLAYER) {
            // ExoPlayer keeps the currently set provider
        } else {
            throw new RuntimeException(
                    "Download provider type not supported: " + providerType);
        }
        downloadManagerProvider.init();

        updateNetworkType(sessionManager.isDownloadViaWifiOnly());
    }

    private Completable validateDownloadUrl(Download download) {

        // Asks for Accept-Encoding identity so that Content-Length describes the uncompressed
        // body. Success needs a 2xx reply, a Content-Length that StringUtils.isNull accepts, and a
        // size that the storage rule allows.
        return Completable.create(emitter -> {
            Request.Builder builder = new Request.Builder()
                    .url(download.getRequestUrl())
                    .head();
            builder.addHeader("Accept-Encoding", "identity");

            // execute blocks, so the call runs on the scheduler that setSchedulers subscribes on;
            // an IOException thrown here is delivered as an error by Completable.create.
            Response response = axisHttpClient
                    .getOkHttpClient()
                    .build()
                    .newCall(builder.build())
                    .execute();

            try {
                if (response.isSuccessful()) {
                    String length = response.header("Content-Length", "");
                    if (StringUtils.isNull(length)) {
                        emitter.onError(new InvalidDownloadUrlException("URL is not valid, can not continue download"));
                    } else {
                        if (remainingStorageRule.hasViolatedRule(length)) {
                            emitter.onError(ExoPlayerDownloadException.insufficientFreeSpace(download));
                        } else {
                            emitter.onComplete();
                        }
                    }
                } else {
                    emitter.onError(new InvalidDownloadUrlException("HEAD request not successful"));
                }
            } finally {
                // Releases the connection on every branch, whether or not an error was emitted.
                response.close();
            }
        }).compose(RxUtils.Completables.setSchedulers());
    }

    private Completable download(@NonNull DownloadEntity downloadEntity) {
        // Stamps the provider's media source type first so the stored record carries it. After
        // that the steps run in order: URL check, model insert, then provider queue, so a failed
        // URL check stores nothing. The provider gets a copy keyed by the provider id, while the
        // model keeps the item id.
        downloadEntity.getPlaybackMediaMeta().setMediaSourceType(downloadManagerProvider.getMediaSourceType());
        if (isDownloadRequestValid(downloadEntity)) {
            return validateDownloadUrl(downloadEntity)
                    .andThen(downloadModel.addDownload(downloadEntity)
                            .compose(RxUtils.Completables.setSchedulers())
                            .andThen(downloadManagerProvider.download(downloadProviderIdMapper.mapToProviderDownloadId(downloadEntity))));
        } else {
            return Completable.error(new DownloadIntegrityException(
                    MessageFormat.format("Download item {0} is already available in the queue", downloadEntity.getId())));
        }
    }

    protected void registerProgressUpdates() {
        // The subscriber only logs errors; since per-update errors are swallowed upstream, it sees
        // only failures of the stream itself.
        compositeDisposable.add(getProgressUpdatesFromProvider()
                .subscribeWith(CommonSubscribers.Flowables.listenToError(
                        throwable -> AxisLogger.instance()
                                .e("Download Progress not updated : ", throwable))));
    }

    /**
     * LATEST keeps only the newest provider status when the consumer falls behind. Provider ids
     * are mapped back to item ids before lookup, and concatMapMaybe applies updates one at a
     * time, in order.
     */
    protected Flowable<DownloadEntity> getProgressUpdatesFromProvider() {
        // Only entities that updateDownloadStatus stored or removed reach the relay. For example,
        // a repeated COMPLETED for an already completed item fails, is logged, and nothing is
        // published.
        return downloadManagerProvider.updateProgress()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxUtils.Flowables.setSchedulers())
                .map(downloadProviderIdMapper::mapToItemIdFromProviderDownloadId)
                .concatMapMaybe(status -> updateDownloadStatus(status)
                        // Don't stop the stream because of error in one update
                        .doOnError(error -> AxisLogger.instance().e("Progress update is aborted !", error))
                        .toMaybe()
                        .onErrorComplete())
                .doOnNext(downloadProgressUpdateRelay);
    }

    /**
     * Apart from CANCELLED, every state is stored, except that a COMPLETED status is skipped when
     * the stored one is already COMPLETED. CANCELLED removes the item. Unknown ids and skipped
     * updates return a Single that fails with DownloadIntegrityException.
     */
    protected Single<DownloadEntity> updateDownloadStatus(@NonNull DownloadStatus downloadStatus) {
        DownloadEntity existingDownload = downloadModel.getDownload(downloadStatus.getDownloadId());
        switch (downloadStatus.getState()) {
            case IN_PROGRESS:
            case QUEUED:
            case PAUSED:
            case RESUMED:
            case ERROR:
            case UNKNOWN:
            case COMPLETED:
                // Example: a stored COMPLETED with an incoming COMPLETED fails the check and falls
                // through to the error, while a stored COMPLETED with an incoming IN_PROGRESS is
                // saved. The incoming status object replaces the stored one before the save.
                if (existingDownload != null &&
                        (existingDownload.getDownloadStatus().getState() != downloadStatus.getState()
                                || downloadStatus.getState() != DownloadStatus.State.COMPLETED)) {
                    existingDownload.setDownloadStatus(downloadStatus);
                    return downloadModel.updateDownload(existingDownload)
                            .compose(RxUtils.Completables.setSchedulers())
                            .toSingle(() -> existingDownload);
                }
                break;

            case CANCELLED:
                if (existingDownload != null) {
                    // Sets the status first, so the emitted entity reports CANCELLED after its
                    // record is removed.
                    existingDownload.setDownloadStatus(downloadStatus);
                    return downloadModel.removeDownload(existingDownload.getId(), getAccountId())
                            .compose(RxUtils.Completables.setSchedulers())
                            .toSingle(() -> existingDownload);
                }
                break;
            // Any state not listed above is logged and ends in the same error Single.
            default:
                AxisLogger.instance().e("Download state is not defined/implemented");
                break;
        }
        return Single.error(new DownloadIntegrityException(
                MessageFormat.format("Status of item {0} was not stored", downloadStatus.getDownloadId())));
    }

    @Nullable
    protected DownloadStatus getPausedOrResumedItemStatus(@NonNull String downloadId) {
        // Flips the state on the status object the model returns, and returns that object.
        // IN_PROGRESS becomes PAUSED, while PAUSED or ERROR becomes RESUMED; any other state, or
        // an unknown id, gives null.
        DownloadStatus downloadStatus = downloadModel.getDownloadStatus(downloadId);
        if (downloadStatus != null) {
            if (downloadStatus.getState() == DownloadStatus.State.IN_PROGRESS) {
                downloadStatus.setState(DownloadStatus.State.PAUSED);
                return downloadStatus;
            } else if (downloadStatus.getState() == DownloadStatus.State.PAUSED
                    || downloadStatus.getState() == DownloadStatus.State.ERROR) {
                downloadStatus.setState(DownloadStatus.State.RESUMED);
                return downloadStatus;
            }
        }
        return null;
    }

    private void clearSubscriptions() {
        compositeDisposable.clear();
    }

    protected Completable pauseOrResumeFromProvider(@NonNull String downloadId, @NonNull DownloadStatus.State state) {
        // PAUSED pauses and any other state resumes; both calls use the provider id built for the
        // current account.
        return state == DownloadStatus.State.PAUSED ?
                downloadManagerProvider.pause(downloadProviderIdMapper.createProviderDownloadId(downloadId)) :
                downloadManagerProvider.resume(downloadProviderIdMapper.createProviderDownloadId(downloadId));
    }

    private boolean isDownloadRequestValid(@NonNull DownloadEntity downloadEntity) {
        // Decides whether the item may be queued and prepares the entity as a side effect. A known
        // item is allowed only in ERROR, where it takes over the stored status; any other known
        // state returns false. A new item gets its file name, local file URL and account id, and
        // the first two are derived from the provider id.
        if (downloadModel.isDownloadItemAvailable(downloadEntity.getId())) {
            if (downloadModel.getDownloadState(downloadEntity.getId()) == DownloadStatus.State.ERROR) {
                downloadEntity.setDownloadStatus(downloadModel.getDownloadStatus(downloadEntity.getId()));
            } else {
                return false;
            }
        } else {
            downloadEntity.setFileName(buildLocalFileName(downloadProviderIdMapper.createProviderDownloadId(downloadEntity.getId()), downloadEntity.getRequestUrl()));
            downloadEntity.setLocalFileUrl(buildLocalFileUrl(downloadProviderIdMapper.createProviderDownloadId(downloadEntity.getId()), downloadEntity.getRequestUrl()));
            downloadEntity.setAccountId(getAccountId());
        }
        return true;
    }

    private String buildLocalFileUrl(@NonNull String downloadId, @NonNull String fileUrl) {
        // Example: storage path /data/dl, provider id ep1_u9 and a URL whose extension the helper
        // reports as mp4 give /data/dl/ep1_u9/axis/ep1_u9.mp4, because {1} appears twice.
        return MessageFormat.format("{0}/{1}/{2}/{1}.{3}", downloadManagerProvider.localStoragePath(),
                downloadId,
                "axis",
                ControlAssistance.getFileExtensionFromUrl(fileUrl));
    }

    private String buildLocalFileName(@NonNull String downloadId, @NonNull String fileUrl) {
        // With the same inputs this gives ep1_u9.mp4.
        return MessageFormat.format("{0}.{1}", downloadId, ControlAssistance.getFileExtensionFromUrl(fileUrl));
    }

    private void updateNetworkType(boolean wifiOnly) {
        // Maps the flag to the network type the provider may use: true gives WIFI and false gives
        // MOBILE.
        downloadManagerProvider.updateNetworkType(wifiOnly ? ConnectivityModel.Type.WIFI : ConnectivityModel.Type.MOBILE);
    }

    protected String getAccountId() {
        // Prefers the signed-in user id and falls back to the session's account id when it is
        // null; DownloadProviderIdMapper uses the user id alone, with no fallback.
        String userId = accountModel.getUserId();
        return userId != null ? userId : sessionManager.getAccountId();
    }

    public int getProfileCount() {
        // Returns a fixed 1 regardless of any state.
        return 1;
    }
}
