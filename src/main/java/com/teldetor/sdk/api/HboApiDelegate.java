/*
 * Abstract callback-style contract for the SDK's network operations. Each method takes its inputs
 * plus an OnRespListener typed with the result it delivers. The operations cover parental control,
 * language maps, devices, search, live channels, series and episode details, account,
 * continue-watch, watch list, downloads, profile, playback and login. The only concrete part is
 * Builder, which returns HboApiDelegateImpl, so callers obtain an instance without naming the
 * implementation.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.response.AccountInfoBean;
import com.teldetor.sdk.bean.response.ClassificationLevel;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.ContinueWatchItem;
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
import com.teldetor.sdk.listener.OnRespListener;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class HboApiDelegate {

    /**
     * Delivers the available ClassificationLevel entries as a list.
     */
    public abstract void getParentalControlClassification(OnRespListener<List<ClassificationLevel>> listener);

    public abstract void getParentalControl(String pin, String result, String userId, OnRespListener<ParentalControlResp> listener);

    /**
     * Delivers audio and subtitle language maps together, keyed by an Integer, with each key
     * holding a list of LanguageMapBean entries.
     */
    public abstract void getAudioAndSubtitleLangMapText(OnRespListener<Map<Integer, List<LanguageMapBean>>> listener);

    public abstract void listDevice(OnRespListener<DeviceListResp> listener);

    /**
     * Takes the ID of the device to delete, as listed by listDevice.
     */
    public abstract void deleteExceededDevice(String deleteDeviceID, OnRespListener<NormalResponse> listener);

    public abstract void searchContentDetail(String keyword, String language, OnRespListener<SearchResultBean> listener);

    public abstract void listLives(String territory, OnRespListener<LiveResp> listener);

    /**
     * The result is a single nested LiveResp.ResultsBean for one channel, not a whole LiveResp as
     * listLives delivers.
     */
    public abstract void getLiveByChannelId(String sessionToken, String channelPartnerId, String operatorId, String channelId, OnRespListener<LiveResp.ResultsBean> listener);

    public abstract void getEpisodeDetail(String sessionToken, String channelPartnerId, String operatorId, String territory, String contentId, OnRespListener<ContentBean> listener);

    /**
     * Unlike getEpisodeDetail, this lookup also takes a language and identifies its target by
     * series ID.
     */
    public abstract void getTvSeriesDetail(String sessionToken, String channelPartnerId, String operatorId, String territory, String seriesId, String language, OnRespListener<SeriesDetailResp> listener);

    public abstract void getAccountInfo (String sessionToken, String channelPartnerId, String operatorId, String territory, OnRespListener<AccountInfoBean> listener);

    /**
     * Takes no region, unlike the request ContinueWatchFetchFunction builds, and delivers the
     * items as a plain list.
     */
    public abstract void getContinueWatches(String sessionToken, String channelPartnerId, String operatorId, String territory, String language, OnRespListener<List<ContinueWatchItem>> listener);

    public abstract void addWatchList(String sessionToken, String channelPartnerId, String operatorId, String territory, String contentId, OnRespListener<WatchListBean> listener);

    public abstract void getWatchList(String sessionToken, String channelPartnerId, String operatorId, String territory, OnRespListener<WatchListsResponse> listener);

    /**
     * Completes with a raw Retrofit Response rather than a parsed bean, so the listener receives
     * the HTTP-level result.
     */
    public abstract void deleteWatchList(String sessionToken, String channelPartnerId, String operatorId, String itemId, OnRespListener<Response> listener);

    public abstract void listMyDownloads(String sessionToken, String channelPartnerId, String operatorId, String territory, OnRespListener<DownloadTaskResponse> listener);

    public abstract void getProfile(String sessionToken, String channelPartnerId, String operatorId, OnRespListener<ProfileResp> listener);

    public abstract void getPlaybackUrl(String sessionToken, String channelPartnerId, String operatorId, String contentId, OnRespListener<PlaybackUrlBean> listener);

    /**
     * Delivers a Boolean verdict for the PIN, checked against a ParentalControlResp of the kind
     * getParentalControl delivers.
     */
    public abstract void validateParentalControlPIN(String pin, ParentalControlResp parentalControlResp, OnRespListener<Boolean> listener);

    /**
     * Every parental setting, including isDefault, is passed as a string.
     */
    public abstract void updateParentalControl(String pin, String isDefault, String parentalCode, String parentalSinglePurchase, String parentalSubscribe, OnRespListener<UpdateParentalControlResp> listener);

    /**
     * Takes the whole ContentBean rather than a content ID.
     */
    public abstract void getDownloadUrl(ContentBean content, String sessionToken, String channelPartnerId, String operatorId, OnRespListener<DownloadUrlRsp> listener);

    /**
     * Like validateParentalControlPIN, it answers with a Boolean checked against a supplied
     * ParentalControlResp, here for a parent mode string.
     */
    public abstract void isNeedParentalControl(String parentMode, ParentalControlResp parentalControlResp, OnRespListener<Boolean> listener);

    /**
     * The playback position is passed as a long, with the watch state as a separate string.
     */
    public abstract void addContinueWatch(String sessionToken,
                                          String channelPartnerID,
                                          String operatiorID,
                                          String territory,
                                          String contentID,
                                          String region,
                                          long continueWatchTime,
                                          String watchState,
                                          OnRespListener<NormalResponse> listener);

    /**
     * Like deleteWatchList, it completes with a raw Retrofit Response.
     */
    public abstract void deleteContinueWatch(String sessionToken,
                                             String channelPartnerID,
                                             String operatiorID,
                                             String contentID,
                                             OnRespListener<Response> listener);

    public abstract void cancelAllRequest();

    /**
     * Delivers a LoginResp for a registered mobile number and password within the given territory.
     */
    public abstract void authenticateCustomerForOperator(String registeredMobile, String password, String territory, OnRespListener<LoginResp> listener);

    public abstract void clearLoginMessage();

    /**
     * Each build call creates a new HboApiDelegateImpl, so instances from separate calls are not
     * shared.
     */
    public static final class Builder {
        public HboApiDelegate build() {
            return new HboApiDelegateImpl();
        }
    }
}
