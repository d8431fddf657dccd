/*
 * Keeps the in-memory state of the active profile and the account's devices, and broadcasts
 * changes to it. Watched, rating and bookmark edits go into the maps returned by the current
 * ProfileDetail, and those helpers return null when no profile is set, which the editing methods
 * check before writing. Two HashMaps cache item list pages by page number for ProfileActions;
 * addWatched, removedWatched and updateWatched clear both of them. Changes are announced as Action
 * values on a PublishSubject, which only reaches observers subscribed at the time of the change.
 */
package axis.android.sdk.client.account.profile;

import androidx.annotation.NonNull;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.AccountDevices;
import axis.android.sdk.service.model.Bookmark;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.UserRating;
import axis.android.sdk.service.model.Watched;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import org.joda.time.DateTime;

@Singleton
public class ProfileModel {
    /**
     * Null until setProfile or updateProfile runs, and set back to null by ProfileActions.clear.
     */
    private ProfileDetail currentProfile;
    /**
     * A stored null and a missing page both read back as null, and both count as a cache miss in
     * ProfileActions.
     */
    private Map<Integer, ItemList> continueWatchingPageCache = new HashMap<>();
    private Map<Integer, ItemList> watchedPageCache = new HashMap<>();
    private AccountDevices accountDevices;

    /**
     * Event types sent on updateAction; the payment and TVOD values are emitted only by the
     * explicit on-methods near the end of this class.
     */
    public enum Action {
        BOOKMARK_ADD,
        BOOKMARK_REMOVE,
        RATED,
        CURRENT_PROFILE_UPDATED,
        WATCHED,
        WATCHED_TRAILER,
        SUCCESSFUL_PAYMENT,
        TVOD_START_WATCHING,
        SVOD_SUCCESSFUL_PAYMENT,
        FAILED_PAYMENT,
        SHOW_SPINNER
    }

    public synchronized ProfileDetail getProfile() {
        return currentProfile;
    }

    public String getProfileName() {
        // Unlike the other getters, this one has no null check, so it needs a loaded profile.
        return currentProfile.getName();
    }

    public synchronized void setProfile(ProfileDetail profile) {
        currentProfile = profile;
    }

    /**
     * A PublishSubject does not replay, so an observer that subscribes late misses earlier
     * actions.
     */
    private final PublishSubject<Action> updateAction = PublishSubject.create();

    /**
     * Nothing in this class emits on this subject; it is only exposed through
     * getRefreshEntitlements.
     */
    private final PublishSubject<String> refreshEntitlements = PublishSubject.create();

    public void updateProfile(@NonNull ProfileDetail profile) {
        // The profile is set before the event is sent, so subscribers that call getProfile see the
        // new one.
        setProfile(profile);
        updateAction.onNext(Action.CURRENT_PROFILE_UPDATED);
    }

    public void addBookmark(@NonNull Bookmark bookmark) {
        // Stores the creation date under the custom id, and emits BOOKMARK_ADD only when a profile
        // exists.
        if (getBookmarked() != null) {
            getBookmarked().put(bookmark.getCustomId(), bookmark.getCreationDate());
            updateAction.onNext(Action.BOOKMARK_ADD);
        } else {
            AxisLogger.instance().e("Could not add bookmark");
        }
    }

    public void removeBookmark(@NonNull String customId) {
        if (getBookmarked() != null) {
            getBookmarked().remove(customId);
            updateAction.onNext(Action.BOOKMARK_REMOVE);
        } else {
            AxisLogger.instance().e("Could not remove bookmark");
        }
    }

    public void removeBookmarks(CollectionFormats.CSVParams customIds) {

        // Emits one BOOKMARK_REMOVE per id, even for ids that were not bookmarked, and logs one
        // error per id when no profile is loaded.
        for (String contentId : customIds.getParams()) {
            if (getBookmarked() != null) {
                getBookmarked().remove(contentId);
                updateAction.onNext(Action.BOOKMARK_REMOVE);
            } else {
                AxisLogger.instance().e("Could not remove bookmark");
            }
        }
    }

    public PublishSubject<Action> getUpdateAction() {
        return updateAction;
    }

    public void rate(@NonNull UserRating userRating) {
        if (getRated() != null) {
            // Keyed by item id; getRating reads this map back.
            getRated().put(userRating.getItemId(), userRating.getRating());
            updateAction.onNext(Action.RATED);
        } else {
            AxisLogger.instance().e("Could not update rating");
        }
    }

    public void addWatched(@NonNull Watched watched, boolean isTrailer) {
        if (getWatched() != null) {
            getWatched().put(watched.getCustomId(), watched);
        }
        // Caches are cleared and the event is sent even when no profile is loaded, so list pages
        // refetch in every case.
        continueWatchingPageCache.clear();
        watchedPageCache.clear();
        updateAction.onNext(isTrailer ? Action.WATCHED_TRAILER : Action.WATCHED);
    }

    public void removedWatched(CollectionFormats.CSVParams customIds) {
        // Unlike removeBookmarks, this sends a single WATCHED event however many ids are removed.
        for (String watched : customIds.getParams()) {
            if (getWatched() != null) {
                getWatched().remove(watched);
            }
        }
        continueWatchingPageCache.clear();
        watchedPageCache.clear();
        updateAction.onNext(Action.WATCHED);
    }

    public void updateWatched(@NonNull List<Watched> watchedList) {
        for (Watched watched : watchedList) {
            if (getWatched() != null) {
                // Entries are replaced by custom id, so a newer Watched overwrites the older one
                // for the same item.
                getWatched().put(watched.getCustomId(), watched);
            }
        }
        continueWatchingPageCache.clear();
        watchedPageCache.clear();
        updateAction.onNext(Action.WATCHED);
    }

    public boolean isBookmarked(@NonNull String customId) {
        return getBookmarked() != null && getBookmarked().containsKey(customId);
    }

    public Integer getRating(@NonNull String customId) {
        // Returns 0 when no profile is set or the item has no rating.
        return getRated() != null && getRated().containsKey(customId) ? getRated().get(customId) : Integer.valueOf(0);
    }

    public Map<String, Watched> getWatched() {
        return currentProfile != null ? currentProfile.getWatched() : null;
    }

    public void setWatched(Map<String, Watched> watched) {
        if (currentProfile != null) {
            currentProfile.setWatched(watched);
        }
    }

    private Map<String, Integer> getRated() {
        return currentProfile != null ? currentProfile.getRated() : null;
    }

    public Map<String, DateTime> getBookmarked() {
        return currentProfile != null ? currentProfile.getBookmarked() : null;
    }

    public List<String> getSegments() {
        return currentProfile != null ? currentProfile.getSegments() : null;
    }

    public boolean isCurrentLoggedInProfile(@NonNull String userId) {
        return currentProfile != null && StringUtils.isEqual(currentProfile.getId(), userId);
    }

    public int getResumePoint(@NonNull String customId) {
        // Returns 0 when no profile is set, the item has no entry, or its position is null.
        Map<String, Watched> watched = getWatched();
        int position = 0;

        if (watched != null && watched.containsKey(customId)) {
            if (watched.get(customId).getPosition() != null) {
                position = watched.get(customId).getPosition();
            }
        }
        return position;
    }

    public Watched getWatchedForItem(String itemId) {
        // Needs a loaded profile; returns null for an item that has no watched entry.
        return getWatched().get(itemId);
    }

    public AccountDevices getAccountDevices() {
        return accountDevices;
    }

    public void setAccountDevices(AccountDevices accountDevices) {
        this.accountDevices = accountDevices;
    }

    public int getDeviceRegistrationsRemaining() {
        // Returns the device data's max registered value, or -1 when no device data has been set.
        return (accountDevices == null) ? -1 : accountDevices.getMaxRegistered();
    }

    public int getDeviceDeregistrationsRemaining() {
        // Returns -1 when the device data or its deregistration window is missing.
        return (accountDevices != null && accountDevices.getDeregistrationWindow() != null)
                ? accountDevices.getDeregistrationWindow().getRemaining() : -1;
    }

    public DateTime getRegistrationWindowRemaining() {
        return (accountDevices != null && accountDevices.getDeregistrationWindow() != null)
                ? accountDevices.getDeregistrationWindow().getEndDate() : null;
    }

    /**
     * Keyed by page number; a null result tells ProfileActions to fetch the page.
     */
    public ItemList getContinueWatchingPageCache(Integer key) {
        return continueWatchingPageCache.get(key);
    }

    public void setContinueWatchingPageCache(Integer key, ItemList itemList) {
        this.continueWatchingPageCache.put(key, itemList);
    }

    public ItemList getWatchedPageCache(Integer key) {
        return watchedPageCache.get(key);
    }

    public void setWatchedPageCache(Integer key, ItemList itemList) {
        this.watchedPageCache.put(key, itemList);
    }

    public void clearCacheWatchedMap(){
        watchedPageCache.clear();
    }

    public void clearContinueWatchingPageCache() {
        continueWatchingPageCache.clear();
    }

    public void onPaymentSuccessful() {
        updateAction.onNext(Action.SUCCESSFUL_PAYMENT);
    }

    public void onTvodStartWatching() {
        updateAction.onNext(Action.TVOD_START_WATCHING);
    }

    public void onSvodPaymentSuccessful() {
        updateAction.onNext(Action.SVOD_SUCCESSFUL_PAYMENT);
    }

    public void onPaymentFailed() {
        updateAction.onNext(Action.FAILED_PAYMENT);
    }

    public void clearAllCacheMaps() {
        // Clears both page caches without sending any action.
        clearCacheWatchedMap();
        clearContinueWatchingPageCache();
    }

    public PublishSubject<String> getRefreshEntitlements() {
        return refreshEntitlements;
    }

}
