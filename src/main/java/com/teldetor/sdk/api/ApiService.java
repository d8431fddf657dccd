/*
 * Forwards each partner API call to the Retrofit interface given to the constructor and returns
 * that interface's Observable unchanged. The class keeps no state beyond that one interface. It
 * adds no threading, retry, error mapping or caching, so those are left to whoever subscribes.
 * Session values such as the session token, channel partner ID, customer ID and profile ID come in
 * as arguments on every call rather than from shared state. A few wrappers hand their arguments to
 * the interface in a different order than they receive them, so the two signatures have to be kept
 * in step.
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

/**
 * The partner API under the names the SDK calls it by. Every call goes to the Retrofit interface
 * {@link HboApiService}, which holds the endpoints.
 */
public class ApiService {
    /**
     * The only collaborator: every method below delegates to it, so supplying a different instance
     * redirects every call.
     */
    private final HboApiService service;

    public ApiService(HboApiService service) {
        this.service = service;
    }

    /**
     * Sends the authentication request as the body; the returned LoginResp is not stored by this
     * class, so any session values in it must be saved by the subscriber.
     */
    public Observable<LoginResp> login(AuthenticateCustomerRequest request) {
        return service.authenticateCustomer(request);
    }

    /**
     * Subtitle and audio language maps come from separate calls but share one response shape, a
     * list of LanguageMapBean.
     */
    public Observable<ArrayList<LanguageMapBean>> getSubtitleLanguageMap() {
        return service.getSubtitleLanguageMap();
    }

    public Observable<ArrayList<LanguageMapBean>> getAudioLanguageMap() {
        return service.getAudioLanguageMap();
    }

    public Observable<NormalResponse> updateContinueWatch(ContinueWatchRequest request) {
        return service.postContinueWatch(request);
    }

    public Observable<ContinueWatchListResp> getContinueWatches(String sessionToken, String cpCustomerID, String multiProfileId,
                                                                String territory, String contentId, String lang) {
        return service.getContinueWatches(sessionToken, cpCustomerID, multiProfileId, territory, contentId, lang);
    }

    /**
     * Removes one continue-watch entry, addressed by its content id.
     */
    public Observable<Response<Void>> deleteWatchListItem(String id, String cpCustomerID, String sessionToken,
                                                          String multiProfileId) {
        // The interface call takes sessionToken before cpCustomerID, the reverse of this method's
        // parameters; callers follow this method's order, and the swap has to be kept if either
        // signature changes.
        return service.removeContinueWatch(id, sessionToken, cpCustomerID, multiProfileId);
    }

    /**
     * Request and response are both WatchListBean.
     */
    public Observable<WatchListBean> addWatchList(WatchListBean watchListRequest) {
        return service.postWatchList(watchListRequest);
    }

    /**
     * Returns the raw Retrofit Response with no body type, so the caller gets the HTTP status and
     * headers rather than a parsed NormalResponse.
     */
    public Observable<Response<Void>> updateWatchList(String id, WatchListBean request) {
        return service.patchWatchList(id, request);
    }

    /**
     * Keyed by channelPartnerID, whereas getContinueWatches takes cpCustomerID in the same
     * position; the two are separate values and must not be swapped.
     */
    public Observable<WatchListsResponse> getWatchLists(String sessionToken, String channelPartnerID, String multiProfileId,
                                                        String territory, String lang) {
        return service.getWatchLists(sessionToken, channelPartnerID, multiProfileId, territory, lang);
    }

    /**
     * Add, update and delete of a download record all send a DownloadMarkBean; update also passes
     * the record id on its own, while delete passes only the bean.
     */
    public Observable<NormalResponse> addHboDownload(DownloadMarkBean request) {
        return service.postUserDownload(request);
    }

    public Observable<NormalResponse> updateHboDownload(String id, DownloadMarkBean request) {
        return service.patchUserDownload(id, request);
    }

    public Observable<NormalResponse> deleteHboDownload(DownloadMarkBean request) {
        return service.deleteUserDownload(request);
    }

    /**
     * status and serialNo are forwarded as given; no filtering happens here.
     */
    public Observable<DownloadTaskResponse> getUserDownloads(String sessionToken, String channelPartnerID, String multiProfileId,
                                                             String status, String territory, String serialNo, String lang) {
        return service.getUserDownloads(sessionToken, channelPartnerID, multiProfileId, status, territory, serialNo, lang);
    }

    /**
     * Returns a DownloadUrlRsp, a different type from getPlaybackUrl's PlaybackUrlBean, although
     * both take contentId, operatorId, territory and the session values.
     */
    public Observable<DownloadUrlRsp> getDownloadUrl(String contentId, String sessionToken, String channelPartnerID,
                                                     String operatorId, String territory, String serialNo) {
        return service.getDownloadUrl(contentId, sessionToken, channelPartnerID, operatorId, territory, serialNo);
    }

    public Observable<ProfileResp> getProfile(String sessionToken, String multiProfileId, String channelPartnerID) {
        return service.getProfile(sessionToken, multiProfileId, channelPartnerID);
    }

    public Observable<AccountInfoBean> getAccountInfo(String sessionToken, String cpCustomerID, String multiProfileId,
                                                      String lang) {
        return service.getAccountInfo(sessionToken, cpCustomerID, multiProfileId, lang);
    }

    /**
     * Lists the account's devices; deleteExceededDevice removes one, chosen by the serialNo in its
     * request.
     */
    public Observable<DeviceListResp> getDeviceList(String sessionToken, String cpCustomerID, String multiProfileId,
                                                    String channelPartnerID) {
        return service.getDevices(sessionToken, cpCustomerID, multiProfileId, channelPartnerID);
    }

    public Observable<NormalResponse> deleteExceededDevice(DeleteExceededDeviceRequest request) {
        return service.deleteExceededDevice(request);
    }

    /**
     * PIN, parentalControl and level changes all go through the one UpdateParentalControlRequest
     * body.
     */
    public Observable<UpdateParentalControlResp> updateParentalControl(UpdateParentalControlRequest request) {
        return service.patchParentalControl(request);
    }

    public Observable<ParentalControlResp> getParentalControl(String sessionToken, String channelPartnerID,
                                                              String multiProfileId, String territory) {
        return service.getParentalControl(sessionToken, channelPartnerID, multiProfileId, territory);
    }

    public Observable<ClassificationResp> getClassification(String territory) {
        return service.getClassification(territory);
    }

    /**
     * The target URL is supplied on each call rather than fixed by the interface, and the response
     * body comes back as a plain String.
     */
    public Observable<String> postPlayerReport(String url, PlayerReport body) {
        return service.postPlayerReport(url, body);
    }

    public Observable<LiveResp> getLive(String territory, String lang) {
        return service.getLive(territory, lang);
    }

    /**
     * channelId moves to second place in the interface call, while this method takes it last.
     */
    public Observable<LiveResp.ResultsBean> getLiveChannel(String territory, String sessionToken, String channelPartnerID,
                                                           String lang, String channelId) {
        return service.getLivePlaybackUrl(territory, channelId, sessionToken, channelPartnerID, lang);
    }

    /**
     * Search needs no session values, only the key, territory and language.
     */
    public Observable<SearchResultBean> search(String searchKey, String territory, String lang) {
        return service.getAllSearch(searchKey, territory, lang);
    }

    public Observable<PlaybackUrlBean> getPlaybackUrl(String contentId, String territory, String operatorId,
                                                      String sessionToken, String channelPartnerID) {
        return service.getPlaybackUrl(contentId, territory, operatorId, sessionToken, channelPartnerID);
    }

    /**
     * The ContentBean returned here is what buildDownloadBean later turns into a local download
     * task.
     */
    public Observable<ContentBean> getContentDetail(String contentType, String contentId, String territory,
                                                    String sessionToken, String cpCustomerID, String multiProfileId,
                                                    String lang) {
        return service.getContent(contentType, contentId, territory, sessionToken, cpCustomerID, multiProfileId, lang);
    }

    /**
     * customHeader is forwarded between territory and sessionToken exactly as received.
     */
    public Observable<SeriesDetailResp> getSeriesDetail(String contentId, String territory, String customHeader,
                                                        String sessionToken, String cpCustomerID, String multiProfileId,
                                                        String lang) {
        return service.getTvSeries(contentId, territory, customHeader, sessionToken, cpCustomerID, multiProfileId, lang);
    }

    /**
     * Takes no arguments; GeogBean adds only a country to the common response code and message.
     */
    public Observable<GeogBean> getGeogInfo() {
        return service.getGeog();
    }
}
