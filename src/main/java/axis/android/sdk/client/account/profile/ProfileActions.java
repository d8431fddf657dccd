/*
 * Exposes the profile endpoints of ProfileApi as RxJava 1 and RxJava 2 streams, adding the session
 * language code to every request and, for list and playback calls, the account's subscription and
 * segmentation tags. Most network calls go through RxUtils.inBackground or inBackgroundRx2 and
 * then an unwrap transformer that yields the response body or an error. Successful writes are
 * mirrored into the shared ProfileModel, so readers of that model see new bookmarks, ratings and
 * profile data without refetching. Continue watching and watched lists are cached per page in
 * ProfileModel, and a cached page is returned without any request until the model clears that
 * cache.
 */
package axis.android.sdk.client.account.profile;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.api.ProfileApi;
import axis.android.sdk.service.model.Bookmark;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.NextPlaybackItem;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.ProfileSummary;
import axis.android.sdk.service.model.SetWatchedRequest;
import axis.android.sdk.service.model.UserRating;
import axis.android.sdk.service.model.Watched;

import io.reactivex.Completable;

import java.util.Map;

import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class ProfileActions {
    // Item type requested for the continue watching list
    private static final String CONTINUE_ITEM_TYPE = "episode";

    private final SessionManager sessionManager;
    private final ProfileApi profileApi;
    /**
     * Shared in-memory profile state that the write methods update and the cached list methods
     * read and fill.
     */
    private final ProfileModel profileModel;
    private final AccountModel accountModel;

    public ProfileActions(ApiHandler apiHandler, SessionManager sessionManager, ProfileModel profileModel, AccountModel accountModel) {
        this.sessionManager = sessionManager;
        // The ProfileApi service is built once here, and every method below reuses it.
        this.profileApi = apiHandler.createService(ProfileApi.class);
        this.profileModel = profileModel;
        this.accountModel = accountModel;
    }

    /**
     * The model is updated in doOnNext after the unwrap step, so only a successfully unwrapped
     * ProfileDetail replaces the current profile and fires CURRENT_PROFILE_UPDATED.
     */
    public Observable<ProfileDetail> getProfile() {
        return RxUtils.inBackground(profileApi.getProfile(sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(profileModel::updateProfile);
    }

    public Observable<ItemList> getBookmarksList(@NonNull ListParams listParams) {
        // Enum order and item type are sent as their toString values, or as null when unset;
        // bookmark pages are never cached, so each call asks the API.
        return RxUtils.inBackground(profileApi.getBookmarkList(listParams.getPage(), listParams.getPageSize(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    /**
     * Reads the bookmark of a single item and leaves ProfileModel unchanged.
     */
    public io.reactivex.Observable<Bookmark> getItemBookmarkRx2(String itemId) {
        return RxUtils.inBackgroundRx2(profileApi.getItemBookmarkRx2(itemId, sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public io.reactivex.Observable<ItemList> getBookmarksListRx2(@NonNull ListParams listParams) {
        // Builds the same request as getBookmarksList, but with RxJava 2 types.
        return RxUtils.inBackgroundRx2(profileApi.getBookmarkListRx2(listParams.getPage(), listParams.getPageSize(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public Observable<ItemList> getContinueWatchingList(@NonNull ListParams listParams) {
        // The cache check runs when this method is called, not when the stream is subscribed; for
        // example, a second call for page 1 after a successful first one emits the stored list
        // through Observable.just and makes no request.
        if (getProfileModel().getContinueWatchingPageCache(listParams.getPage()) == null) {
            // On a miss, requests items of CONTINUE_ITEM_TYPE with a null second argument, using
            // the page, size, max rating and device taken from listParams.
            return RxUtils.inBackground(profileApi.getContinueWatchingList(CONTINUE_ITEM_TYPE,
                    null, listParams.getPage(), listParams.getPageSize(), listParams.getMaxRating(), listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                    .map(itemListResponse -> {
                        // The body is stored before the unwrap transformer runs, so the cache is
                        // written from the raw response, keyed only by page number.
                        getProfileModel().setContinueWatchingPageCache(listParams.getPage(), itemListResponse.body());
                        return itemListResponse;
                    })
                    .compose(AppTransformers.unWrapResponseWithErrorOnStream());
        }
        // The cache is read a second time here, and the stored value is emitted as a single item.
        return Observable.just(getProfileModel().getContinueWatchingPageCache(listParams.getPage()));
    }

    public io.reactivex.Observable<ItemList> getContinueWatchingListRx2(@NonNull ListParams listParams) {
        // Shares its page cache with getContinueWatchingList, so a page filled by either variant
        // is served to both.
        if (getProfileModel().getContinueWatchingPageCache(listParams.getPage()) == null) {
            return RxUtils.inBackgroundRx2(profileApi.getContinueWatchingListRx2(CONTINUE_ITEM_TYPE,
                    null, listParams.getPage(), listParams.getPageSize(), listParams.getMaxRating(), listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                    .map(itemListResponse -> {
                        getProfileModel().setContinueWatchingPageCache(listParams.getPage(), itemListResponse.body());
                        return itemListResponse;
                    })
                    .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
        }
        return io.reactivex.Observable.just(getProfileModel().getContinueWatchingPageCache(listParams.getPage()));
    }

    public Observable<ItemList> getWatchedList(@NonNull ListParams listParams) {
        // Watched pages are cached by page number alone, so later calls for that page get the
        // first stored list even if completed, order, orderBy or page size differ.
        if(getProfileModel().getWatchedPageCache(listParams.getPage()) == null){
            return RxUtils.inBackground(profileApi.getWatchedList(listParams.getPage(), listParams.getPageSize(), listParams.getCompleted(),
                    listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                    listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                    listParams.getItemType() != null ? listParams.getItemType().toString() : null, listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                    .map(itemListResponse -> {
                        // Runs before unwrapping, like the continue watching cache write;
                        // addWatched, removedWatched and updateWatched in ProfileModel clear this
                        // cache so later calls refetch.
                        getProfileModel().setWatchedPageCache(listParams.getPage(), itemListResponse.body());
                        return itemListResponse;
                    })
                    .compose(AppTransformers.unWrapResponseWithErrorOnStream());
        }

        return Observable.just(getProfileModel().getWatchedPageCache(listParams.getPage()));
    }

    public io.reactivex.Observable<ItemList> getWatchedListRx2(@NonNull ListParams listParams) {
        if (getProfileModel().getWatchedPageCache(listParams.getPage()) == null) {
            // RxJava 2 variant sharing the same watched page cache as getWatchedList.
            return RxUtils.inBackgroundRx2(profileApi.getWatchedListRx2(listParams.getPage(), listParams.getPageSize(), listParams.getCompleted(),
                    listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                    listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                    listParams.getItemType() != null ? listParams.getItemType().toString() : null, listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                    .map(itemListResponse -> {
                        getProfileModel().setWatchedPageCache(listParams.getPage(), itemListResponse.body());
                        return itemListResponse;
                    })
                    .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
        }

        return io.reactivex.Observable.just(getProfileModel().getWatchedPageCache(listParams.getPage()));
    }

    public Observable<ItemList> getRatingsList(@NonNull ListParams listParams) {
        // Ratings pages are not cached and do not update ProfileModel.
        return RxUtils.inBackground(profileApi.getRatingsList(listParams.getPage(), listParams.getPageSize(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    public io.reactivex.Observable<ItemList> getRatingsListRx2(@NonNull ListParams listParams) {
        return RxUtils.inBackgroundRx2(profileApi.getRatingsListRx2(listParams.getPage(), listParams.getPageSize(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                listParams.getItemType() != null ? listParams.getItemType().toString() : null,
                listParams.getDevice(), accountModel.getSubscription(), accountModel.getSegmentationTags(), listParams.getFeaturedFlags(), sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    /**
     * No background wrapper is applied here, so the stream keeps whatever scheduling the API
     * observable or the subscriber sets; the returned map is not written into ProfileModel.
     */
    public io.reactivex.Observable<Map<String, Watched>> getWatchedRx2() {
        return profileApi.getWatchedRx2(sessionManager.getLanguageCode())
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public Observable<Bookmark> addBookmark(@NonNull String customId) {
        // After a successful unwrap, ProfileModel stores the bookmark under its custom id and
        // emits BOOKMARK_ADD, or only logs an error if no profile is loaded.
        return RxUtils.inBackground(profileApi.bookmarkItem(customId, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(profileModel::addBookmark);
    }

    public Observable<Void> removeBookmark(@NonNull String customId) {
        // The local removal runs in doOnNext before the unwrap step, so it happens for each
        // response the API observable emits, whatever that step then decides.
        return RxUtils.inBackground(profileApi.deleteItemBookmark(customId, sessionManager.getLanguageCode()))
                .doOnNext(response -> profileModel.removeBookmark(customId))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    public Observable<UserRating> rateItem(@NonNull String customId, @NonNull Integer rating) {
        // The returned UserRating is stored in the model under its item id, and RATED is emitted.
        return RxUtils.inBackground(profileApi.rateItem(customId, rating, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(profileModel::rate);
    }

    public io.reactivex.Observable<NextPlaybackItem> getNextPlaybackItemRx2(ItemParams itemParams) {
        // Expand type is sent as its string or as null; the result is not stored in ProfileModel.
        return RxUtils.inBackgroundRx2(profileApi.getNextPlaybackItemRx2(itemParams.getId(), itemParams.getMaxRating(),
                itemParams.getExpandType() != null ? itemParams.getExpandType().toString() : null,
                itemParams.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                itemParams.getFeaturedFlags(),
                sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public io.reactivex.Observable<UserRating> rateItemRx2(@NonNull String customId, @NonNull Integer rating) {
        // RxJava 2 variant of rateItem with the same model update after unwrapping.
        return RxUtils.inBackgroundRx2(profileApi.rateItemRx2(customId, rating, sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .doOnNext(profileModel::rate);
    }

    public Observable<Watched> setItemWatchedStatus(String customId, int watchedPosition) {
        // Uses AppTransformers.setSchedulers instead of RxUtils.inBackground and passes null as
        // the last argument; it leaves ProfileModel and its page caches unchanged.
        return profileApi.setItemWatchedStatus(customId, watchedPosition,
                sessionManager.getLanguageCode(), null)
                .compose(AppTransformers.setSchedulers())
                .compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    public void clear() {
        // Drops only the current profile; page caches and account devices stay in the model.
        profileModel.setProfile(null);
    }

    public ProfileModel getProfileModel() {
        return profileModel;
    }

    /**
     * Copies eleven summary fields from the detail; its watched, rated and bookmarked maps are not
     * carried over, and profileDetail must not be null.
     */
    public static ProfileSummary convertToProfileSummery(ProfileDetail profileDetail) {
        ProfileSummary profileSummary = new ProfileSummary();
        profileSummary.setId(profileDetail.getId());
        profileSummary.setName(profileDetail.getName());
        profileSummary.setPinEnabled(profileDetail.getPinEnabled());
        profileSummary.setPurchaseEnabled(profileDetail.getPurchaseEnabled());
        profileSummary.setColor(profileDetail.getColor());
        profileSummary.setSegments(profileDetail.getSegments());
        profileSummary.setIsActive(profileDetail.getIsActive());
        profileSummary.setMarketingEnabled(profileDetail.getMarketingEnabled());
        profileSummary.setMaxRatingContentFilter(profileDetail.getMaxRatingContentFilter());
        profileSummary.setMinRatingPlaybackGuard(profileDetail.getMinRatingPlaybackGuard());
        profileSummary.setLanguageCode(profileDetail.getLanguageCode());
        return profileSummary;
    }

    public Completable deleteWatchedRx2(CollectionFormats.CSVParams customIds) {
        // removedWatched runs before unwrapping; it drops the ids from the watched map, clears
        // both page caches and emits one WATCHED, and ignoreElements leaves the caller only
        // completion or error.
        return profileApi.deleteWatchedRx2(customIds, sessionManager.getLanguageCode())
                .doOnNext(response -> profileModel.removedWatched(customIds))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    public Completable deleteBookmarksRx2(CollectionFormats.CSVParams customIds) {
        // ProfileModel.removeBookmarks emits one BOOKMARK_REMOVE per id in customIds, so removing
        // three ids fires three events.
        return profileApi.deleteBookmarksRx2(customIds, sessionManager.getLanguageCode())
                .doOnNext(response -> profileModel.removeBookmarks(customIds))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    public Completable deleteFromContinueWatchingRx2(CollectionFormats.CSVParams customIds) {
        // Uses the same model update as deleteWatchedRx2, so the ids also leave the watched map,
        // not just the continue watching cache.
        return profileApi.deleteFromContinueWatchingRx2(customIds, sessionManager.getLanguageCode())
                .doOnNext(response -> profileModel.removedWatched(customIds))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    public Completable uploadWatched(SetWatchedRequest watchedList) {
        // Has no unwrap step and no model update, so the Completable reflects only the completion
        // or error that the API observable itself signals.
        return profileApi.setWatchedRx2(watchedList, sessionManager.getLanguageCode(), null)
                .ignoreElements();
    }
}
