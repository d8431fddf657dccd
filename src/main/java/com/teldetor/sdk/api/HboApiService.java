/*
 * Declares the Retrofit endpoints the SDK calls. Each method returns an RxJava Observable that
 * performs the HTTP request when subscribed. Paths are relative to the base URL of the Retrofit
 * instance that creates this interface, except postPlayerReport, whose @Url argument supplies the
 * full address. Query parameters passed as null are left out of the URL by Retrofit. Methods typed
 * on a body class emit the parsed body and fail on a non-2xx status; those typed on Response<Void>
 * emit for any status and carry no body. DELETE calls that need a body use @HTTP with hasBody,
 * because Retrofit's @DELETE does not accept one.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.GeogBean;
import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.request.AuthenticateCustomerRequest;
import com.teldetor.sdk.bean.request.ContinueWatchRequest;
import com.teldetor.sdk.bean.request.DeleteExceededDeviceRequest;
import com.teldetor.sdk.bean.request.DownloadMarkBean;
import com.teldetor.sdk.bean.request.UpdateParentalControlRequest;
import com.teldetor.sdk.bean.response.AccountInfoBean;
import com.teldetor.sdk.bean.response.ClassificationResp;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.ContinueWatchListResp;
import com.teldetor.sdk.bean.response.DeviceListResp;
import com.teldetor.sdk.bean.response.DownloadTaskResponse;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.bean.response.LiveResp;
import com.teldetor.sdk.bean.response.LoginResp;
import com.teldetor.sdk.bean.response.ParentalControlResp;
import com.teldetor.sdk.bean.response.PlaybackUrlBean;
import com.teldetor.sdk.bean.response.ProfileResp;
import com.teldetor.sdk.bean.response.SearchResultBean;
import com.teldetor.sdk.bean.response.SeriesDetailResp;
import com.teldetor.sdk.bean.response.UpdateParentalControlResp;
import com.teldetor.sdk.bean.response.WatchListBean;
import com.teldetor.sdk.bean.response.WatchListsResponse;
import com.onwardsmg.onwardssdk.bean.report.PlayerReport;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * A Retrofit-generated proxy turns these methods into HTTP calls. An RxJava 2 call adapter must be
 * registered with that Retrofit instance for the Observable return types to be accepted.
 */
public interface HboApiService {
    /**
     * 授权Token
     *
     * @param request 参数
     */
    @POST("v1/hbouser/authenticateCustomerForOperator")
    Observable<LoginResp> authenticateCustomer(@Body AuthenticateCustomerRequest request);

    /**
     * 获取语言包
     *
     * @return
     */
    @GET("v1/language/subtitleLanguageMap")
    Observable<ArrayList<LanguageMapBean>> getSubtitleLanguageMap();

    /**
     * 添加 continue watch
     *
     * @param request 参数
     */
    @POST("v1/continuewatch")
    Observable<NormalResponse> postContinueWatch(@Body ContinueWatchRequest request);

    /**
     * 添加 watch list
     *
     * @param watchListRequest 参数
     * @return
     */
    @POST("v1/hbouser/watchlist")
    Observable<WatchListBean> postWatchList(@Body WatchListBean watchListRequest);

    /**
     * 添加下载统计
     * @param request
     * @return
     */
    @POST("v1/hbouser/userdownload")
    Observable<NormalResponse> postUserDownload(@Body DownloadMarkBean request);



    /**
     * 从下载列表中删除
     * @param request
     * @return
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v1/hbouser/userdownload")
    Observable<NormalResponse> deleteUserDownload(@Body DownloadMarkBean request);

    /**
     * 更新下载统计的下载状态
     * @param id
     * @param request
     * @return
     */
    @PATCH("v1/hbouser/userdownload/{id}")
    Observable<NormalResponse> patchUserDownload(@Path("id") String id, @Body DownloadMarkBean request);

    /**
     * @param sessionToken
     * @param multiProfileId
     * @param cpCustomerID
     * @return
     */
    @GET("v1/hbouser/profile")
    Observable<ProfileResp> getProfile(@Query("sessionToken") String sessionToken, @Query("multiProfileId") String multiProfileId, @Query("channelPartnerID") String cpCustomerID);


    /**
     * Lists the devices on the account. All four ids go as query parameters, so a null one is
     * simply omitted rather than rejected.
     */
    @GET("v1/hbouser/device")
    Observable<DeviceListResp> getDevices(@Query("sessionToken") String sessionToken, @Query("cpCustomerID") String cpCustomerID, @Query("multiProfileId") String multiProfileId, @Query("channelPartnerID") String mChannelPartnerID);

    /**
     * The device to remove is identified by the fields of the request body, not by a path or query
     * value.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v1/hbouser/device")
    Observable<NormalResponse> deleteExceededDevice(@Body DeleteExceededDeviceRequest request);

    /**
     * 更新PC(Parental Control)
     *
     * @param p
     * @return
     */
    @PATCH("v1/hbouser/parentalcontrol")
    Observable<UpdateParentalControlResp> patchParentalControl(@Body UpdateParentalControlRequest p);

    /**
     * 上报播放器数据
     */
    @POST
    Observable<String> postPlayerReport(@Url String url, @Body PlayerReport body);

    /**
     * The second argument is sent as the lang query parameter.
     */
    @GET("v1/live")
    Observable<LiveResp> getLive(@Query("territory") String territory, @Query("lang") String cpCustomerID);

    /**
     * hidePromo=true is fixed in the path, and Retrofit appends the other parameters after it. The
     * search key is sent as contentId.
     */
    @GET("v1/allsearch?hidePromo=true")
    Observable<SearchResultBean> getAllSearch(@Query("contentId") String searchKey, @Query("territory") String territory, @Query("lang") String lang);

    /**
     * operatorId is a query value separate from channelPartnerID; passing null for it drops it
     * from the URL.
     */
    @GET("v1/asset/playbackurl")
    Observable<PlaybackUrlBean> getPlaybackUrl(@Query("contentId") String contentId, @Query("territory") String territory, @Query("operatorId") String operatorId, @Query("sessionToken") String sessionToken, @Query("channelPartnerID") String channelPartnerID);

    /**
     * The second argument is sent as channelPartnerID. contentId and lang follow territory and are
     * omitted from the URL when null.
     */
    @GET("v1/continuewatch")
    Observable<ContinueWatchListResp> getContinueWatches(@Query("sessionToken") String sessionToken, @Query("channelPartnerID") String cpCustomerID, @Query("multiProfileId") String multiProfileId, @Query("territory") String territory, @Query("contentId") String contentId, @Query("lang") String lang);

    /**
     * The path segment after v1 is chosen by contentType, so one method serves every content kind.
     * Retrofit URL-encodes the value, so a slash inside it cannot add extra path segments.
     */
    @GET("v1/{contentType}")
    Observable<ContentBean> getContent(@Path("contentType") String contentType, @Query("contentId") String contentId, @Query("territory") String territory, @Query("sessionToken") String sessionToken, @Query("channelPartnerID") String cpCustomerID, @Query("multiProfileId") String multiProfileId, @Query("lang") String lang);

    @GET("v1/geog")
    Observable<GeogBean> getGeog();

    /**
     * 获取剧集详情
     *
     * @param contentId
     * @param territory
     * @param sessionToken
     * @param multiProfileId
     * @param cpCustomerID
     * @return
     */
    @GET("v1/tvseries")
    Observable<SeriesDetailResp> getTvSeries(@Query("contentId") String contentId, @Query("territory") String territory, @Query("header") String customHeader, @Query("sessionToken") String sessionToken, @Query("channelPartnerID") String cpCustomerID, @Query("multiProfileId") String multiProfileId, @Query("lang") String lang);

    /**
     * Although it removes an entry, this is a POST with the id in the path and no body. The
     * Response<Void> result exposes only the status and headers.
     */
    @POST("v1/continuewatch/removeOne/{id}")
    Observable<Response<Void>> removeContinueWatch(@Path("id") String id, @Query("sessionToken") String sessionToken, @Query("channelPartnerID") String cpCustomerID, @Query("multiProfileId") String multiProfileId);

    /**
     * 获取当前直播
     *
     * @param territory
     * @param channelId
     * @param sessionToken
     * @param cpCustomerID
     * @return
     */
    @GET("v1/asset/liveplaybackurl")
    Observable<LiveResp.ResultsBean> getLivePlaybackUrl(@Query("territory") String territory, @Query("channelId") String channelId, @Query("sessionToken") String sessionToken, @Query("channelPartnerID") String cpCustomerID, @Query("lang") String lang);

    /**
     * Get audio language map list
     *
     * @return
     */
    @GET("v1/language/audioLanguageMap")
    Observable<ArrayList<LanguageMapBean>> getAudioLanguageMap();

    /**
     * Get account info
     *
     * @param sessionToken
     * @param cpCustomerID
     * @return
     */
    @GET("v1/hbouser/profile/accountInfo")
    Observable<AccountInfoBean> getAccountInfo(@Query("sessionToken") String sessionToken, @Query("channelPartnerID") String cpCustomerID, @Query("multiProfileId") String multiProfileId, @Query("lang") String lang);


    /**
     * Get WatchLists
     *
     * @param sessionToken
     * @param channelPartnerID
     * @param multiProfileId
     * @return
     */
    @GET("v1/hbouser/watchlist")
    Observable<WatchListsResponse> getWatchLists(@Query("sessionToken") String sessionToken, @Query("channelPartnerID") String channelPartnerID, @Query("multiProfileId") String multiProfileId, @Query("territory") String territory, @Query("lang") String lang);

    /**
     * Update a WatchList item
     */
    @PATCH("v1/hbouser/watchlist/{id}")
    Observable<Response<Void>> patchWatchList(@Path("id") String id, @Body WatchListBean request);

    /**
     * Takes seven query values; any of them may be null and is then left out of the URL.
     */
    @GET("v1/hbouser/userdownload")
    Observable<DownloadTaskResponse> getUserDownloads(@Query("sessionToken") String sessionToken, @Query("channelPartnerID") String channelPartnerID, @Query("multiProfileId") String multiProfileId, @Query("status") String status, @Query("territory") String territory, @Query("serialNo") String serialNo, @Query("lang") String lang);


    /**
     * Get Download url
     *
     * @param contentId
     * @param sessionToken
     * @param channelPartnerID
     * @param multiProfileId
     * @param territory
     * @param serialNo
     * @return
     */
    @GET("v1/asset/downloadurl")
    Observable<DownloadUrlRsp> getDownloadUrl(@Query("contentId") String contentId, @Query("sessionToken") String sessionToken, @Query("channelPartnerID") String channelPartnerID, @Query("operatorId") String multiProfileId, @Query("territory") String territory, @Query("serialNo") String serialNo);


    /**
     * get classification level
     *
     * @param territory
     * @return
     */
    @GET("v1/classification")
    Observable<ClassificationResp> getClassification(@Query("territory") String territory);

    /**
     * Needs the territory as well as the session, partner and profile values.
     * ParentalControlObserver caches the response this call returns.
     */
    @GET("v1/hbouser/parentalcontrol")
    Observable<ParentalControlResp> getParentalControl(@Query("sessionToken") String sessionToken, @Query("channelPartnerID") String channelPartnerID, @Query("multiProfileId") String multiProfileId, @Query("territory") String territory);
}
