/*
 * Declares further endpoints: sports rails and live soccer status, a user library list,
 * subscription offers, order creation, payment details, gift-code redemption and order updates,
 * plus per-profile auto-play-next and show-scores settings. Calls on orders, user offers and the
 * library send the static header type: accountAuth, while the profile settings send type:
 * profileAuth. Moving a method between these groups therefore means changing its headers too. The
 * payment, redeem and update calls address an existing order through the ordRefID path
 * placeholder. Each endpoint exists in RxJava 1 and RxJava 2 forms.
 */
package axis.android.sdk.service.api;

import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.InlineResponse200;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.OTTRedeemGiftCodeOutcome;
import axis.android.sdk.service.model.OTTSubscriptions;
import axis.android.sdk.service.model.OTTSubscriptionsOrder;
import axis.android.sdk.service.model.PCCWConfigAutoPlayNext;
import axis.android.sdk.service.model.PCCWConfigShowScores;
import axis.android.sdk.service.model.PCCWSoccerStatus;

import java.math.BigDecimal;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Header annotations appear both before and after the HTTP method annotation here. Either order
 * gives the same request.
 */
public interface PccwApi {
    /**
     * Rails are listed under a caller-chosen resource name, and leagueId and seasonId are omitted
     * when null. days is a BigDecimal sent in its own string form, so new BigDecimal("7.00") sends
     * 7.00, not 7.
     */
    @GET("pccw/rails/{resourceName}/list")
    Observable<Response<ItemList>> getRailList(
            @Path("resourceName") String resourceName,
            @Query("leagueId") String leagueId,
            @Query("seasonId") String seasonId,
            @Query("days") BigDecimal days,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang,
            @Query("filterByEntitlements") Boolean filterByEntitlements
    );

    /**
     * Only the fixture id is sent, with no lang or device parameters. A null id makes Retrofit
     * throw, because path values cannot be null.
     */
    @GET("pccw/soccer/{fixtureId}/status")
    Observable<Response<PCCWSoccerStatus>> getLiveSoccerStatus(
            @Path("fixtureId") String id
    );

    /**
     * The body is typed Object, so any request shape is accepted and serialized by the client's
     * converter. Nothing here checks its fields.
     */
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("pccw/subscriptions/orders")
    Observable<Response<OTTSubscriptionsOrder>> createOrder(
            @Body Object order
    );

    /**
     * The library list sits under the account path and carries account headers, with no sub or
     * max_rating parameters. The trailing comma inside the header array is legal Java and adds no
     * header.
     */
    @GET("account/library/list")
    @Headers({
            "type: accountAuth",
            "scope: Catalog",
    })
    Observable<Response<ItemList>> getLibraryList(
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );

    /**
     * Anonymous offers: no auth headers are sent. Both query values are optional, so with both
     * null the request has no query string at all.
     */
    @GET("pccw/subscriptions/offers/anon")
    Observable<Response<OTTSubscriptions>> getOffers(
            @Query("content_type") String contentType,
            @Query("content_id") String contentId
    );

    /**
     * This uses the same query as getOffers but a different path, and it adds account headers.
     */
    @GET("pccw/subscriptions/offers")
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    Observable<Response<OTTSubscriptions>> getOffersForUser(
            @Query("content_type") String contentType,
            @Query("content_id") String contentId
    );

    /**
     * Profile settings are written with PUT and read back with GET on the same path. A successful
     * write has an empty Void body, so confirm it through isSuccessful.
     */
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @PUT("pccw/profile/config/auto-play-next")
    Observable<Response<Void>> setAutoPlayNext(
            @Body PCCWConfigAutoPlayNext config
    );

    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @PUT("pccw/profile/config/show-scores")
    Observable<Response<Void>> setShowScores(
            @Body PCCWConfigShowScores config
    );

    /**
     * The reads take no arguments, and no profile id appears in the URL or the query.
     */
    @GET("pccw/profile/config/auto-play-next")
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    Observable<Response<PCCWConfigAutoPlayNext>> getAutoPlayNext();

    @GET("pccw/profile/config/show-scores")
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    Observable<Response<PCCWConfigShowScores>> getShowScores();

    /**
     * orderRefId fills ordRefID in the path. The annotation name must stay identical to the
     * braces, or Retrofit fails on first use.
     */
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("pccw/subscriptions/orders/{ordRefID}/payment")
    Observable<Response<InlineResponse200>> getPaymentGatewayInfo(
            @Path("ordRefID") String orderRefId,
            @Body Object request
    );

    /**
     * Redemption posts an untyped body to the order path with a redeem suffix and yields a
     * gift-code outcome.
     */
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("pccw/subscriptions/orders/{ordRefID}/redeem")
    Observable<Response<OTTRedeemGiftCodeOutcome>> redeemGiftCode(
            @Path("ordRefID") String orderRefId,
            @Body Object request
    );

    /**
     * The update uses PUT on the bare order path and yields the same order type that createOrder
     * does.
     */
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @PUT("pccw/subscriptions/orders/{ordRefID}")
    Observable<Response<OTTSubscriptionsOrder>> updateOrder(
            @Path("ordRefID") String orderRefId,
            @Body Object request
    );
    
    /**
     * RxJava 2 copies follow with identical paths, headers and parameters, so keep them in step
     * with the versions above.
     */
    @GET("pccw/rails/{resourceName}/list")
    io.reactivex.Observable<Response<ItemList>> getRailListRx2(
            @Path("resourceName") String resourceName,
            @Query("leagueId") String leagueId,
            @Query("seasonId") String seasonId,
            @Query("days") BigDecimal days,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("max_rating") String maxRating,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("sub") String subscribedProducts,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang,
            @Query("filterByEntitlements") Boolean filterByEntitlements
    );
    
    @GET("pccw/soccer/{fixtureId}/status")
    io.reactivex.Observable<Response<PCCWSoccerStatus>> getLiveSoccerStatusRx2(
            @Path("fixtureId") String id
    );
    
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("pccw/subscriptions/orders")
    io.reactivex.Observable<Response<OTTSubscriptionsOrder>> createOrderRx2(
            @Body Object order
    );
    
    @GET("account/library/list")
    @Headers({
            "type: accountAuth",
            "scope: Catalog",
    })
    io.reactivex.Observable<Response<ItemList>> getLibraryListRx2(
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize,
            @Query("item_type") String itemType,
            @Query("device") String device,
            @Query("segments") CollectionFormats.CSVParams segments,
            @Query("ff") CollectionFormats.CSVParams featureFlags,
            @Query("lang") String lang
    );
    
    @GET("pccw/subscriptions/offers/anon")
    io.reactivex.Observable<Response<OTTSubscriptions>> getOffersRx2(
            @Query("content_type") String contentType,
            @Query("content_id") String contentId
    );
    
    @GET("pccw/subscriptions/offers")
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    io.reactivex.Observable<Response<OTTSubscriptions>> getOffersForUserRx2(
            @Query("content_type") String contentType,
            @Query("content_id") String contentId
    );
    
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @PUT("pccw/profile/config/auto-play-next")
    io.reactivex.Observable<Response<Void>> setAutoPlayNextRx2(
            @Body PCCWConfigAutoPlayNext config
    );
    
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    @PUT("pccw/profile/config/show-scores")
    io.reactivex.Observable<Response<Void>> setShowScoresRx2(
            @Body PCCWConfigShowScores config
    );
    
    @GET("pccw/profile/config/auto-play-next")
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    io.reactivex.Observable<Response<PCCWConfigAutoPlayNext>> getAutoPlayNextRx2();
    
    @GET("pccw/profile/config/show-scores")
    @Headers({
            "type: profileAuth",
            "scope: Catalog"
    })
    io.reactivex.Observable<Response<PCCWConfigShowScores>> getShowScoresRx2();
    
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("pccw/subscriptions/orders/{ordRefID}/payment")
    io.reactivex.Observable<Response<InlineResponse200>> getPaymentGatewayInfoRx2(
            @Path("ordRefID") String orderRefId,
            @Body Object request
    );
    
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("pccw/subscriptions/orders/{ordRefID}/redeem")
    io.reactivex.Observable<Response<OTTRedeemGiftCodeOutcome>> redeemGiftCodeRx2(
            @Path("ordRefID") String orderRefId,
            @Body Object request
    );
    
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @PUT("pccw/subscriptions/orders/{ordRefID}")
    io.reactivex.Observable<Response<OTTSubscriptionsOrder>> updateOrderRx2(
            @Path("ordRefID") String orderRefId,
            @Body Object request
    );
}
