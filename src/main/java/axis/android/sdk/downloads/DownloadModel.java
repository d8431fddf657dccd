/*
 * Keeps an in-memory, insertion-ordered cache of download entities keyed by id, alongside the
 * DownloadDao that persists them. getAllDownloads(userId) fills the cache from the DAO, replacing
 * its contents. The add, update and remove Completables write to the DAO first and change the
 * cache only in doOnComplete, so a failed write leaves the cache as it was. Every other query
 * reads only the cache, filtering by state, user id, show title or payment type, and several of
 * them move the in-progress id to the end of the list. Removing downloads also deletes their image
 * files, keeping a show image while another cached episode still refers to that show.
 */
package axis.android.sdk.downloads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.db.DownloadDbException;
import axis.android.sdk.downloads.db.dao.DownloadDao;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.UserProfile;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.downloads.pccw.util.DownloadStateUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No scheduler is applied in this class, so the DAO calls inside Completable.create run only when
 * subscribed, on the subscribing thread.
 */
public class DownloadModel {

    /**
     * Persistent store; each write goes here before the cache map is touched.
     */
    private final DownloadDao downloadDao;

    // In-memory copy of the download entities, keyed by id
    private Map<String, DownloadEntity> downloadEntityMap = new LinkedHashMap<>();

    /**
     * The cache starts empty, so every query returns nothing until getAllDownloads succeeds or
     * entities are added.
     */
    public DownloadModel(@NonNull DownloadDao downloadDao) {
        this.downloadDao = downloadDao;
    }

    /**
     * Returns the live map field itself, so any change a caller makes alters the cache that all
     * other methods read.
     */
    public Map<String, DownloadEntity> getDownloadEntityMap() {
        return downloadEntityMap;
    }

    /**
     * @return ids of all downloads with a status, the one in progress last
     */
    public List<String> getAllDownloadIds() {
        // Entries with a null status are skipped entirely; IN_PROGRESS ones are skipped here and
        // appended after the loop. Example: map order A (QUEUED), B (IN_PROGRESS), C (COMPLETED)
        // gives [A, C, B].
        List<String> downloadIds = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity download = entry.getValue();
            if (download.getDownloadStatus() == null || download.getDownloadStatus().getState() == DownloadStatus.State.IN_PROGRESS) {
                continue;
            }
            downloadIds.add(download.getId());
        }
        // Only the first IN_PROGRESS entity in map order is appended, so if several were in
        // progress the others would not appear in the list.
        if (getInProgressEntity() != null) {
            downloadIds.add(getInProgressEntity().getId());
        }
        return downloadIds;
    }

    /**
     * Empties only the cache; the database rows stay, and getAllDownloads must run again before
     * queries see them.
     */
    public void clearDownloadInformationInCache() {
        this.downloadEntityMap.clear();
    }

    /**
     * @return ids of all completed or renewed downloads
     */
    @NonNull
    public List<String> getAllPendingDownloadIds() {
        // Collects every entity that DownloadStateUtils.isCompletedOrRenewed accepts, in map
        // order.
        List<String> downloadIds = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity downloadEntity = entry.getValue();
            if (DownloadStateUtils.isCompletedOrRenewed(downloadEntity)) {
                downloadIds.add(downloadEntity.getId());
            }
        }

        return downloadIds;
    }

    @NonNull
    public List<String> getAllPendingAndInProgressDownloadIds() {
        // Only QUEUED entries are taken from the loop, so PAUSED and CONTINUED ones are left out;
        // the in-progress id, if any, is added last.
        List<String> downloadIds = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity download = entry.getValue();
            if (download.getDownloadStatus() == null || download.getDownloadStatus().getState() != DownloadStatus.State.QUEUED) {
                continue;
            }
            downloadIds.add(download.getId());
        }

        if (getInProgressEntity() != null) {
            downloadIds.add(getInProgressEntity().getId());
        }

        return downloadIds;
    }

    /**
     * Changes each QUEUED entity in place to CONTINUED and returns those same objects. Nothing is
     * written to the DAO here, so the stored rows keep their old status until updateDownload is
     * called with them.
     */
    public List<DownloadEntity> getAndResetPendingDownloads() {
        List<DownloadEntity> downloadEntities = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity downloadEntity = entry.getValue();
            if (downloadEntity != null && downloadEntity.getDownloadStatus() != null && downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.QUEUED) {
                //return as continued
                downloadEntity.getDownloadStatus().setState(DownloadStatus.State.CONTINUED);
                // The string status field is set alongside the state object so both report
                // CONTINUED.
                downloadEntity.setStatus(DownloadStatus.State.CONTINUED.toString());
                downloadEntities.add(downloadEntity);
            }
        }

        return downloadEntities;
    }

    /**
     * Reverses getAndResetPendingDownloads: each CONTINUED entity is switched back to QUEUED in
     * place, in both its state object and its string status, and returned; as before, only the
     * cached objects change.
     */
    public List<DownloadEntity> getContinuedDownloads() {
        List<DownloadEntity> downloadEntities = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity item = entry.getValue();
            if (item != null && item.getDownloadStatus() != null && item.getDownloadStatus().getState() == DownloadStatus.State.CONTINUED) {
                item.getDownloadStatus().setState(DownloadStatus.State.QUEUED);
                item.setStatus(DownloadStatus.State.QUEUED.toString());
                downloadEntities.add(item);
            }
        }

        return downloadEntities;
    }

    /**
     * @param associatedShowTitle show name to query for
     * @return all pending download ids for a particular show
     */
    @NonNull
    public List<String> getAllPendingDownloadIds(@NonNull String associatedShowTitle,
                                                 @NonNull String userId) {
        // Keeps an entity only when its status is non-null and not completed or renewed, its media
        // title equals associatedShowTitle and its user profile id equals userId; entities missing
        // meta or profile are skipped.
        List<String> downloadIds = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {

            DownloadEntity downloadEntity = entry.getValue();
            PlaybackMediaMeta playbackMediaMeta = downloadEntity.getPlaybackMediaMeta();
            UserProfile userProfile = downloadEntity.getUserProfile();
            DownloadStatus downloadStatus = downloadEntity.getDownloadStatus();

            if ((downloadStatus != null) && !DownloadStateUtils.isCompletedOrRenewed(downloadStatus.getState()) &&
                    playbackMediaMeta != null && playbackMediaMeta.getTitle().equals(associatedShowTitle) &&
                    (userProfile != null && userProfile.getId().equals(userId))) {
                downloadIds.add(downloadEntity.getId());
            }
        }
        return downloadIds;
    }

    /**
     * @return all pending download entities
     */
    @NonNull
    public List<DownloadEntity> getAllPendingDownloads() {
        // Keeps each non-null entity that isCompletedOrRenewed rejects, whatever its state.
        List<DownloadEntity> downloadEntities = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity downloadEntity = entry.getValue();
            if (downloadEntity != null && !DownloadStateUtils.isCompletedOrRenewed(downloadEntity)) {
                downloadEntities.add(downloadEntity);
            }
        }

        return downloadEntities;
    }

    /**
     * @return all download entities that are pending, paused, or in progress
     */
    @NonNull
    public List<DownloadEntity> getUncompletedDownloads() {
        // Only IN_PROGRESS, QUEUED and PAUSED count here; CONTINUED entities and those with a null
        // status are left out.
        List<DownloadEntity> downloadEntities = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity downloadEntity = entry.getValue();
            if (downloadEntity.getDownloadStatus() == null) {
                continue;
            }

            DownloadStatus.State downloadState = downloadEntity.getDownloadStatus().getState();
            if (downloadState == DownloadStatus.State.IN_PROGRESS || downloadState == DownloadStatus.State.QUEUED || downloadState == DownloadStatus.State.PAUSED) {
                downloadEntities.add(downloadEntity);
            }
        }
        return downloadEntities;
    }


    @Nullable
    public DownloadEntity getInProgressEntity() {
        // Returns the first IN_PROGRESS entity in map order, or null when none exists or the cache
        // is empty.
        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity downloadEntity = entry.getValue();

            if (downloadEntity.getDownloadStatus() == null) {
                continue;
            }
            if (downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.IN_PROGRESS) {
                return downloadEntity;
            }
        }
        return null;
    }

    /**
     * Asks the DAO for the next QUEUED row without touching the cache. Any error from that query
     * is replaced by a newly constructed DownloadEntity, so subscribers get a success either way
     * and must tell that empty entity apart from a real one.
     */
    public Single<DownloadEntity> getNextDownloadEntity() {
        return downloadDao.getNextDownload(DownloadStatus.State.QUEUED.toString())
                .onErrorResumeNext(Single.just(new DownloadEntity()));
    }

    /**
     * @return ids of all downloads of the given user
     */
    @NonNull
    public List<String> getAllDownloadIds(@NonNull String userId) {
        // Copies the values into a list before iterating; the status is not checked, so every
        // entity owned by userId is returned.
        List<DownloadEntity> allDownloads = new ArrayList<>(downloadEntityMap.values());
        List<String> downloadIds = new ArrayList<>();

        for (DownloadEntity downloadEntity : allDownloads) {
            UserProfile userProfile = downloadEntity.getUserProfile();
            if (userProfile != null && userProfile.getId().equals(userId)) {
                downloadIds.add(downloadEntity.getId());
            }
        }

        return downloadIds;
    }


    /**
     * @return all download ids for a particular show, the IN_PROGRESS one last
     */
    @NonNull
    public List<String> getAllDownloadIdsPerShow(@NonNull String associatedShowTitle,
                                                 @NonNull String userId) {
        List<DownloadEntity> allDownloads = new ArrayList<>(downloadEntityMap.values());
        List<String> downloadIds = new ArrayList<>();

        // Empty string marks "no in-progress match"; TextUtils.isEmpty below treats it as absent.
        String inProgressId = "";

        for (DownloadEntity downloadEntity : allDownloads) {
            PlaybackMediaMeta playbackMediaMeta = downloadEntity.getPlaybackMediaMeta();
            UserProfile userProfile = downloadEntity.getUserProfile();

            // An entity matches only when both its media title and its user profile id equal the
            // arguments.
            if (playbackMediaMeta != null && playbackMediaMeta.getTitle().equals(associatedShowTitle) &&
                    (userProfile != null && userProfile.getId().equals(userId))) {
                // Matches with a null status are skipped. Each IN_PROGRESS match overwrites
                // inProgressId, so if several were in progress only the last one in map order is
                // appended. Example: A (PAUSED), B (IN_PROGRESS), C (QUEUED) gives [A, C, B].
                if (downloadEntity.getDownloadStatus() != null) {
                    if (downloadEntity.getDownloadStatus().getState() != DownloadStatus.State.IN_PROGRESS) {
                        downloadIds.add(downloadEntity.getId());
                    } else {
                        inProgressId = downloadEntity.getId();
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(inProgressId)) {
            downloadIds.add(inProgressId);
        }
        return downloadIds;
    }

    /**
     * @return all download ids that are not completed, renewed or expired for a particular show or movie
     */
    @NonNull
    public List<String> getCancelAllIdsPerShow(@NonNull String title,
                                               @NonNull String userId) {
        // Same title, user and ordering rules as getAllDownloadIdsPerShow, but completed, renewed
        // or expired entries are dropped.
        List<DownloadEntity> allDownloads = new ArrayList<>(downloadEntityMap.values());

        List<String> ids = new ArrayList<>();

        String inProgressId = "";

        for (DownloadEntity downloadEntity : allDownloads) {
            PlaybackMediaMeta playbackMediaMeta = downloadEntity.getPlaybackMediaMeta();
            UserProfile userProfile = downloadEntity.getUserProfile();

            if (playbackMediaMeta != null && playbackMediaMeta.getTitle().equals(title) &&
                    (userProfile != null && userProfile.getId().equals(userId))) {
                if (downloadEntity.getDownloadStatus() != null && downloadEntity.getDownloadStatus() != null) {
                    // The in-progress id is held back here and appended after the loop, so
                    // cancelling by list order handles it last.
                    if (!DownloadStateUtils.isCompletedOrRenewedOrExpired(downloadEntity)) {
                        if (downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.IN_PROGRESS) {
                            inProgressId = downloadEntity.getId();
                        } else {
                            ids.add(downloadEntity.getId());
                        }
                    }
                }

            }
        }
        if (!TextUtils.isEmpty(inProgressId)) {
            ids.add(inProgressId);
        }
        return ids;
    }

    /**
     * @return all download ids that are not completed, renewed or expired
     */
    public List<String> getCancelAllIds() {
        // Across all users, collects entities with a status that are neither finished nor
        // IN_PROGRESS, then appends the first in-progress entity found by getInProgressEntity.
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity item = entry.getValue();
            if (item != null && item.getDownloadStatus() != null) {
                if (!DownloadStateUtils.isCompletedOrRenewedOrExpired(item) &&
                        (item.getDownloadStatus().getState() != DownloadStatus.State.IN_PROGRESS)) {
                    ids.add(item.getId());
                }
            }
        }
        if (getInProgressEntity() != null) {
            ids.add(getInProgressEntity().getId());
        }
        return ids;
    }

    /**
     * On success the whole cache is cleared and refilled from the DAO result; if two rows share an
     * id, the later one wins. On error the failure is logged and the cache is left as it was;
     * doOnError does not swallow it, so subscribers still receive the error.
     */
    public Single<List<DownloadEntity>> getAllDownloads(@NonNull String userId) {
        return downloadDao.getAllDownloads(userId)
                .doOnSuccess(
                        allDownloads -> {
                            downloadEntityMap.clear();
                            for (DownloadEntity downloadEntity : allDownloads) {
                                downloadEntityMap.put(downloadEntity.getId(), downloadEntity);
                            }
                        })
                .doOnError(e -> AxisLogger.instance().e("Could not retrieve Requests from DB", e));
    }

    /**
     * Runs the DAO batch update synchronously inside create; any exception is logged and emitted
     * as an error, in which case the doOnComplete step below does not run.
     */
    public Completable updateDownload(@NonNull List<DownloadEntity> downloadEntities) {
        return Completable.create(emitter -> {
            try {
                downloadDao.updateDownload(downloadEntities);
                emitter.onComplete();
            } catch (Exception e) {
                AxisLogger.instance().e(DB_OPERATION_FAILED, e);
                emitter.onError(e);
            }
        }).doOnComplete(() -> {
            for (DownloadEntity entity : downloadEntities) {
                downloadEntityMap.put(entity.getId(), entity);
            }
        });
    }

    /**
     * @param downloadEntityId id of download entity
     * @return entity for desired download id
     */
    @Nullable
    public DownloadEntity getDownload(@NonNull String downloadEntityId) {
        //NOTE: there won't be two entries with the same download id
        return downloadEntityMap.get(downloadEntityId);
    }

    /**
     * @param downloadEntityId entity id to query
     * @return whether the entity id is cached or not
     */
    public boolean isDownloadItemAvailable(@NonNull String downloadEntityId) {
        // Answers from the cache only; an id stored in the database but not loaded yet returns
        // false.
        return downloadEntityMap.containsKey(downloadEntityId);
    }

    /**
     * @param requestUrl request url of download entity
     * @return download entity with the given request url
     */
    @Nullable
    public DownloadEntity getDownloadEntityByUrl(String requestUrl) {
        // A null URL returns null without scanning; otherwise the first entity in map order whose
        // request URL is equal wins.
        if (requestUrl != null) {
            for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
                DownloadEntity item = entry.getValue();
                if (requestUrl.equals(item.getRequestUrl())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The DAO result must be positive to count as success; zero or a negative value becomes a
     * DownloadDbException whose message carries that returned value. The entity enters the cache
     * only after success.
     */
    public Completable addDownload(@NonNull DownloadEntity downloadEntity) {
        return Completable.create(emitter -> {
            try {
                long result = downloadDao.addDownload(downloadEntity);

                if (result > 0) {
                    emitter.onComplete();
                } else {
                    DownloadDbException e =
                            new DownloadDbException(MessageFormat.format(
                                    "Could not add download item with id {0}",
                                    result));
                    AxisLogger.instance().e(DB_OPERATION_FAILED, e);
                    emitter.onError(e);
                }
            } catch (Exception e) {
                AxisLogger.instance().e(DB_OPERATION_FAILED, e);
                emitter.onError(e);
            }
        }).doOnComplete(() -> downloadEntityMap.put(downloadEntity.getId(), downloadEntity));
    }

    /**
     * Resolves the id through the cache. An id that is not cached passes null on, and the
     * resulting exception inside the create block is caught and emitted as an error instead of
     * completing.
     */
    public Completable removeDownload(@NonNull String id, @NonNull String userId) {
        return removeDownload(downloadEntityMap.get(id), userId);
    }

    /**
     * Single-entity form of the batch update: the cache entry is replaced only when the DAO call
     * returns without throwing.
     */
    public Completable updateDownload(@NonNull DownloadEntity downloadEntity) {
        return Completable.create(emitter -> {
            try {
                downloadDao.updateDownload(downloadEntity);
                emitter.onComplete();
            } catch (Exception e) {
                AxisLogger.instance().e(DB_OPERATION_FAILED, e);
                emitter.onError(e);
            }
        }).doOnComplete(() -> downloadEntityMap.put(downloadEntity.getId(), downloadEntity));
    }

    /**
     * @param downloadId id of download
     * @return download status for a particular download entity
     */
    @Nullable
    public DownloadStatus getDownloadStatus(@NonNull String downloadId) {
        // Null either when the id is not cached or when the cached entity has no status.
        DownloadEntity downloadEntity = downloadEntityMap.get(downloadId);
        return downloadEntity != null ? downloadEntity.getDownloadStatus() : null;
    }

    /**
     * @param downloadId id of download
     * @return download state for a particular download entity
     */
    @Nullable
    public DownloadStatus.State getDownloadState(@NonNull String downloadId) {
        // Returns null whenever getDownloadStatus does, or when the status holds no state.
        DownloadStatus downloadStatus = getDownloadStatus(downloadId);
        return downloadStatus != null ? downloadStatus.getState() : null;
    }

    /**
     * @return true if there's a currently downloading media otherwise false
     */
    public boolean hasDownloadInProgress() {
        // Same scan as getInProgressEntity, stopping at the first IN_PROGRESS entity found.
        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {

            DownloadEntity downloadEntity = entry.getValue();
            if (downloadEntity.getDownloadStatus() == null) {
                continue;
            }
            if (downloadEntity.getDownloadStatus().getState() == DownloadStatus.State.IN_PROGRESS) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param showTitle show name to query for
     * @return true if there are any pending items for a particular show
     */
    public boolean arePendingItemsForShow(@NonNull String showTitle, @NonNull String userId) {
        // Reuses the pending list and returns true on the first entity whose user profile id and
        // media title both match.
        List<DownloadEntity> toDownloadList = getAllPendingDownloads();

        for (DownloadEntity entity : toDownloadList) {
            if (entity.getUserProfile() != null && entity.getUserProfile().getId().equals(userId) &&
                    entity.getPlaybackMediaMeta() != null && entity.getPlaybackMediaMeta().getTitle().equals(showTitle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return all completed download entities
     */
    @NonNull
    public List<DownloadEntity> getCompletedDownloadEntities() {
        // Non-null entities with a non-null status that isCompletedOrRenewed accepts, in map
        // order.
        List<DownloadEntity> downloadEntities = new ArrayList<>();

        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity downloadEntity = entry.getValue();
            if (downloadEntity != null && downloadEntity.getDownloadStatus() != null &&
                    DownloadStateUtils.isCompletedOrRenewed(downloadEntity)) {
                downloadEntities.add(downloadEntity);
            }
        }

        return downloadEntities;
    }

    /**
     * This methods removes all downloads from the database
     * NOTE: This is a destructive operation
     */
    public Completable removeAllDownloads(@NonNull String userId) {
        // Images are deleted before the database rows, so if the DAO call throws, the files are
        // already gone while the rows remain. Images of every cached entity are deleted, not only
        // those of userId, and on completion the whole cache is cleared.
        return Completable.create(emitter -> {
            try {
                deleteAllAssociatedImages();
                downloadDao.removeAllDownloads(userId);
                emitter.onComplete();

            } catch (Exception e) {
                AxisLogger.instance().e(DB_OPERATION_FAILED, e);
                emitter.onError(e);
            }
        }).doOnComplete(() -> downloadEntityMap.clear());
    }

    /**
     * @param downloadEntity an entity to delete
     */
    private Completable removeDownload(@NonNull DownloadEntity downloadEntity, @NonNull String userId) {

        // The DAO must report exactly one deleted row; zero or more than one becomes a
        // DownloadDbException error and the cache keeps the entry.
        return Completable.create(emitter -> {
            try {
                // Runs while the entity is still cached, because the cache entry is removed only
                // on completion; that is why shouldDeleteShowImage has to skip this entity's own
                // id.
                deleteAssociatedImages(downloadEntity);

                int result = downloadDao.removeDownload(downloadEntity.getId(), userId);

                if (result == 1) {
                    emitter.onComplete();
                } else {
                    DownloadDbException e =
                            new DownloadDbException(MessageFormat.format(
                                    "Could not delete item {0} as it''s not available",
                                    downloadEntity.getId()));
                    AxisLogger.instance().e(DB_OPERATION_FAILED, e);
                    emitter.onError(e);
                }
            } catch (Exception e) {
                AxisLogger.instance().e(DB_OPERATION_FAILED, e);
                emitter.onError(e);
            }
        }).doOnComplete(() -> downloadEntityMap.remove(downloadEntity.getId()));
    }

    /**
     * Each pass through deleteAssociatedImages still sees every other entity in the cache, so a
     * show image shared by two episodes is kept there; deleteShowImage then removes it without
     * that check.
     */
    private void deleteAllAssociatedImages() {
        Iterator<Map.Entry<String, DownloadEntity>> iterator = downloadEntityMap.entrySet().iterator();
        while (iterator.hasNext()) {
            DownloadEntity entity = iterator.next().getValue();
            deleteAssociatedImages(entity);
            deleteShowImage(entity);
        }
    }

    /**
     * Deletes the show image of a TV-show entity without checking other cached entities, as every
     * download is being removed.
     */
    private void deleteShowImage(@NonNull DownloadEntity downloadEntity) {
        // Applies the same preconditions deleteAssociatedImages uses before considering a show
        // image: an episode image path, a TV show, and an associated show.
        PlaybackMediaMeta playbackMediaMeta = downloadEntity.getPlaybackMediaMeta();
        if (playbackMediaMeta == null || StringUtils.isNull(playbackMediaMeta.getMyDownloadsImageFilePath())
                || !playbackMediaMeta.isTvShow() || playbackMediaMeta.getAssociatedShow() == null) {
            return;
        }
        String showImagePath = playbackMediaMeta.getAssociatedShow().getBackgroundImageFilePath();
        if (!StringUtils.isNull(showImagePath)) {
            File showImage = new File(showImagePath);
            // A missing file is skipped; a failed delete is only logged, so removal of the rest
            // continues.
            if (showImage.exists() && !showImage.delete()) {
                AxisLogger.instance().e("Failed to delete image at path " + showImagePath);
            }
        }
    }

    /**
     * This methods deletes the associated Image and Show Image from the file system if present when the download is being removed from the Database
     *
     * @param downloadEntity DownloadEntity
     * @throws SecurityException thrown by File.delete if unable the delete file
     */
    private void deleteAssociatedImages(@NonNull DownloadEntity downloadEntity) {
        // Entities without media meta have no files to delete.
        PlaybackMediaMeta playbackMediaMeta = downloadEntity.getPlaybackMediaMeta();

        if (playbackMediaMeta == null) {
            return;
        }

        // The show image is looked at only inside this branch, so an entity with no episode image
        // path never deletes its show image.
        if (!StringUtils.isNull(playbackMediaMeta.getMyDownloadsImageFilePath())) {
            // Starts true so that a file already missing counts as deleted and is not logged as a
            // failure.
            boolean wasEpisodeThumbnailDeleted = true;
            File episodeImage = new File(playbackMediaMeta.getMyDownloadsImageFilePath());

            if (episodeImage.exists()) {
                wasEpisodeThumbnailDeleted = episodeImage.delete();
            }

            if (!wasEpisodeThumbnailDeleted) {
                AxisLogger.instance().e("Failed to delete image at path " + playbackMediaMeta.getMyDownloadsImageFilePath());
            }

            // The show image is deleted only for a TV show whose associated show no other cached
            // entity still refers to.
            PlaybackMediaMeta showMediaMeta = playbackMediaMeta.getAssociatedShow();

            // Check if the associated download is present and has the same image
            if (playbackMediaMeta.isTvShow() && showMediaMeta != null && shouldDeleteShowImage(downloadEntity.getId(), showMediaMeta)) {
                if (!StringUtils.isNull(showMediaMeta.getBackgroundImageFilePath())) {
                    File showImage = new File(showMediaMeta.getBackgroundImageFilePath());
                    boolean wasShowThumbnailDeleted = true;
                    if (showImage.exists()) {
                        wasShowThumbnailDeleted = showImage.delete();
                    }

                    if (!wasShowThumbnailDeleted) {
                        AxisLogger.instance().e("Failed to delete image at path " + showMediaMeta.getBackgroundImageFilePath());
                    }
                }
            }
        }
    }

    /**
     * Returns false as soon as another cached TV-show entity has an associated show with an equal
     * custom id. Example: episodes E1 and E2 of the same show; removing E1 sees E2 and keeps the
     * image, and removing E2 later finds no other and deletes it.
     */
    private boolean shouldDeleteShowImage(String downloadEntityId, @NonNull PlaybackMediaMeta showMediaMeta) {
        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity item = entry.getValue();
            PlaybackMediaMeta itemShowMediaMeta = item.getPlaybackMediaMeta();

            if (itemShowMediaMeta != null && !item.getId().equals(downloadEntityId) && itemShowMediaMeta.isTvShow()) {
                PlaybackMediaMeta checkShowMediaMeta = itemShowMediaMeta.getAssociatedShow();
                if (checkShowMediaMeta != null && checkShowMediaMeta.getCustomId().equals(showMediaMeta.getCustomId())) {
                    return false;
                }
            }
        }
        return true;
    }

    @NonNull
    public List<String> getAllTvodDownloadedIds() {
        // Completed or renewed entities whose payment type is exactly "TVOD"; a null payment type
        // does not match because equals is called on the literal.
        List<String> downloadIds = new ArrayList<>();
        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity download = entry.getValue();
            if (DownloadStateUtils.isCompletedOrRenewed(download) && "TVOD".equals(download.getPaymentType())) {
                downloadIds.add(download.getId());
            }
        }
        return downloadIds;
    }

    @NonNull
    public List<String> getAllSvodDownloadedIds() {
        // Same as the TVOD list, but for payment type "SVOD".
        List<String> downloadIds = new ArrayList<>();
        for (Map.Entry<String, DownloadEntity> entry : downloadEntityMap.entrySet()) {
            DownloadEntity download = entry.getValue();
            if (DownloadStateUtils.isCompletedOrRenewed(download) && "SVOD".equals(download.getPaymentType())) {
                downloadIds.add(download.getId());
            }
        }
        return downloadIds;
    }

    /**
     * Shared log message for every DAO failure in this class.
     */
    private static final String DB_OPERATION_FAILED = "DB operation failed";
}
