/*
 * Implements the SDK's request entry points. Each request method builds a request object or
 * argument set, starts the call on the HboApi repository (or on the DownloadModel for downloads),
 * runs it on the RxJava io scheduler and delivers the outcome on the Android main thread through
 * an observer class. That observer is handed this delegate and the caller's listener, and every
 * request observer except LoginObserver also gets the shared CompositeDisposable. Some methods
 * read or write static HboSdk fields, and deleteExceededDevice and listDevice refuse to run while
 * HboSdk.cpCustomerID is null. Parental control settings are cached under "parental_controls" by
 * getProfile and by ParentalControlObserver, and clearLoginMessage removes that entry.
 * isNeedParentalControl and validateParentalControlPIN decide locally without a request.
 */
package com.teldetor.sdk.api;

import android.text.TextUtils;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api2.ErrorResponseFactory;
import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.request.ContinueWatchRequest;
import com.teldetor.sdk.bean.request.DeleteExceededDeviceRequest;
import com.teldetor.sdk.bean.request.UpdateParentalControlRequest;
import com.teldetor.sdk.bean.response.AccountInfoBean;
import com.teldetor.sdk.bean.response.ClassificationLevel;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.bean.response.DeviceDetailsBean;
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
import com.teldetor.sdk.download.DownloadModel;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.utils.ContentTypeUtils;
import com.teldetor.sdk.utils.DeviceUtils;
import com.teldetor.sdk.utils.HboSpUtils;
import com.teldetor.sdk.utils.StringUtils;
import com.teldetor.sdk.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Overrides the HboApiDelegate methods; the package-private constructor means only code in
 * com.teldetor.sdk.api can create an instance.
 */
public class HboApiDelegateImpl extends HboApiDelegate {
    /**
     * Set to the listener of the most recent getParentalControlClassification call, replacing any
     * earlier one.
     */
    private OnRespListener<List<ClassificationLevel>> classificationListener;
    /**
     * 数据加载类
     */
    private HboApi repository = new HboApi();
    /**
     * Used only by listMyDownloads; every other request goes through repository.
     */
    private DownloadModel downloadModel = new DownloadModel();
    /**
     * Shared with the request observers that are given it. cancelAllRequest clears it, which
     * disposes every Disposable it holds but leaves the composite usable for later requests.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    HboApiDelegateImpl() {
    }

    /**
     * Sends a continue-watch record for one content item. contentType and continueTime are passed
     * through ContentTypeUtils.transform and TimeUtils.parseToResumeTime before they go into the
     * request.
     */
    @Override
    public void addContinueWatch(String sessionToken, String channelPartnerID, String multiProfileId, String contentId,
                                 String contentType, String seriesId, long continueTime, String watchStatus,
                                 OnRespListener<NormalResponse> continueWatchListener) {

        ContinueWatchRequest request = new ContinueWatchRequest();
        request.setContentId(contentId);
        request.setContentType(ContentTypeUtils.transform(contentType));
        request.setMultiProfileId(multiProfileId);

        request.setResumeTime(TimeUtils.parseToResumeTime(continueTime));
        request.setSessionToken(sessionToken);
        request.setChannelPartnerID(channelPartnerID);
        request.setWatchStatus(watchStatus);

        // A null or empty seriesId leaves tvseriesId unset, so the field is filled only when a
        // series id is given.
        if (!TextUtils.isEmpty(seriesId)) {
            request.setTvseriesId(seriesId);
        }

        // subscribeOn puts the network call on the io scheduler and observeOn makes the observer,
        // and so the listener, run on the main thread. Each later request uses the same pair.
        repository
                .updateContinueWatch(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalResponseSubscriber(this, disposables, continueWatchListener));
    }

    /**
     * Saves one content item to the watch list and sends a description of this device with it.
     */
    @Override
    public void addWatchList(String sessionToken, String channelPartnerID, String multiProfileId, String contentId,
                             String contentType, OnRespListener<WatchListBean> watchListListener) {

        // The device fields come from android.os.Build and DeviceUtils.getUniqueId; deviceType is
        // always the fixed string "mobile".
        DeviceDetailsBean deviceDetails = new DeviceDetailsBean();
        deviceDetails.setDeviceName(android.os.Build.BRAND);
        deviceDetails.setDeviceType("mobile");
        deviceDetails.setModelNo(android.os.Build.MODEL);
        deviceDetails.setSerialNo(DeviceUtils.getUniqueId());

        WatchListBean watchList = new WatchListBean();
        watchList.setDeviceDetails(deviceDetails);
        watchList.setContentId(contentId);
        watchList.setContentType(ContentTypeUtils.transform(contentType));
        watchList.setSessionToken(sessionToken);
        watchList.setChannelPartnerID(channelPartnerID);
        watchList.setMultiProfileId(multiProfileId);
        // New entries are always sent with status "active".
        watchList.setStatus("active");
        repository
                .saveWatchList(watchList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WatchListCallback(this, disposables, watchListListener));
    }

    /**
     * Starts the login call with only the channel partner id and the pre-session token. The
     * operator session token is not sent here; it is handed to LoginObserver together with this
     * delegate.
     */
    @Override
    public void authenticateCustomerForOperator(String mChannelPartnerID, String preSessionToken,
                                                String operatorSessionToken, OnRespListener<LoginResp> listener) {
        // Stored in the static field before the request starts, so it keeps the new value even if
        // login fails; deleteExceededDevice and listDevice read it later.
        HboSdk.mChannelPartnerID = mChannelPartnerID;
        repository
                .login(
                        mChannelPartnerID,
                        preSessionToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginObserver(this, operatorSessionToken, listener));
    }

    /**
     * Disposes whatever the request observers have added to the shared composite; the composite
     * itself stays usable for new requests.
     */
    @Override
    public void cancelAllRequest() {
        disposables.clear();
    }

    /**
     * Removes the cached user and parental control entries from HboSpUtils storage. Afterwards
     * ParentalControlObserver has no saved copy to fall back on when a request fails.
     */
    @Override
    public void clearLoginMessage() {
        HboSpUtils.remove("user_bean");
        HboSpUtils.remove("parental_controls");
    }

    /**
     * Removes one continue-watch entry. The repository call takes contentId first, and the
     * listener is typed on retrofit's raw Response rather than a parsed bean.
     */
    @Override
    public void deleteContinueWatch(String sessionToken, String cpCustomerID, String multiProfileId, String contentId,
                                    OnRespListener<Response> listener) {

        repository
                .deleteWatchListItem(contentId, cpCustomerID, sessionToken, multiProfileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RawResponseCallback(this, disposables, listener));
    }

    /**
     * Takes no session arguments: the channel partner, customer and profile ids come from static
     * HboSdk fields.
     */
    @Override
    public void deleteExceededDevice(String serialNo, OnRespListener<NormalResponse> respListener) {
        // Precondition: HboSdk.cpCustomerID must be set. Otherwise the listener gets an error
        // synchronously on the calling thread and no request is made.
        if (HboSdk.cpCustomerID == null) {
            respListener.onError(new Exception("Need call authenticateCustomerForOperator first"));
            return;
        }
        DeleteExceededDeviceRequest request = new DeleteExceededDeviceRequest();
        request.setChannelPartnerID(HboSdk.mChannelPartnerID);
        request.setCpCustomerID(HboSdk.cpCustomerID);
        request.setMultiProfileId(HboSdk.mMultiProfileId);
        request.setSerialNo(serialNo);
        repository.deleteExceededDevice(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalResponseCallback(this, disposables, respListener));
    }

    /**
     * Removes one watch-list item. The repository receives sessionToken, cpCustomerID,
     * multiProfileId and contentId in that order, and the listener gets the raw Response.
     */
    @Override
    public void deleteWatchList(String sessionToken, String cpCustomerID, String multiProfileId, String contentId,
                                OnRespListener<Response> listener) {
        repository
                .removeFromWatchList(sessionToken, cpCustomerID, multiProfileId, contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RawResponseSubscriber(this, disposables, listener));
    }

    @Override
    public void getAccountInfo(String sessionToken, String channelPartnerID, String multiProfileId, String territory,
                               OnRespListener<AccountInfoBean> accountInfoListener) {
        repository
                .getAccountInfo(sessionToken, channelPartnerID, multiProfileId, territory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AccountInfoCallback(this, disposables, accountInfoListener));
    }

    /**
     * Takes no session or territory arguments. The listener receives a map from Integer keys to
     * lists of LanguageMapBean, built outside this method.
     */
    @Override
    public void getAudioAndSubtitleLangMapText(OnRespListener<Map<Integer, List<LanguageMapBean>>> languageListener) {
        repository
                .getLanguageMaps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LanguageMapCallback(this, disposables, languageListener));
    }

    @Override
    public void getContinueWatches(String sessionToken, String channelPartnerID, String multiProfileId, String lang, String territory,
                                   OnRespListener<List<ContinueWatchItem>> continueWatchListCallback) {

        repository
                .getContinueWatchList(
                        sessionToken,
                        channelPartnerID,
                        multiProfileId,
                        lang,
                        territory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContinueWatchCallback(this, disposables, continueWatchListCallback));
    }

    /**
     * Hands the whole ContentBean to the repository rather than only its id.
     */
    @Override
    public void getDownloadUrl(ContentBean contentBean, String sessionToken, String cpCustomerID, String multiProfileId,
                               OnRespListener<DownloadUrlRsp> onRespListener) {

        repository.getDownloadUrl(contentBean, sessionToken, cpCustomerID, multiProfileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadUrlCallback(this, disposables, onRespListener));
    }

    /**
     * Uses the repository's generic content-detail call, so the episode arrives as a ContentBean.
     */
    @Override
    public void getEpisodeDetail(String contentId, String territory, String sessionToken,
                                 String cpCustomerID, String multiProfileId, OnRespListener<ContentBean> episodeListener) {

        repository
                .getContentDetail(
                        contentId,
                        territory,
                        sessionToken,
                        cpCustomerID,
                        multiProfileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContentCallback(this, disposables, episodeListener));
    }

    @Override
    public void getLiveByChannelId(String territory, String channelId, String sessionToken, String channelPartnerID,
                                   OnRespListener<LiveResp.ResultsBean> listener) {

        // DownloadLimitChecker is applied after observeOn, so its mapping runs on the main thread
        // before LiveResultCallback sees the result. If the mapping throws, the callback gets an
        // error instead.
        repository
                .getLiveChannel(territory, channelId, sessionToken, channelPartnerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new DownloadLimitChecker(this))
                .subscribe(new LiveResultCallback(this, disposables, listener));
    }

    /**
     * On failure ParentalControlObserver falls back to the last cached copy, so the listener may
     * get older data instead of the error.
     */
    @Override
    public void getParentalControl(String channelPartnerID, String sessionToken, String territory,
                                   OnRespListener<ParentalControlResp> listener) {

        repository.getParentalControl(channelPartnerID, sessionToken, territory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ParentalControlObserver(this, disposables, listener));
    }

    @Override
    public void getParentalControlClassification(OnRespListener<List<ClassificationLevel>> listener) {
        // Only the field is set here; the request itself reports to the listener passed to
        // ClassificationListener.
        classificationListener = listener;
        repository.getClassification()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClassificationListener(this, disposables, listener));
    }

    /**
     * The repository takes territory and contentId first, in a different order from this method's
     * parameters.
     */
    @Override
    public void getPlaybackUrl(String sessionToken, String channelPartnerID, String contentId, String territory,
                               OnRespListener<PlaybackUrlBean> listener) {

        repository
                .getPlaybackUrl(
                        territory,
                        contentId,
                        sessionToken,
                        channelPartnerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaybackUrlCallback(this, disposables, listener));
    }

    /**
     * Loads the profile and, in the same chain, the parental control settings. The settings are
     * cached before the profile reaches the listener.
     */
    @Override
    public void getProfile(String sessionToken, String multiProfileId, String languageCode,
                           OnRespListener<ProfileResp> profileListener) {

        // With only one source in the list, zip emits once per parental control item, and its
        // results array holds just that item at index 0.
        ArrayList<Observable<ParentalControlResp>> observables = new ArrayList<>();
        // Built here but subscribed only when zip runs inside flatMap. The parental control
        // request therefore starts after the profile response has arrived, on the thread that
        // emitted it.
        Observable<ParentalControlResp> parentalControlSource = repository
                .getParentalControl(sessionToken, languageCode, multiProfileId);
        observables.add(parentalControlSource);
        repository
                .getProfile(sessionToken, multiProfileId, languageCode)
                .subscribeOn(Schedulers.io())
                .flatMap(resp -> Observable.zip(observables, results -> {
                    // If the parental control call fails, zip errors and the profile is not
                    // delivered either, because the whole chain ends in that error.
                    ParentalControlResp parentalControlResp = (ParentalControlResp) results[0];
                    // Stored before resp is returned, so the cache is already filled when
                    // ProfileCallback runs on the main thread.
                    HboSpUtils.putObject("parental_controls", parentalControlResp);
                    return resp;
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileCallback(this, disposables, profileListener));
    }

    @Override
    public void getTvSeriesDetail(String contentId, String territory, String sessionToken, String cpCustomerID,
                                  String multiProfileId, String channelPartnerID, OnRespListener<SeriesDetailResp> seriesDetailListener) {

        // Forwards all six ids to the repository's series detail call in the same order they
        // arrive.
        repository
                .getSeriesDetail(
                        contentId, territory, sessionToken, cpCustomerID,
                        multiProfileId, channelPartnerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SeriesDetailCallback(this, disposables, seriesDetailListener));
    }

    @Override
    public void getWatchList(String sessionToken, String cpCustomerID, String multiProfileId, String lang,
                             OnRespListener<WatchListsResponse> watchListsCallback) {


        repository
                .getWatchLists(
                        sessionToken,
                        cpCustomerID,
                        multiProfileId,
                        lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WatchListsCallback(this, disposables, watchListsCallback));
    }


    /**
     * Decides locally, with no request, whether content at currentLevel needs the parental gate.
     * The listener is called synchronously on the calling thread, and parentalControlResp must not
     * be null.
     */
    @Override
    public void isNeedParentalControl(String currentLevel, ParentalControlResp parentalControlResp, OnRespListener<Boolean> listener) {
        // Any responseCode other than "1", including null, is treated as a failure and reported as
        // an HTTP 400 error.
        if ("1".equals(parentalControlResp.getResponseCode())) {
            String needParentalControl = parentalControlResp.getParentalControl();

            // The control counts as enabled only for the string "true", ignoring case. Null, empty
            // or any other value means no gate.
            if (!TextUtils.isEmpty(needParentalControl) && needParentalControl.equalsIgnoreCase("true")) {
                String limit = parentalControlResp.getParentalControlLevel();
                // Both levels go through the same StringUtils.limitChange mapping so they can be
                // compared as ints.
                int l = StringUtils.limitChange(limit);
                int c = StringUtils.limitChange(currentLevel);
                // The gate applies when the current level is at or above the limit. With l = 3 and
                // c = 2 the result is false; with c = 3 or c = 4 it is true.
                if (l > c) {
                    listener.onSuccess(false);
                } else {
                    listener.onSuccess(true);
                }
            } else {
                listener.onSuccess(false);
            }
        } else {
            Throwable err = ErrorResponseFactory.createHttpException(400, "Unknown Error");
            listener.onError(err);
        }
    }

    /**
     * Takes only a listener. The session token and the customer, profile and channel partner ids
     * all come from static HboSdk fields.
     */
    @Override
    public void listDevice(OnRespListener<DeviceListResp> respListener) {
        // Same guard as deleteExceededDevice: no request is made, and the error arrives
        // synchronously.
        if (HboSdk.cpCustomerID == null) {
            respListener.onError(new Exception("Need call authenticateCustomerForOperator first"));
            return;
        }
        repository.getDeviceList(
                HboSdk.mSessionToken, HboSdk.cpCustomerID, HboSdk.mMultiProfileId, HboSdk.mChannelPartnerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceListCallback(this, disposables, respListener));
    }

    /**
     * Lists live channels through the repository's getLive. LiveCallback delivers the whole
     * LiveResp, whereas getLiveByChannelId delivers a single ResultsBean.
     */
    @Override
    public void listLives(String cpCustomerID, OnRespListener<LiveResp> listener) {

        repository
                .getLive(cpCustomerID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveCallback(this, disposables, listener));
    }

    /**
     * Served by downloadModel instead of repository; id is passed through unchanged as the last
     * argument.
     */
    @Override
    public void listMyDownloads(String sessionToken, String cpCustomerID, String territory, String id,
                                OnRespListener<DownloadTaskResponse> onRespListener) {
        downloadModel.listHboDownloads(sessionToken, cpCustomerID, territory, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadTaskCallback(this, disposables, onRespListener));
    }

    /**
     * Takes no session arguments; only the search key and territory reach the repository.
     */
    @Override
    public void searchContentDetail(String searchKey, String territory,
                                    OnRespListener<SearchResultBean> searchContentDetailListener) {

        repository
                .search(searchKey, territory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultCallback(this, disposables, searchContentDetailListener));
    }

    @Override
    public void updateParentalControl(String sessionToken, String channelPartnerID, String oldPassword, String newPassword,
                                      String parentalControlLevel, OnRespListener<UpdateParentalControlResp> listener) {

        UpdateParentalControlRequest p = new UpdateParentalControlRequest();
        // The profile id is fixed at "0" and parentalControl is always "true". This call can
        // change the PIN and the level but never turns the control off.
        p.setMultiProfileId("0");
        p.setOldParentalControlPin(oldPassword);
        p.setNewParentalControlPin(newPassword);
        p.setParentalControl("true");
        p.setParentalControlLevel(parentalControlLevel);
        p.setSessionToken(sessionToken);
        p.setChannelPartnerID(channelPartnerID);
        repository
                .updateParentalControl(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ParentalControlCallback(this, disposables, listener));
    }

    /**
     * Compares locally, with no request, and calls the listener synchronously. parentalControlResp
     * must not be null.
     */
    @Override
    public void validateParentalControlPIN(String currentPIN, ParentalControlResp parentalControlResp, OnRespListener<Boolean> listener) {

        String correctPIN = parentalControlResp.getParentalControlPIN();

        // A null or empty PIN on either side is reported as an error rather than as a mismatch.
        if (TextUtils.isEmpty(currentPIN) || TextUtils.isEmpty(correctPIN)) {
            Throwable err = ErrorResponseFactory.createHttpException(400, "Unknown Error");
            listener.onError(err);
        } else {
            // The match is exact and case-sensitive: "1234" against "1234" gives true, and "1234 "
            // against "1234" gives false.
            listener.onSuccess(currentPIN.equals(correctPIN));
        }
    }

}
