/*
 * Adapts the Novoda download manager to DownloadManagerProvider. Each string id becomes a
 * sanitized batch id, and each operation becomes a Completable that makes the library call when
 * subscribed. Status updates from the library pass through batchStatusCallback, are mapped into
 * the app's DownloadStatus, state and error types, and are pushed onto progressRelay, except for
 * deleted batches. init registers that callback and replays the status of every existing batch, so
 * updateProgress subscribers see current states. downloadQueueCache records the batch id of each
 * download started here and is trimmed on delete.
 */
package axis.android.sdk.downloads.provider.novoda;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.common.di.qualifiers.ForApplication;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.playback.model.MediaSourceType;
import axis.android.sdk.downloads.model.Download;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.downloads.provider.DownloadManagerProvider;

import com.jakewharton.rxrelay2.PublishRelay;
import com.novoda.downloadmanager.AllBatchStatusesCallback;
import com.novoda.downloadmanager.Batch;
import com.novoda.downloadmanager.ConnectionType;
import com.novoda.downloadmanager.DownloadBatchId;
import com.novoda.downloadmanager.DownloadBatchIdCreator;
import com.novoda.downloadmanager.DownloadBatchStatus;
import com.novoda.downloadmanager.DownloadBatchStatusCallback;
import com.novoda.downloadmanager.DownloadError;
import com.novoda.downloadmanager.DownloadFileIdCreator;
import com.novoda.downloadmanager.DownloadManager;
import com.novoda.downloadmanager.StorageRoot;
import com.novoda.downloadmanager.StorageRootFactory;

import io.reactivex.Completable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class NovodaDownloadManagerProvider implements DownloadManagerProvider {
    private final StorageRoot primaryStorageWithDownloadsSubpackage;
    private final DownloadManager downloadManager;
    /**
     * Keyed by raw download id, with the sanitized batch id as the value. It is written in
     * download and removed from in both delete methods.
     */
    private final Map<String, DownloadBatchId> downloadQueueCache = new HashMap<>();
    /**
     * A PublishRelay never terminates and delivers only to subscribers present at emission time.
     * Updates emitted before a subscriber attaches are not redelivered to it.
     */
    private final PublishRelay<DownloadStatus> progressRelay = PublishRelay.create();

    private DownloadBatchStatusCallback batchStatusCallback =
            (DownloadBatchStatus downloadBatchStatus) -> {
                // DELETED batches are dropped rather than mapped. mapToDownloadState has no
                // DELETED case and would report them as UNKNOWN.
                if (downloadBatchStatus.status() != DownloadBatchStatus.Status.DELETED) {
                    progressRelay.accept(mapToDownloadStatus(downloadBatchStatus));
                }
            };

    private AllBatchStatusesCallback downloadBatchStatusesCallback
            = downloadBatchStatuses -> {
        // Each status in the initial snapshot goes through the same per-batch callback, so
        // filtering and mapping match live updates.
        for (DownloadBatchStatus downloadBatchStatus : downloadBatchStatuses) {
            batchStatusCallback.onUpdate(downloadBatchStatus);
        }
    };

    public NovodaDownloadManagerProvider(@NonNull DownloadManager downloadManager,
                                         @ForApplication @NonNull Context context) {
        this.downloadManager = downloadManager;

        // The storage root is resolved once, here; localStoragePath and every Batch built by
        // createBatch use it.
        this.primaryStorageWithDownloadsSubpackage
                = StorageRootFactory.createPrimaryStorageDownloadsDirectoryRoot(context);
    }

    @Override
    public void init() {
        // Clearing first means a repeated init starts with an empty cache. The callback is
        // registered before the snapshot of all batch statuses is requested.
        downloadQueueCache.clear();
        downloadManager.addDownloadBatchCallback(batchStatusCallback);
        downloadManager.getAllDownloadBatchStatuses(downloadBatchStatusesCallback);
    }

    @Override
    public Completable download(@NonNull Download download) {
        // Completable.create defers the work until subscription, so nothing is queued unless the
        // result is subscribed.
        return Completable.create(emitter -> {
            // The lock keeps the cache write and the enqueue together when several download
            // subscriptions run at once.
            synchronized (downloadQueueCache) {
                Batch batch = createBatch(download);
                downloadQueueCache.put(download.getId(), batch.downloadBatchId());
                downloadManager.download(batch);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Completable pause(@NonNull String id) {
        return Completable.create(emitter -> {
            // The batch id is derived from the raw id each time, the same way createBatch does it,
            // so no cache lookup is needed.
            downloadManager.pause(getBatchIdFromRawId(id));
            emitter.onComplete();
        });
    }

    @Override
    public Completable pause(@NonNull List<String> ids) {
        return Completable.create(emitter -> {
            for (String id : ids) {
                // Ids are paused in list order. If one pause throws, Completable.create reports
                // the exception as an error, and later ids are not paused.
                downloadManager.pause(getBatchIdFromRawId(id));
            }
            emitter.onComplete();
        });
    }

    @Override
    public Completable resume(@NonNull String id) {
        return Completable.create(emitter -> {
            downloadManager.resume(getBatchIdFromRawId(id));
            emitter.onComplete();
        });
    }

    @Override
    public Completable delete(@NonNull String id) {
        return Completable.create(emitter -> {
            DownloadBatchId batchId = getBatchIdFromRawId(id);
            downloadManager.delete(batchId);
            // Removal uses the raw id, matching the key that download stores.
            downloadQueueCache.remove(id);
            emitter.onComplete();
        });
    }

    @Override
    public Completable delete(@NonNull List<String> ids) {
        return Completable.create(emitter -> {
            for (String id : ids) {
                DownloadBatchId batchId = getBatchIdFromRawId(id);
                downloadManager.delete(batchId);
            }
            // The whole cache is cleared, not only the given ids, so entries for other downloads
            // are dropped too.
            downloadQueueCache.clear();
            emitter.onComplete();
        });
    }

    @Override
    public PublishRelay<DownloadStatus> updateProgress() {
        return progressRelay;
    }

    @Override
    public String localStoragePath() {
        return primaryStorageWithDownloadsSubpackage.path();
    }

    @Override
    public void updateNetworkType(@NonNull ConnectivityModel.Type type) {
        // WIFI limits downloads to unmetered connections. Every other type allows all connection
        // types.
        downloadManager.updateAllowedConnectionType(type == ConnectivityModel.Type.WIFI ? ConnectionType.UNMETERED
                : ConnectionType.ALL);
    }

    @Override
    public MediaSourceType getMediaSourceType() {
        // Downloads end up as local files, so playback of them uses a file media source.
        return MediaSourceType.FILE;
    }

    private Batch createBatch(@NonNull Download download) {
        // Both the batch id and the file identifier come from the same raw id. The file is saved
        // under DIRECTORY_PATH inside the primary storage root.
        return Batch.with(primaryStorageWithDownloadsSubpackage, getBatchIdFromRawId(download.getId()), download.getTitle())
                .downloadFrom(download.getRequestUrl())
                .saveTo(DIRECTORY_PATH, download.getFileName())
                .withIdentifier(DownloadFileIdCreator.createFrom(download.getId()))
                .apply()
                .build();
    }

    private DownloadStatus mapToDownloadStatus(@NonNull DownloadBatchStatus downloadBatchStatus) {
        // The status is keyed by the batch id's rawId. Size, percentage, bytes and timestamp are
        // copied directly, while state and error are translated by the helpers below.
        DownloadStatus downloadStatus = new DownloadStatus(downloadBatchStatus.getDownloadBatchId().rawId());
        downloadStatus.setState(mapToDownloadState(downloadBatchStatus.status()));
        downloadStatus.setBytesTotalSize(downloadBatchStatus.bytesTotalSize());
        downloadStatus.setPercentageProgress(downloadBatchStatus.percentageDownloaded());
        downloadStatus.setBytesDownloaded(downloadBatchStatus.bytesDownloaded());
        downloadStatus.setTimestamp(downloadBatchStatus.downloadedDateTimeInMillis());
        downloadStatus.setError(mapToDownloadError(downloadBatchStatus.downloadError()));

        return downloadStatus;
    }

    private DownloadStatus.Error mapToDownloadError(DownloadError downloadError) {
        // With no error, the DownloadStatus error is null rather than UNKNOWN.
        if (downloadError == null) {
            return null;
        }
        switch (downloadError.type()) {
            case FILE_CURRENT_AND_TOTAL_SIZE_MISMATCH:
                return DownloadStatus.Error.FILE_CURRENT_AND_TOTAL_SIZE_MISMATCH;
            case FILE_TOTAL_SIZE_REQUEST_FAILED:
                return DownloadStatus.Error.FILE_TOTAL_SIZE_REQUEST_FAILED;
            case FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE:
                return DownloadStatus.Error.FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE;
            case FILE_CANNOT_BE_WRITTEN:
                return DownloadStatus.Error.FILE_CANNOT_BE_WRITTEN;
            case NETWORK_ERROR_CANNOT_DOWNLOAD_FILE:
                return DownloadStatus.Error.NETWORK_ERROR_CANNOT_DOWNLOAD_FILE;
            case REQUIREMENT_RULE_VIOLATED:
                return DownloadStatus.Error.REQUIREMENT_RULE_VIOLATED;
            // Any library error type not listed above maps to UNKNOWN.
            default:
                return DownloadStatus.Error.UNKNOWN;
        }
    }

    @NonNull
    private DownloadStatus.State mapToDownloadState(@NonNull DownloadBatchStatus.Status status) {
        switch (status) {
            // Waiting for network and queued both collapse to QUEUED.
            case WAITING_FOR_NETWORK:
            case QUEUED:
                return DownloadStatus.State.QUEUED;
            case DOWNLOADING:
                return DownloadStatus.State.IN_PROGRESS;
            case PAUSED:
                return DownloadStatus.State.PAUSED;
            // A batch that is being deleted reports CANCELLED.
            case DELETING:
                return DownloadStatus.State.CANCELLED;
            case DOWNLOADED:
                return DownloadStatus.State.COMPLETED;
            case ERROR:
                return DownloadStatus.State.ERROR;
            // Any other status maps to UNKNOWN, including DELETED if this is called directly.
            default:
                return DownloadStatus.State.UNKNOWN;
        }
    }

    /**
     * This is the one place a raw id becomes a batch id. createBatch, pause, resume and delete all
     * use it, so they agree on the id for a given download.
     */
    private DownloadBatchId getBatchIdFromRawId(@NonNull String id) {
        return DownloadBatchIdCreator.createSanitizedFrom(id);
    }
}
