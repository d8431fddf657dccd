/*
 * Declares the read-only catalogue endpoints as Retrofit GET methods: single items and their next
 * playback item, child and related lists, lists fetched one or many at a time, plans, an item's
 * video files, channel schedules and search. Most methods share a tail of device, sub, segments,
 * ff and lang query parameters. Retrofit drops any of these that are null, so passing null sends
 * no value at all for that name. Path arguments are URL-encoded into one segment, so an id
 * containing a slash is sent as %2F and does not add a path level. Each endpoint is declared once
 * for RxJava 1 and once, with the Rx2 suffix, for RxJava 2.
 */
package axis.android.sdk.service.api;

import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemScheduleList;
import axis.android.sdk.service.model.MediaFile;
import axis.android.sdk.service.model.NextPlaybackItem;
import axis.android.sdk.service.model.Plan;
import axis.android.sdk.service.model.SearchResults;

import java.util.List;

import org.joda.time.LocalDate;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The interface holds no state, and each method maps one call to one GET. Results come in the
 * Response wrapper, so HTTP error statuses arrive as items and must be checked with isSuccessful.
 */
public interface ContentApi {

    /**
     * This lookup takes no sub parameter, unlike getItem, so subscribed products are not sent with
     * it. The placeholder here is itemId, while the other item calls use id. The name in the
     * annotation must match the braces exactly, or Retrofit rejects the method.
     */
    @GET("items/{itemId}/next")
    Observable<Response<NextPlaybackItem>> getAnonNextPlaybackItem(
            @Path("itemId") String itemId,
            @Query("max_rating") String maxRating,
            @Query("expand") String expand,
            @Query("device") String device,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * The year argument is sent as select_season and useCustomId as use_custom_id. A null Boolean
     * is omitted but false is sent as the text false, so null and false give different requests.
     * For example, getItem("42", null, null, null, false, ...) with every later argument null
     * requests items/42?use_custom_id=false.
     */
    @GET("items/{id}")
    Observable<Response<ItemDetail>> getItem(
            @Path("id") String itemId,
            @Query("max_rating") String maxRating,
            @Query("expand") String expand,
            @Query("select_season") String year,
            @Query("use_custom_id") Boolean useCustomId,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * Paged children of an item. page and page_size are boxed Integers, so either can be omitted.
     * Query parameters follow declaration order: getItemChildrenList("7", 2, 24, ...) with the
     * rest null requests items/7/children?page=2&page_size=24.
     */
    @GET("items/{id}/children")
    Observable<Response<ItemList>> getItemChildrenList(
            @Path("id") String itemId,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("order") String order,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * Paging works as in the children call, but there is no order parameter here.
     */
    @GET("items/{id}/related")
    Observable<Response<ItemList>> getItemRelatedList(
            @Path("id") String itemId,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * param and item_type are passed through as plain strings. filterByEntitlements stays in camel
     * case in the URL because the annotation string is what gets sent, not the Java parameter
     * name.
     */
    @GET("lists/{id}")
    Observable<Response<ItemList>> getList(
            @Path("id") String id,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("order") String order,
            @Query("order_by") String orderBy,
            @Query("param") String param,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang,
            @Query("filterByEntitlements") Boolean filterByEntitlements
    );

    /**
     * This is the batch form of getList. ids is sent as one ids value produced by the string
     * conversion of CSVParams, and the result is a list of ItemList. There is only page_size and
     * no page parameter.
     */
    @GET("lists")
    Observable<Response<List<ItemList>>> getLists(
            @Query("ids") CollectionFormats.CSVParams ids,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("order") String order,
            @Query("order_by") String orderBy,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang,
            @Query("filterByEntitlements") Boolean filterByEntitlements
    );

    /**
     * A plan lookup sends only the shared device, sub, segments, ff and lang parameters, with no
     * rating or paging.
     */
    @GET("plans/{id}")
    Observable<Response<Plan>> getPlan(
            @Path("id") String id,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * delivery is a List, which Retrofit expands into one delivery parameter per element. Two
     * values a and b give delivery=a&delivery=b. An empty list adds nothing, and null elements are
     * skipped.
     */
    @GET("items/{id}/videos")
    Observable<Response<List<MediaFile>>> getPublicItemMediaFiles(
            @Path("id") String itemId,
            @Query("delivery") List<String> delivery,
            @Query("resolution") String resolution,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * date is a Joda LocalDate turned into text by Retrofit's string conversion, which with the
     * default toString gives the ISO year-month-day form. duration, hour and intersect are boxed
     * and sent only when non-null.
     */
    @GET("schedules")
    Observable<Response<List<ItemScheduleList>>> getSchedules(
            @Query("channels") CollectionFormats.CSVParams channels,
            @Query("duration") Integer duration,
            @Query("date") LocalDate date,
            @Query("hour") Integer hour,
            @Query("intersect") Boolean intersect,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * include is a CSVParams sent as a single value, and group and max_results are optional. A
     * null term is dropped like any other query parameter rather than sent empty.
     */
    @GET("search")
    Observable<Response<SearchResults>> search(
            @Query("term") String term,
            @Query("include") CollectionFormats.CSVParams include,
            @Query("group") Boolean group,
            @Query("max_results") Integer maxResults,
            @Query("max_rating") String maxRating,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    /**
     * RxJava 2 copies of the methods above start here, with identical paths and parameters. Change
     * both copies together, or the two forms will send different requests.
     */
    @GET("items/{itemId}/next")
    io.reactivex.Observable<Response<NextPlaybackItem>> getAnonNextPlaybackItemRx2(
            @Path("itemId") String itemId,
            @Query("max_rating") String maxRating,
            @Query("expand") String expand,
            @Query("device") String device,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    @GET("items/{id}")
    io.reactivex.Observable<Response<ItemDetail>> getItemRx2(
            @Path("id") String itemId,
            @Query("max_rating") String maxRating,
            @Query("expand") String expand,
            @Query("select_season") String year,
            @Query("use_custom_id") Boolean useCustomId,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    @GET("items/{id}/children")
    io.reactivex.Observable<Response<ItemList>> getItemChildrenListRx2(
            @Path("id") String itemId,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("order") String order,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    @GET("items/{id}/related")
    io.reactivex.Observable<Response<ItemList>> getItemRelatedListRx2(
            @Path("id") String itemId,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    @GET("lists/{id}")
    io.reactivex.Observable<Response<ItemList>> getListRx2(
            @Path("id") String id,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("order") String order,
            @Query("order_by") String orderBy,
            @Query("param") String param,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang,
            @Query("filterByEntitlements") Boolean filterByEntitlements
    );
    
    @GET("lists")
    io.reactivex.Observable<Response<List<ItemList>>> getListsRx2(
            @Query("ids") CollectionFormats.CSVParams ids,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("order") String order,
            @Query("order_by") String orderBy,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang,
            @Query("filterByEntitlements") Boolean filterByEntitlements
    );
    
    @GET("plans/{id}")
    io.reactivex.Observable<Response<Plan>> getPlanRx2(
            @Path("id") String id,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    /**
     * As in the RxJava 1 version, delivery expands to one query parameter per list element.
     */
    @GET("items/{id}/videos")
    io.reactivex.Observable<Response<List<MediaFile>>> getPublicItemMediaFilesRx2(
            @Path("id") String itemId,
            @Query("delivery") List<String> delivery,
            @Query("resolution") String resolution,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    @GET("schedules")
    io.reactivex.Observable<Response<List<ItemScheduleList>>> getSchedulesRx2(
            @Query("channels") CollectionFormats.CSVParams channels,
            @Query("duration") Integer duration,
            @Query("date") LocalDate date,
            @Query("hour") Integer hour,
            @Query("intersect") Boolean intersect,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    @GET("search")
    io.reactivex.Observable<Response<SearchResults>> searchRx2(
            @Query("term") String term,
            @Query("include") CollectionFormats.CSVParams include,
            @Query("group") Boolean group,
            @Query("max_results") Integer maxResults,
            @Query("max_rating") String maxRating,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
}
