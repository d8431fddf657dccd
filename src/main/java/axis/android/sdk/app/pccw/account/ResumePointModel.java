/*
 * Keeps two per-account maps of playback resume points: a master copy mirroring the server's
 * watched list, and a local copy of positions recorded on the device. Each map is saved as a
 * serialized object file named from the account id plus a fixed suffix. The constructor loads both
 * from disk, and each switch to a connected network pulls the server list, replaces the master
 * copy, refreshes the profile model and then pushes local entries up. After a successful upload
 * the sent entries move into the master map and leave the local one. getResumePoint picks
 * whichever copy has the later last-watched date, so playback can resume offline.
 */
package axis.android.sdk.app.pccw.account;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.util.InternalIoUtil;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.service.model.SetWatchedRequest;
import axis.android.sdk.service.model.SetWatchedRequestEntry;
import axis.android.sdk.service.model.Watched;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ResumePointModel {
    private Context context;
    private ConnectivityModel connectivityModel;
    private SessionManager sessionManager;
    private ProfileActions profileActions;
    /**
     * Server-side positions keyed by custom id; replaced wholesale on each sync and extended after
     * each successful upload.
     */
    private Map<String, PccwWatched> masterResumePoint = new HashMap<>();
    /**
     * Positions written on the device and not yet confirmed by an upload, keyed by custom id.
     */
    private Map<String, PccwWatched> localResumePoint = new HashMap<>();
    /**
     * Suffixes appended to the account id to form each account's file name, so another account id
     * reads and writes a different pair of files.
     */
    private static final String MASTER_FILE = "master_resume_point";
    private static final String LOCAL_FILE = "local_resume_point";


    public ResumePointModel(@NonNull Context context, @NonNull SessionManager sessionManager, @NonNull ContentActions contentActions, @NonNull ProfileActions profileActions) {
        this.context = context;
        this.sessionManager = sessionManager;
        this.profileActions = profileActions;
        this.connectivityModel = contentActions.getConnectivityModel();
        // Both loads run before the connectivity subscription, so an upload triggered by a
        // reconnect already sees the persisted entries.
        loadLocalResumePoint();
        loadMasterResumePoint();

        bindOnNetConnection();
    }

    @SuppressLint("CheckResult")
    private void bindOnNetConnection() {
        // The subscription is not kept or disposed; only the CONNECTED state triggers a fetch, and
        // every other state is ignored.
        connectivityModel.getConnectivityChangesRelay().subscribe((state) -> {
            if(state==ConnectivityModel.State.CONNECTED){
                profileActions.getWatchedRx2()
                        .compose(AppTransformersRx2.setSchedulers())
                        .subscribe((watchedMap)->{
                            // Order matters: the master map must be refreshed first, because the
                            // upload skips local entries older than the master copy.
                            updateProfileWatchedMap(watchedMap);
                            uploadLocalResumePoint();
                        }, AxisLogger.instance()::e);
            }
        }, (e)->{
            AxisLogger.instance().e(e);
        });
    }

    private void updateProfileWatchedMap(Map<String, Watched> watchedMap) {
        // When the profile model is null, the master map sync is skipped as well, not just the
        // profile update.
        if (profileActions!=null){
            ProfileModel profileModel = profileActions.getProfileModel();
            if (profileModel!=null){
                synchronizeMasterResumePoint(watchedMap);
                profileModel.setWatched(watchedMap);
                // Clearing the continue-watching page cache and the watched cache before emitting
                // WATCHED makes listeners re-read the new map.
                profileModel.clearContinueWatchingPageCache();
                profileModel.clearCacheWatchedMap();
                profileModel.getUpdateAction().onNext(ProfileModel.Action.WATCHED);
            }
        }
    }

    public void synchronizeMasterResumePoint(@NonNull Map<String, Watched> watchedMap){
        // Clear-then-putAll replaces rather than merges, so items gone from the server also leave
        // the master copy; the file is then overwritten with the result.
        masterResumePoint.clear();
        masterResumePoint.putAll(transformToPccwWatchedMap(watchedMap));
        InternalIoUtil.updateObjectFile(context, sessionManager.getAccountId() + MASTER_FILE, masterResumePoint);
    }

    public void updateLocalResumePoint(@NonNull String customId, @NonNull Watched watched) {
        // A later call for the same id replaces the earlier entry, and the whole local map is
        // rewritten to disk on every call.
        localResumePoint.put(customId, transformToPccwWatched(watched));
        InternalIoUtil.updateObjectFile(context,sessionManager.getAccountId()+LOCAL_FILE,localResumePoint);
        profileActions.getProfileModel().getUpdateAction().onNext(ProfileModel.Action.WATCHED);
    }

    private boolean deleteAllLocalResumePoint() {
        localResumePoint.clear();
        // Returns the result of the file delete; the in-memory map is emptied either way.
        return InternalIoUtil.deleteFile(context,sessionManager.getAccountId()+LOCAL_FILE);
    }

    private void deleteSentLocalResumePoint(Map<String, PccwWatched> sent) {
        for (Map.Entry<String, PccwWatched> entry : sent.entrySet()) {
            // Reference comparison is what keeps newer positions: an entry replaced by
            // updateLocalResumePoint while the upload was running holds a new object. Example: the
            // snapshot holds A1 for id x, the user watches further and x now maps to A2; A2 != A1,
            // so x stays for the next upload.
            if (localResumePoint.get(entry.getKey()) == entry.getValue()) {
                localResumePoint.remove(entry.getKey());
            }
        }
        // An empty map deletes the file rather than writing an empty one, so the isExist check in
        // uploadLocalResumePoint then finds nothing to send.
        if (localResumePoint.isEmpty()) {
            deleteAllLocalResumePoint();
        } else {
            InternalIoUtil.updateObjectFile(context, sessionManager.getAccountId() + LOCAL_FILE, localResumePoint);
        }
    }

    @SuppressLint("CheckResult")
    public void uploadLocalResumePoint() {
        // The file's presence, not the map's size, decides whether an upload is attempted.
        if(InternalIoUtil.isExist(context, sessionManager.getAccountId() + LOCAL_FILE)){
            SetWatchedRequest setWatchedRequest = new SetWatchedRequest();
            List<Watched> localSuccess = new ArrayList<>();
            // The copy is taken before the loop, so the completion callback removes only what
            // existed at send time, including entries skipped because the server was newer.
            Map<String, PccwWatched> sentSnapshot = new HashMap<>(localResumePoint);
            Iterator localIterator = localResumePoint.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry<String, PccwWatched> entry = (Map.Entry<String, PccwWatched>) localIterator.next();
                PccwWatched masterMapEntry = masterResumePoint.get(entry.getKey());
                PccwWatched value = entry.getValue();

                // the server already holds a newer position for this item
                if (masterMapEntry != null && entry.getValue().getLastWatchedDate().getMillis() < masterMapEntry.getLastWatchedDate().getMillis()) {
                    continue;
                }
                // localSuccess keeps the full record with its dates, while the request entry
                // carries only the id and position.
                localSuccess.add(transformToWatched(value));
                SetWatchedRequestEntry requestEntry = new SetWatchedRequestEntry();
                requestEntry
                        .customId(value.getCustomId())
                        .position(value.getPosition());
                setWatchedRequest.addWatchedStatusItem(requestEntry);
            }

            // All bookkeeping sits in doOnComplete; on error the subscriber does nothing, so the
            // local map and file stay in place for the next reconnect.
            profileActions.uploadWatched(setWatchedRequest)
                    .doOnComplete(()->{
                        profileActions.getProfileModel().updateWatched(localSuccess);
                        updateMasterWatched(localSuccess);
                        deleteSentLocalResumePoint(sentSnapshot);
                    })
                    .compose(RxUtils.Completables.setSchedulers())
                    .subscribeWith(CommonSubscribers.Completables.doNothingOnError());
        }
    }

    /**
     * Adds or replaces each uploaded item in the master map, then rewrites the master file once.
     */
    private void updateMasterWatched(List<Watched> localSuccess) {
        Iterator updateMasterIterator = localSuccess.iterator();
        while (updateMasterIterator.hasNext()) {
            Watched watched = (Watched) updateMasterIterator.next();
            masterResumePoint.put(watched.getCustomId(), transformToPccwWatched(watched));
        }
        InternalIoUtil.updateObjectFile(context, sessionManager.getAccountId() + MASTER_FILE, masterResumePoint);
    }


    private void loadMasterResumePoint() {
        Object objectFromFile = InternalIoUtil.getObjectFromFile(context, sessionManager.getAccountId() + MASTER_FILE);
        // Anything that is not a Map leaves the in-memory map unchanged, which is empty at
        // construction.
        if (objectFromFile instanceof Map) {
            masterResumePoint.clear();
            masterResumePoint.putAll((Map) objectFromFile);
        }
    }

    private void loadLocalResumePoint(){
        Object objectFromFile = InternalIoUtil.getObjectFromFile(context, sessionManager.getAccountId() + LOCAL_FILE);
        if (objectFromFile instanceof Map) {
            localResumePoint.clear();
            localResumePoint.putAll((Map) objectFromFile);
        }
    }

    /**
     * Unlike the reconnect path, this refreshes only the master map and its file, leaving the
     * profile model and local entries alone; nothing is fetched until the caller subscribes.
     */
    public Observable<Map<String,Watched>> requestLatestResumePoint(){
        return profileActions.getWatchedRx2()
                .doOnNext(this::synchronizeMasterResumePoint)
                .compose(AppTransformersRx2.setSchedulers());
    }

    @SuppressLint("CheckResult")
    public int getResumePoint(@NonNull String customId) {
        PccwWatched masterWatched = masterResumePoint.get(customId);
        PccwWatched localWatched = localResumePoint.get(customId);

        // Example: master last watched at 2000 ms with position 300, local at 1500 ms with
        // position 120, returns 300; with equal dates the local position wins.
        if (masterWatched != null && localWatched != null) {
            if (masterWatched.getLastWatchedDate().getMillis() > localWatched.getLastWatchedDate().getMillis()) return masterWatched.getPosition();
            else return localWatched.getPosition();
        } else if (localWatched != null) {
            return localWatched.position;
        } else if (masterWatched != null){
            return masterWatched.position;
        } else {
            // Neither copy knows the item, so playback starts from the beginning.
            return 0;
        }
    }

    public boolean isOffline(){
        // Only DISCONNECTED counts as offline; any other state returns false.
        return connectivityModel.getState() ==  ConnectivityModel.State.DISCONNECTED;

    }
    @NonNull
    private Map<String, PccwWatched> transformToPccwWatchedMap(@NonNull Map<String, Watched> watchedMap) {
        // Builds a new map, so the caller's map is left untouched.
        Map<String, PccwWatched> watchedMap1 = new HashMap<>();
        Iterator iterator = watchedMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, Watched> entry = (Map.Entry<String, Watched>)iterator.next();
            watchedMap1.put(entry.getKey(), transformToPccwWatched(entry.getValue()));
        }
        return watchedMap1;
    }

    private PccwWatched transformToPccwWatched(Watched watched) {
        // Field-by-field copy from the service model into the serializable local form.
        PccwWatched watchedMap = new PccwWatched();
        watchedMap.setCustomId(watched.getCustomId());
        watchedMap.setFirstWatchedDate(watched.getFirstWatchedDate());
        watchedMap.setLastWatchedDate(watched.getLastWatchedDate());
        watchedMap.setPosition(watched.getPosition());
        watchedMap.setFullyWatched(watched.getIsFullyWatched());
        return watchedMap;
    }

    /**
     * Reverse copy, used to turn queued local entries back into service records after upload.
     */
    private Watched transformToWatched(PccwWatched pccwWatched) {
        Watched watchedMap = new Watched();
        watchedMap.setCustomId(pccwWatched.getCustomId());
        watchedMap.setFirstWatchedDate(pccwWatched.getFirstWatchedDate());
        watchedMap.setLastWatchedDate(pccwWatched.getLastWatchedDate());
        watchedMap.setPosition(pccwWatched.getPosition());
        watchedMap.setIsFullyWatched(pccwWatched.getFullyWatched());

        return watchedMap;
    }

    /**
     * Serializable mirror of the watched record so the maps can be written to object files; Joda
     * DateTime is itself Serializable.
     */
    public static class PccwWatched implements Serializable {
        private String customId = null;
        private Integer position = null;
        private DateTime firstWatchedDate = null;
        private DateTime lastWatchedDate = null;
        /**
         * Defaults to false while the other fields default to null.
         */
        private Boolean isFullyWatched = false;

        public String getCustomId() {return customId;}

        public void setCustomId(String customId) {this.customId = customId;}

        public Integer getPosition() {return position;}

        public void setPosition(Integer position) {this.position = position;}

        public DateTime getFirstWatchedDate() {return firstWatchedDate;}

        public void setFirstWatchedDate(DateTime firstWatchedDate) {this.firstWatchedDate = firstWatchedDate;}

        public DateTime getLastWatchedDate() {return lastWatchedDate;}

        public void setLastWatchedDate(DateTime lastWatchedDate) {this.lastWatchedDate = lastWatchedDate;}

        public Boolean getFullyWatched() {return isFullyWatched;}

        public void setFullyWatched(Boolean fullyWatched) {isFullyWatched = fullyWatched;}
    }

}
