/*
 * Wraps the SDK's remote service calls as RxJava Observables and adds the setup each one needs
 * before its request goes out. Many lookups first take the current geography from GeogModel and
 * then flatMap into a static helper that builds the request with it. Audio and subtitle language
 * maps are fetched on the io scheduler, with a cache write and a cache fallback. getProfile saves
 * the user through HboSpUtils under "user_bean", which startDownload later reads back.
 * reportContinueWatch chains a player report, a continue-watch submit, a one-second delay and
 * DownloadPlayNowFunction.
 */
package com.teldetor.sdk.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.request.AuthenticateCustomerRequest;
import com.teldetor.sdk.bean.request.ContinueWatchRequest;
import com.teldetor.sdk.bean.request.DeleteExceededDeviceRequest;
import com.teldetor.sdk.bean.request.UpdateParentalControlRequest;
import com.teldetor.sdk.bean.response.AccountInfoBean;
import com.teldetor.sdk.bean.response.ClassificationResp;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.bean.response.DeviceListResp;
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
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.api2.ApiServiceProvider;
import com.teldetor.sdk.utils.ContentTypeUtils;
import com.teldetor.sdk.utils.DeviceUtils;
import com.teldetor.sdk.utils.GeogModel;
import com.teldetor.sdk.utils.HboSpUtils;
import com.onwardsmg.onwardssdk.bean.base.PlayerBean;
import com.onwardsmg.onwardssdk.bean.base.UserBean;
import com.onwardsmg.onwardssdk.bean.report.PlayerReport;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Has no fields, so every call builds a fresh request; the function objects it chains receive this
 * instance as their first argument.
 */
public class HboApi {
    /**
     * Removal here is a status update rather than a delete. The body marks the entry "inactive"
     * for the given session and profile, and the item id is passed separately to updateWatchList.
     */
    public Observable<Response<Void>> removeFromWatchList(String sessionToken, String channelPartnerID,
                                                          String multiProfileId, String id) {
        WatchListBean watchListBean = new WatchListBean();
        watchListBean.setSessionToken(sessionToken);
        watchListBean.setChannelPartnerID(channelPartnerID);
        watchListBean.setMultiProfileId(multiProfileId);
        watchListBean.setStatus("inactive");
        return ApiServiceProvider.getApiService().updateWatchList(id, watchListBean);
    }

    public Observable<Map<Integer, List<LanguageMapBean>>> getLanguageMaps() {
        // zip emits a single map once both lists arrive. Each source runs on the io scheduler and
        // replaces its errors with a cached fallback, so one failed fetch does not fail the pair
        // unless that fallback itself throws.
        return Observable.zip(fetchLanguageMaps(), fetchLanguageMapsAlt(), (languageMapRsp, subtitleMapRsp) -> {
            Map<Integer, List<LanguageMapBean>> map = new HashMap<>();
            // 1: audio language map, 2: subtitle language map
            map.put(1, languageMapRsp);
            map.put(2, subtitleMapRsp);
            return map;
        });
    }

    public Observable<ProfileResp> getProfile(String sessionToken, String channelPartnerID,
                                              String operatorID) {
        // doOnNext saves the user before the profile reaches the subscriber, and an exception
        // while saving turns the emission into an error.
        return ApiServiceProvider.getApiService().getProfile(sessionToken,
                channelPartnerID, operatorID)
                .doOnNext(profileResp -> saveUserInfo(sessionToken, operatorID, profileResp));
    }

    public Observable<AccountInfoBean> getAccountInfo(String sessionToken, String channelPartnerID,
                                                      String operatorID, String lang) {
        return ApiServiceProvider.getApiService().getAccountInfo(sessionToken, channelPartnerID, operatorID, lang);
    }

    public Observable<SearchResultBean> search(String keyword, String lang) {
        // Each geography-based call has this shape: GeogModel emits the geography, then flatMap
        // subscribes to the request built with it. A failed geography lookup therefore fails the
        // call before any request is sent.
        return GeogModel.getInstance().getGeog().flatMap(geog -> searchRequest(keyword, lang, geog));
    }

    public Observable<WatchListsResponse> getWatchLists(String sessionToken, String channelPartnerID,
                                                        String multiProfileId, String lang) {
        return GeogModel.getInstance().getGeog().flatMap(geog -> watchListsRequest(sessionToken, channelPartnerID, multiProfileId, lang, geog));
    }

    /**
     * Unlike the other calls, login takes no session token. It sends the operator JWT with a
     * device description whose name and model come from Build and whose serial number comes from
     * DeviceUtils.
     */
    public Observable<LoginResp> login(String channelPartnerId, String operatorJWT) {
        AuthenticateCustomerRequest authenticateCustomerRequest = new AuthenticateCustomerRequest();
        authenticateCustomerRequest.setChannelPartnerID(channelPartnerId);
        authenticateCustomerRequest.setOperatorJWT(operatorJWT);
        AuthenticateCustomerRequest.DeviceDetailsBean deviceDetailsBean = new AuthenticateCustomerRequest.DeviceDetailsBean();
        deviceDetailsBean.setDeviceName(Build.DEVICE);
        deviceDetailsBean.setDeviceType("Android");
        deviceDetailsBean.setModelNo(Build.MODEL);
        deviceDetailsBean.setSerialNo(DeviceUtils.getUniqueId());
        authenticateCustomerRequest.setDeviceDetails(deviceDetailsBean);
        return ApiServiceProvider.getApiService().login(authenticateCustomerRequest);
    }

    public Observable<NormalResponse> updateContinueWatch(ContinueWatchRequest request) {
        return ApiServiceProvider.getApiService().updateContinueWatch(request);
    }

    public Observable<List<ContinueWatchItem>> getContinueWatchList(String sessionToken, String channelPartnerId,
                                                                    String mptId, String seiesId, String lang) {
        // The request is built by ContinueWatchFetchFunction rather than a lambda; it receives
        // this instance, the caller's ids and the resolved geography.
        return GeogModel.getInstance().getGeog().flatMap(new ContinueWatchFetchFunction(this, sessionToken,
                channelPartnerId, mptId, seiesId, lang));
    }

    public Observable<LiveResp> getLive(String lang) {
        // Only geography and language are sent; no session or partner id is involved.
        return GeogModel.getInstance().getGeog().flatMap(geog -> fetchWithTokens(lang, geog));
    }

    public Observable<ParentalControlResp> getParentalControl(String sessionToken,
                                                              String channelPartnerID, String operatorID) {
        return GeogModel.getInstance().getGeog().flatMap(geog -> parentalControlRequest(sessionToken,
                channelPartnerID,
                operatorID,
                geog));
    }

    public Observable<PlaybackUrlBean> getPlaybackUrl(String sessionToken, String channelPartnerId,
                                                      String contentId, String channelGeogId) {
        // Two geography values travel together, the one GeogModel resolves and the caller's
        // channelGeogId, and they are passed as separate arguments.
        return GeogModel.getInstance().getGeog().flatMap(geog -> playbackUrlRequest(sessionToken,
                channelPartnerId,
                contentId,
                channelGeogId,
                geog));
    }

    public Observable<LiveResp.ResultsBean> getLiveChannel(String sessionToken,
                                                           String channelPartnerId,
                                                           String lang,
                                                           String contentId) {
        return GeogModel.getInstance().getGeog().flatMap(geog -> liveChannelRequest(sessionToken,
                channelPartnerId,
                lang,
                contentId,
                geog));
    }

    public Observable<ContentBean> getContentDetail(String sessionToken, String channelPartnerId,
                                                    String channelGeogId, String contentId, String lang) {
        return GeogModel.getInstance().getGeog().flatMap(geog -> contentDetailRequest(sessionToken,
                channelPartnerId,
                channelGeogId,
                contentId,
                lang,
                geog));
    }

    public Observable<SeriesDetailResp> getSeriesDetail(String seriesId, String seasonNumber,
                                                        String sessionToken, String channelPartnerId,
                                                        String multiProfileId, String lang) {
        return GeogModel.getInstance().getGeog().flatMap(geog -> seriesDetailRequest(seriesId,
                seasonNumber,
                sessionToken,
                channelPartnerId,
                multiProfileId,
                lang,
                geog));
    }

    public Observable<ClassificationResp> getClassification() {
        return GeogModel.getInstance().getGeog().flatMap(geog -> classificationRequest(geog));
    }

    /**
     * A direct delete, unlike removeFromWatchList, which marks the entry inactive; no geography is
     * looked up.
     */
    public Observable<Response<Void>> deleteWatchListItem(String sessionToken,
                                                          String channelPartnerId,
                                                          String multiProfileId,
                                                          String contentId) {
        return ApiServiceProvider.getApiService().deleteWatchListItem(sessionToken,
                channelPartnerId,
                multiProfileId,
                contentId);
    }

    public Observable<DeviceListResp> getDeviceList(String sessionToken, String channelPartnerId,
                                                    String serialNo, String browser) {
        return ApiServiceProvider.getApiService().getDeviceList(sessionToken,
                channelPartnerId,
                serialNo,
                browser);
    }

    public Observable<UpdateParentalControlResp> updateParentalControl(UpdateParentalControlRequest request) {
        return ApiServiceProvider.getApiService().updateParentalControl(request);
    }

    public Observable<NormalResponse> deleteExceededDevice(DeleteExceededDeviceRequest request) {
        return ApiServiceProvider.getApiService().deleteExceededDevice(request);
    }


    public Observable<WatchListBean> saveWatchList(WatchListBean bean) {
        return ApiServiceProvider.getApiService().addWatchList(bean);
    }

    public Observable<DownloadUrlRsp> getDownloadUrl(ContentBean contentBean,
                                                     String sessionToken,
                                                     String channelPartnerId,
                                                     String channelGeogID) {
        // The language maps are fetched first, and their list is handed to
        // DownloadUrlGeogFunction, which builds the URL request. Because fetchLanguageMaps
        // substitutes a cached value on error, a map failure does not by itself stop this lookup.
        return fetchLanguageMaps().flatMap(new DownloadUrlGeogFunction(this, contentBean, sessionToken, channelPartnerId, channelGeogID));
    }


    private Observable<ArrayList<LanguageMapBean>> fetchLanguageMaps() {
        // Order matters here. AudioCodePrefixer runs before AudioMapperCacheWriter, so the writer
        // sees prefixed codes. onErrorReturn sits after both maps, so a failure in the fetch or in
        // either map step is replaced by AudioMapperCacheFallback's result.
        return ApiServiceProvider.getApiService().getAudioLanguageMap()
                .map(new AudioCodePrefixer(this))
                .map(new AudioMapperCacheWriter(this))
                .onErrorReturn(new AudioMapperCacheFallback(this))
                .subscribeOn(Schedulers.io());
    }

    private Observable<ArrayList<LanguageMapBean>> fetchLanguageMapsAlt() {
        // Same shape as the audio path but with no prefixing step, so SubtitleMapperCacheWriter
        // receives the list as the service returned it.
        return ApiServiceProvider.getApiService().getSubtitleLanguageMap()
                .map(new SubtitleMapperCacheWriter(this))
                .onErrorReturn(new SubtitleMapperCacheFallback(this))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Stores the user under "user_bean", the same key startDownload reads, so the two must change
     * together.
     */
    private static void saveUserInfo(String sessionToken,
                                     String operatorID,
                                     ProfileResp profileResp) throws Exception {
        UserInfo userInfo = new UserInfo();
        userInfo.setSessionToken(sessionToken);
        // operatorID fills both the channel partner id and the operator id; the caller's channel
        // partner id is not stored.
        userInfo.setChannelPartnerID(operatorID);
        // The territory is read from the static GeogModel.mTerritory at save time.
        userInfo.setTerritory(GeogModel.mTerritory);
        // getContactMessage() is dereferenced without a check, so a profile with no contact data
        // throws here and getProfile emits an error instead of the profile.
        userInfo.setUserID(profileResp.getContactMessage().getEmail());
        userInfo.setOperatorID(operatorID);
        userInfo.setSpAccountID(profileResp.getSpAccountID());
        HboSpUtils.putObject("user_bean", userInfo);
    }

    /**
     * Geography goes before language in the service call, the reverse of the order in the public
     * method's lambda.
     */
    private static ObservableSource watchListsRequest(String sessionToken,
                                                      String channelPartnerID,
                                                      String multiProfileId,
                                                      String lang,
                                                      String geog) throws Exception {
        return ApiServiceProvider.getApiService().getWatchLists(sessionToken,
                channelPartnerID,
                multiProfileId,
                geog,
                lang);
    }

    private static ObservableSource parentalControlRequest(String sessionToken,
                                                           String channelPartnerID,
                                                           String operatorID,
                                                           String geog) throws Exception {
        return ApiServiceProvider.getApiService().getParentalControl(sessionToken, channelPartnerID, operatorID, geog);
    }

    private static ObservableSource fetchWithTokens(String lang, String geog) throws Exception {
        return ApiServiceProvider.getApiService().getLive(geog, lang);
    }

    private static ObservableSource playbackUrlRequest(String sessionToken,
                                                       String channelPartnerId,
                                                       String contentId,
                                                       String channelGeogId,
                                                       String geog) throws Exception {
        // The service expects geography second, between the session token and the partner id.
        return ApiServiceProvider.getApiService().getPlaybackUrl(sessionToken, geog, channelPartnerId, contentId, channelGeogId);
    }

    private static ObservableSource liveChannelRequest(String sessionToken,
                                                       String channelPartnerId,
                                                       String lang,
                                                       String contentId,
                                                       String geog) throws Exception {
        // Geography leads this call's arguments, ahead of the session token.
        return ApiServiceProvider.getApiService().getLiveChannel(geog, sessionToken, channelPartnerId, lang, contentId);
    }

    private static ObservableSource contentDetailRequest(String sessionToken,
                                                         String channelPartnerId,
                                                         String channelGeogId,
                                                         String contentId,
                                                         String lang,
                                                         String geog) throws Exception {
        // The content type is fixed to "tvepisode", so every content-detail lookup goes out as an
        // episode request whatever the content id.
        return ApiServiceProvider.getApiService().getContentDetail("tvepisode", sessionToken,
                geog,
                channelPartnerId,
                channelGeogId,
                contentId,
                lang);
    }

    private static ObservableSource seriesDetailRequest(String seriesId,
                                                        String seasonNumber,
                                                        String sessionToken,
                                                        String channelPartnerId,
                                                        String multiProfileId,
                                                        String lang,
                                                        String geog) throws Exception {
        // Geography sits between the series id and the season in the service's argument order.
        return ApiServiceProvider.getApiService().getSeriesDetail(seriesId, geog, seasonNumber, sessionToken, channelPartnerId, multiProfileId, lang);
    }

    private static ObservableSource classificationRequest(String geog) throws Exception {
        return ApiServiceProvider.getApiService().getClassification(geog);
    }

    private static ObservableSource searchRequest(String keyword, String lang, String geog) throws
            Exception {
        return ApiServiceProvider.getApiService().search(keyword, geog, lang);
    }

    public Observable<String> startDownload(DownloadTaskBean taskBean) {
        // The user saved by getProfile is read back here and passed to both later steps.
        UserInfo userInfo = (UserInfo) HboSpUtils.getObject("user_bean");
        // If PlaybackEligibilityPredicate rejects the bean, the result completes without emitting,
        // so subscribers get no string. Otherwise PlaybackProgressFunction maps the bean and user
        // to the result.
        return toPlayBackBean(taskBean)
                .filter(new PlaybackEligibilityPredicate(this, userInfo))
                .flatMap(new PlaybackProgressFunction(this, userInfo, taskBean));
    }

    public Observable<String> reportContinueWatch(final Context context,
                                                  final UserInfo userInfo,
                                                  final DownloadTaskBean taskBean,
                                                  final ContinueWatchRequest request) {
        // The watch status is cleared on the caller's own request object before sending, so the
        // caller's instance changes. ContinueWatchSendFlagReset then runs on each emission with
        // the same request.
        request.setWatchStatus(null);
        return reportPlayback(context, userInfo, taskBean, request)
                .doOnNext(new ContinueWatchSendFlagReset(this, request));
    }

    private Observable<String> reportPlayback(final Context context,
                                              final UserInfo userInfo,
                                              final DownloadTaskBean taskBean,
                                              final ContinueWatchRequest request) {
        // user stays null only if the UserBean constructor throws. If a getter fails, for example
        // on a null userInfo, the partly filled bean is kept and the report continues.
        UserBean user = null;
        try {
            user = new UserBean();
            user.setSessionToken(userInfo.getSessionToken());
            user.setUserID(userInfo.getUserID());
            user.setSpAccountID(userInfo.getSpAccountID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerReport playerReport = new PlayerReport(context);
        PlayerBean playerBean = new PlayerBean();
        playerBean.setContentType(taskBean.getContentType());
        playerBean.setContentID(taskBean.getContentId());
        playerBean.setVideoURL(taskBean.getUrl());
        playerBean.setPlayerStatus("Playing");
        playerBean.setOnline(false);
        playerBean.setFree(false);
        // Times are divided by 1000 to give seconds; with whole-number values this truncates, so
        // 90500 gives 90.
        playerBean.setPlaytimeInSec(taskBean.getLastContinueWatchTime() / 1000L);
        playerBean.setContentDurationInSec(taskBean.getDuration() / 1000L);
        playerReport.setPlayerBean(playerBean);
        // The report's UTC time is the task's stored send time, not the current clock.
        playerReport.setTimeUTC(taskBean.getSendContinueWatchTimeUtc());
        // The steps run in order: send the player report with the resolved geography, submit the
        // continue-watch request, wait one second, then run DownloadPlayNowFunction. delay uses
        // RxJava's computation scheduler by default, so the last step runs there.
        return GeogModel.getInstance().getGeog().flatMap(new PlayerReportSendFunction(this, user, playerReport))
                .flatMap(new ContinueWatchSubmitFunction(this, request))
                .delay(1, TimeUnit.SECONDS)
                .flatMap(new DownloadPlayNowFunction(this, userInfo, taskBean));
    }

    private Observable<PlayBackBean> toPlayBackBean(DownloadTaskBean taskBean) {
        PlayBackBean bean = new PlayBackBean();
        bean.setSeriesId(taskBean.getSeriesContentId());
        // A task without metadata yields advisory theme 0 and an empty secondary genre instead of
        // failing.
        bean.setAdvisoryTheme(taskBean.getMetadataBean() == null ? 0 : taskBean.getMetadataBean().getAdvisoryTheme());
        // The episode title is taken in "ENG" only.
        bean.setTitle(taskBean.getEpisodeTitle("ENG"));
        bean.setPositionAndDuration(taskBean.getLastContinueWatchTime(), taskBean.getDuration());
        bean.setContentId(taskBean.getContentId());
        bean.setType(taskBean.getContentType());
        bean.setGenre(taskBean.getGenre());
        bean.setUrl(taskBean.getUrl());
        bean.setLicenseLink(taskBean.getLicenseLink());
        bean.setAdvisoryImage(taskBean.getAdvisoryImage());
        bean.setThumbnail(taskBean.getThumbnail());
        bean.setRating(taskBean.getRating());
        bean.setOnline(false);
        bean.setFree(false);
        bean.setEpisodeNumber(0);
        bean.setSeason(taskBean.getSeriesNumber());
        bean.setSecondaryGenre(taskBean.getMetadataBean() == null ? "" : taskBean.getMetadataBean().getGenreSecondary());
        // Trailer is true only for the exact type "promo"; calling equals on the literal also
        // copes with a null type.
        bean.setTrailer("promo".equals(taskBean.getContentType()));
        bean.setSeason(taskBean.getSeasonNumber());
        bean.setEpisodeNumber(taskBean.getEpisodeNumber());
        // The bean is built eagerly when startDownload is called, and Observable.just only wraps
        // it. A getter that throws here therefore fails the call itself rather than the
        // Observable.
        return Observable.just(bean);
    }

    /**
     * The multi-profile id is fixed to "0", and the session token comes from the argument rather
     * than from userInfo, while the partner id does come from userInfo.
     */
    ContinueWatchRequest buildContinueWatchRequest(UserInfo userInfo,
                                                           PlayBackBean playbackBean,
                                                           String resumeTime,
                                                           String watchStatus, String sessionToken) {
        ContinueWatchRequest request = new ContinueWatchRequest();
        request.setContentId(playbackBean.getContentId());
        request.setContentType(ContentTypeUtils.transform(playbackBean.getType()));
        request.setMultiProfileId("0");
        request.setResumeTime(resumeTime);
        request.setSessionToken(sessionToken);
        request.setChannelPartnerID(userInfo.getChannelPartnerID());
        request.setWatchStatus(watchStatus);
        String seriesContentId = playbackBean.getSeriesId();
        // TextUtils.isEmpty covers both null and "", so a missing series id leaves tvseriesId
        // unset.
        if (!TextUtils.isEmpty(seriesContentId)) {
            request.setTvseriesId(seriesContentId);
        }
        return request;
    }
}
