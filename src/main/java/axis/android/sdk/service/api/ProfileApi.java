package axis.android.sdk.service.api;

import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.Bookmark;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.NextPlaybackItem;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.SetWatchedRequest;
import axis.android.sdk.service.model.UserRating;
import axis.android.sdk.service.model.Watched;

import java.util.Map;

import org.joda.time.DateTime;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit contract for the signed-in profile's bookmarks, ratings, watched and continue-watching
 * data. Each endpoint is declared twice: once returning an RxJava 1 Observable and once as an
 * "Rx2" method returning an RxJava 2 Observable. The two share the route, headers and query names,
 * so change both together. Paths have no leading slash, so they resolve beneath the base URL's own
 * path; a leading slash would drop that path. Any query argument passed as null is left out of the
 * URL.
 */
public interface ProfileApi {
    /**
     * Deletes supplied items from user&#39;s &quot;continue-watching&quot; list.
     * @param itemIds Comma separated list of item IDs to delete from &quot;continue-watching&quot; list (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/continue-watching")
    Observable<Response<Void>> deleteFromContinueWatching(
        @retrofit2.http.Query(value = "item_ids") CollectionFormats.CSVParams itemIds, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of deleteFromContinueWatching. The Retrofit instance needs an RxJava 2 call
     * adapter, or the method is rejected on first call. Because the result is wrapped in Response,
     * an HTTP error status arrives through onNext, not onError, so check isSuccessful(). With a
     * Void body, body() is always null. This list is addressed by item_ids, unlike the watched and
     * bookmark deletes, which take custom IDs.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/continue-watching")
    io.reactivex.Observable<Response<Void>> deleteFromContinueWatchingRx2(
            @retrofit2.http.Query(value = "item_ids") CollectionFormats.CSVParams itemIds, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Gets custom ids and bookmark date times for bookmarked items.
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/bookmarks")
    Observable<Response<Map<String,DateTime>>> getBookmarks(
        @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getBookmarks. The map keys are custom IDs, the same values the bookmark
     * path segments take. The registered converter must be able to build Joda DateTime values, or
     * every response fails to decode.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/bookmarks")
    io.reactivex.Observable<Response<Map<String,DateTime>>> getBookmarksRx2(
            @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Gets items from user&#39;s bookmarks
     * @param page Page of results to return (optional)
     * @param pageSize Items per page (optional)
     * @param order Indicate whether to show results ascending or descending (optional)
     * @param itemType Filter by item_type. (optional)
     * @param device Return media oriented towards this device. (optional)
     * @param sub Bitrate level of streaming media (optional)
     * @param segments This parameter will ensure only the listed segments are present. (optional)
     * @param ff This parameter appends additional data to the JSON response. (optional)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/bookmarks/list")
    Observable<Response<ItemList>> getBookmarkList(
        @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "order") String order, @retrofit2.http.Query(value = "item_type") String itemType, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getBookmarkList. page and pageSize are boxed so that null leaves them out;
     * a zero is still sent as "0". segments and ff are CSVParams, which Retrofit renders as text
     * for a single query value.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/bookmarks/list")
    io.reactivex.Observable<Response<ItemList>> getBookmarkListRx2(
            @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "order") String order, @retrofit2.http.Query(value = "item_type") String itemType, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Gets items from user&#39;s &quot;continue-watching&quot; list.
     * @param showItemType Filter the list by item type (optional)
     * @param include Comma separated values sent as the include parameter (optional)
     * @param page Page of results to return (optional)
     * @param pageSize Items per page (optional)
     * @param maxRating Filters items by a maximum age rating (optional)
     * @param device Return media oriented towards this device. (optional)
     * @param sub Bitrate level of streaming media (optional)
     * @param segments This parameter will ensure only the listed segments are present. (optional)
     * @param ff This parameter appends additional data to the JSON response. (optional)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/continue-watching/list")
    Observable<Response<ItemList>> getContinueWatchingList(
        @retrofit2.http.Query(value = "show_item_type") String showItemType, @retrofit2.http.Query(value = "include") CollectionFormats.CSVParams include, @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "max_rating") String maxRating, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getContinueWatchingList. Unlike the other list calls it takes include and
     * max_rating but no order. maxRating is a free string, sent URL-encoded as given.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/continue-watching/list")
    io.reactivex.Observable<Response<ItemList>> getContinueWatchingListRx2(
            @retrofit2.http.Query(value = "show_item_type") String showItemType, @retrofit2.http.Query(value = "include") CollectionFormats.CSVParams include, @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "max_rating") String maxRating, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Removes the bookmark for the supplied item.
     * @param customId Custom ID of item to remove from user&#39;s Bookmarks (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/bookmarks/{customId}")
    Observable<Response<Void>> deleteItemBookmark(
        @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of deleteItemBookmark. Retrofit cannot build the request with a null customId,
     * so the call fails. Path values are URL-encoded, so a slash inside a custom ID cannot add
     * path segments.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/bookmarks/{customId}")
    io.reactivex.Observable<Response<Void>> deleteItemBookmarkRx2(
            @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Removes supplied custom ids from user&#39;s bookmarks
     * @param customIds A comma-separated list representing custom IDs of items to remove from bookmarks (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/bookmarks")
    Observable<Response<Void>> deleteBookmarks(
        @retrofit2.http.Query(value = "custom_ids") CollectionFormats.CSVParams customIds, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of deleteBookmarks, the bulk variant. Its IDs go in the custom_ids query
     * rather than the path.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/bookmarks")
    io.reactivex.Observable<Response<Void>> deleteBookmarksRx2(
            @retrofit2.http.Query(value = "custom_ids") CollectionFormats.CSVParams customIds, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Gets bookmark for item with custom ID.
     * @param customId Custom ID of item to retrieve bookmark for (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/bookmarks/{customId}")
    Observable<Response<Bookmark>> getItemBookmark(
        @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getItemBookmark. It shares its route with deleteItemBookmark and
     * bookmarkItem; only the HTTP verb tells them apart.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/bookmarks/{customId}")
    io.reactivex.Observable<Response<Bookmark>> getItemBookmarkRx2(
            @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Gets the profile associated with the supplied access token.
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile")
    Observable<Response<ProfileDetail>> getProfile(
        @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getProfile. No ID is sent, so the result depends only on the credentials
     * the request carries.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile")
    io.reactivex.Observable<Response<ProfileDetail>> getProfileRx2(
            @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Returns rating information about the specified item.
     * @param itemId Item ID for which to return user&#39;s rating (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/ratings/{itemId}")
    Observable<Response<UserRating>> getItemRating(
        @Path(value = "itemId") String itemId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getItemRating. The path takes an item ID, while the getRatings map is keyed
     * by custom IDs.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/ratings/{itemId}")
    io.reactivex.Observable<Response<UserRating>> getItemRatingRx2(
            @Path(value = "itemId") String itemId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Returns custom ids and rating integers for items the user has rated.
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/ratings")
    Observable<Response<Map<String,Integer>>> getRatings(
        @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getRatings. Map values are the integer ratings, the same form rateItem
     * sends.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/ratings")
    io.reactivex.Observable<Response<Map<String,Integer>>> getRatingsRx2(
            @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Gets items from user&#39;s ratings list.
     * @param page Page of results to return (optional)
     * @param pageSize Items per page (optional)
     * @param order Indicate whether to show results ascending or descending (optional)
     * @param orderBy Which field to order result by (optional)
     * @param itemType Filter by item_type. (optional)
     * @param device Return media oriented towards this device. (optional)
     * @param sub Bitrate level of streaming media (optional)
     * @param segments This parameter will ensure only the listed segments are present. (optional)
     * @param ff This parameter appends additional data to the JSON response. (optional)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/ratings/list")
    Observable<Response<ItemList>> getRatingsList(
        @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "order") String order, @retrofit2.http.Query(value = "order_by") String orderBy, @retrofit2.http.Query(value = "item_type") String itemType, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getRatingsList. It has the same parameters as the bookmark list plus
     * order_by.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/ratings/list")
    io.reactivex.Observable<Response<ItemList>> getRatingsListRx2(
            @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "order") String order, @retrofit2.http.Query(value = "order_by") String orderBy, @retrofit2.http.Query(value = "item_type") String itemType, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Gets items from user&#39;s watched list.
     * @param page Page of results to return (optional)
     * @param pageSize Items per page (optional)
     * @param completed Include media files already watched or completed. (optional)
     * @param order Indicate whether to show results ascending or descending (optional)
     * @param orderBy Which field to order result by (optional)
     * @param itemType Filter by item_type. (optional)
     * @param device Return media oriented towards this device. (optional)
     * @param sub Bitrate level of streaming media (optional)
     * @param segments This parameter will ensure only the listed segments are present. (optional)
     * @param ff This parameter appends additional data to the JSON response. (optional)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/watched/list")
    Observable<Response<ItemList>> getWatchedList(
        @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "completed") Boolean completed, @retrofit2.http.Query(value = "order") String order, @retrofit2.http.Query(value = "order_by") String orderBy, @retrofit2.http.Query(value = "item_type") String itemType, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getWatchedList. completed is a Boolean with three states: null leaves it
     * out, while false is sent explicitly as "false".
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/watched/list")
    io.reactivex.Observable<Response<ItemList>> getWatchedListRx2(
            @retrofit2.http.Query(value = "page") Integer page, @retrofit2.http.Query(value = "page_size") Integer pageSize, @retrofit2.http.Query(value = "completed") Boolean completed, @retrofit2.http.Query(value = "order") String order, @retrofit2.http.Query(value = "order_by") String orderBy, @retrofit2.http.Query(value = "item_type") String itemType, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Returns information about the next item for the given item.
     * @param itemId Item ID for which to return next item for (required)
     * @param maxRating Filters items by a maximum age rating (optional)
     * @param expand Requests items expanded with additional information. (optional)
     * @param device Return media oriented towards this device. (optional)
     * @param sub Bitrate level of streaming media (optional)
     * @param segments This parameter will ensure only the listed segments are present. (optional)
     * @param ff This parameter appends additional data to the JSON response. (optional)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/items/{itemId}/next")
    Observable<Response<NextPlaybackItem>> getNextPlaybackItem(
        @Path(value = "itemId") String itemId, @retrofit2.http.Query(value = "max_rating") String maxRating, @retrofit2.http.Query(value = "expand") String expand, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getNextPlaybackItem. expand is a single string, not a CSV list like
     * segments and ff. A null itemId cannot fill the path.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/items/{itemId}/next")
    io.reactivex.Observable<Response<NextPlaybackItem>> getNextPlaybackItemRx2(
            @Path(value = "itemId") String itemId, @retrofit2.http.Query(value = "max_rating") String maxRating, @retrofit2.http.Query(value = "expand") String expand, @retrofit2.http.Query(value = "device") String device, @retrofit2.http.Query(value = "sub") String sub, @retrofit2.http.Query(value = "segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Retrieves the watched items as a map of item custom Ids to watched status.
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/watched")
    Observable<Response<Map<String,Watched>>> getWatched(
        @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getWatched. Keys are custom IDs, the values deleteWatched and the watched
     * path calls expect.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/watched")
    io.reactivex.Observable<Response<Map<String,Watched>>> getWatchedRx2(
            @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Returns the watched status for the supplied item.
     * @param customId Custom ID for which to return user&#39;s watched status information (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/watched/{customId}")
    Observable<Response<Watched>> getItemWatchedStatus(
        @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of getItemWatchedStatus. It shares its route with setItemWatchedStatus, which
     * uses PUT.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.GET("account/profile/watched/{customId}")
    io.reactivex.Observable<Response<Watched>> getItemWatchedStatusRx2(
            @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Sets the bookmark for this item.
     * @param customId CustomId for item you want to add bookmark (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/bookmarks/{customId}")
    Observable<Response<Bookmark>> bookmarkItem(
        @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of bookmarkItem. This PUT goes to the same path as the bookmark GET and
     * DELETE, and returns the resulting Bookmark.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/bookmarks/{customId}")
    io.reactivex.Observable<Response<Bookmark>> bookmarkItemRx2(
            @Path(value = "customId") String customId, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Rates the supplied item.
     * @param itemId Item ID to apply rating (required)
     * @param rating User rating for the item expressed as an integer (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/ratings/{itemId}")
    Observable<Response<UserRating>> rateItem(
        @Path(value = "itemId") String itemId, @retrofit2.http.Query(value = "rating") Integer rating, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of rateItem. The rating travels in the query, not a body; a null rating drops
     * the parameter.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/ratings/{itemId}")
    io.reactivex.Observable<Response<UserRating>> rateItemRx2(
            @Path(value = "itemId") String itemId, @retrofit2.http.Query(value = "rating") Integer rating, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Deletes supplied items from user&#39;s &quot;watched&quot; list.
     * @param customIds A comma-separated list representing the CustomIDs of items to delete from the &quot;watched&quot; list. (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/watched")
    Observable<Response<Void>> deleteWatched(
        @retrofit2.http.Query(value = "custom_ids") CollectionFormats.CSVParams customIds, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * RxJava 2 form of deleteWatched. It takes custom IDs, whereas deleteFromContinueWatching
     * takes item IDs, so the two lists are not interchangeable.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.DELETE("account/profile/watched")
    io.reactivex.Observable<Response<Void>> deleteWatchedRx2(
            @retrofit2.http.Query(value = "custom_ids") CollectionFormats.CSVParams customIds, @retrofit2.http.Query(value = "lang") String lang
    );
    /**
     * Sets watched status for the supplied item.
     * @param itemId Custom Id of the item (required)
     * @param position Position when stopped playing (optional)
     * @param lang Language the response should be in (optional)
     * @param ff This parameter appends additional data to the JSON response (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/watched/{customId}")
    Observable<Response<Watched>> setItemWatchedStatus(
        @Path(value = "customId") String itemId, @retrofit2.http.Query(value = "position") Integer position, @retrofit2.http.Query(value = "lang") String lang, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff
    );
    /**
     * RxJava 2 form of setItemWatchedStatus. The Java parameter is named itemId but fills the
     * {customId} segment, so pass the custom ID. A null position is omitted from the query.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/watched/{customId}")
    io.reactivex.Observable<Response<Watched>> setItemWatchedStatusRx2(
            @Path(value = "customId") String itemId, @retrofit2.http.Query(value = "position") Integer position, @retrofit2.http.Query(value = "lang") String lang, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff
    );
    /**
     * Sets watched status for supplied items.
     * @param request Object representing custom IDs and positions to update on the user&#39;s &quot;watched&quot; list. (required)
     * @param lang Language the response should be in (optional)
     * @param ff This parameter appends additional data to the JSON response (optional)
     */
    
    @Headers({
        "type: profileAuth",
        "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/watched")
    Observable<Response<Void>> setWatched(
        @Body SetWatchedRequest request, @retrofit2.http.Query(value = "lang") String lang, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff
    );
    /**
     * RxJava 2 form of setWatched, the bulk variant. The request is serialized as the body by the
     * registered converter, while lang and ff still go in the query. The Void result carries no
     * body.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @retrofit2.http.PUT("account/profile/watched")
    io.reactivex.Observable<Response<Void>> setWatchedRx2(
            @Body SetWatchedRequest request, @retrofit2.http.Query(value = "lang") String lang, @retrofit2.http.Query(value = "ff") CollectionFormats.CSVParams ff
    );
}
