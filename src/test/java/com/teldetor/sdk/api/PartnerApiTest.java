/*
 * Runs the partner-content SDK (HboApiDelegate, HboDownloadDelegate, DbUtils, GeogModel and the
 * error parser) under Robolectric against LocalServer. setUp signs in through the OTT checkout,
 * turns the operator token from it into an SDK login with HBOHelper, and keeps HboSdk's session
 * token for every test. The static helper call turns a listener-based SDK call into a blocking
 * return value and fails the test on error. Tests that need playable or downloadable titles call
 * LocalServer.setPaid(true) first. Tests that add continue-watch, watch-list, device or download
 * entries remove them again and check that they are gone.
 */
package com.teldetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;

import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT;
import com.obmemex.nowtv.nmaf.ott.NMAFOTTCheckout;
import com.obmemex.nowtv.nmaf.ui.hbo.HBOHelper;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.response.AccountInfoBean;
import com.teldetor.sdk.bean.response.ClassificationLevel;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.bean.response.DeviceListResp;
import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.bean.response.LiveResp;
import com.teldetor.sdk.bean.response.ParentalControlResp;
import com.teldetor.sdk.bean.response.ProfileResp;
import com.teldetor.sdk.bean.response.SearchResultBean;
import com.teldetor.sdk.bean.response.SeriesDetailResp;
import com.teldetor.sdk.bean.response.UpdateParentalControlResp;
import com.teldetor.sdk.bean.response.WatchListBean;
import com.teldetor.sdk.bean.response.WatchListsResponse;
import com.teldetor.sdk.bean.response.DownloadTaskResponse;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.download.DbUtils;
import com.teldetor.sdk.download.DownloadModel;
import com.teldetor.sdk.download.DownloadTrackerModel;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.listener.DownloadUrlSelector;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;
import com.teldetor.sdk.utils.GeogModel;
import com.teldetor.sdk.utils.HboExceptionParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.HttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/** The partner-content SDK against the partner API of the local server, as the app's glue uses it. */
@RunWith(RobolectricTestRunner.class)
public class PartnerApiTest {

    /** The operator token the OTT api hands out for the partner (as for a partner checkout). */
    public static String operatorToken() throws Exception {
        // The token is requested only after AppDriver's sign-in, so the checkout call runs with a
        // signed-in session.
        AppDriver.signInOnRestApiAndOttId();
        // The reference starts as null, and null means "no answer yet", so each callback must
        // store something non-null for the wait below to end.
        AtomicReference<String> token = new AtomicReference<>();
        NMAFOTTCheckout.getSharedInstance().getHBOJwtToken(new NMAFOTT.OTTAPICallback<DataModels.OTTGetHBOJwtTokenOutputModel>() {
            @Override
            public void onRequestSuccessful(DataModels.OTTGetHBOJwtTokenOutputModel result) {
                token.set(result.token);
            }

            @Override
            public void onRequestFailed(int errorCode, DataModels.OTTGetHBOJwtTokenOutputModel result) {
                // A failure stores the empty string instead of null so that the wait still ends,
                // and login then receives that string.
                token.set("");
            }
        });
        // Polls until one of the two callbacks has run.
        Await.until(() -> token.get() != null);
        return token.get();
    }

    /** HBOHelper's login with a token; the error it reports, or null. */
    public static Throwable login(String token) {
        // The helper is initialised with the Robolectric application on each login call, before
        // getInstance is used.
        HBOHelper.initHBOSetting((Application) RuntimeEnvironment.getApplication());
        AtomicReference<Throwable> outcome = new AtomicReference<>();
        // A separate flag is needed because a successful login reports a null error, so the
        // outcome reference alone cannot show that the callback ran.
        boolean[] done = new boolean[1];
        HBOHelper.getInstance().hboLogin(token, (failed, network, error) -> {
            outcome.set(error);
            done[0] = true;
        });
        Await.until(() -> done[0]);
        return outcome.get();
    }

    /**
     * JUnit creates a new test instance for each test, so each test gets its own delegate.
     */
    private final HboApiDelegate api = new HboApiDelegate.Builder().build();
    private String token;

    @Before
    public void setUp() throws Exception {
        // Comparing the parsed message to null makes a failed login show the server's message in
        // the assertion, not just a non-null throwable.
        Throwable error = login(operatorToken());
        assertEquals(null, error == null ? null : HboExceptionParserUtils.getHttpExceptionMessage(error));
        // The session token is read from HboSdk's static field, so it is only valid after login
        // has completed.
        token = HboSdk.mSessionToken;
    }

    /** A downloaded episode of ch-hs1 watched offline to 10 minutes: the offline player's part, progress kept to be sent when back online. */
    public static void storeWatchedOffline(String contentId) {
        // The row is inserted first and then updated with the progress: 600_000 of 3_000_000 is 10
        // of 50 minutes, counted in milliseconds. The update also sets the pending flag that
        // findNeedSendContinueWatchDownloads selects on.
        DownloadTaskBean task = new DownloadTaskBean();
        task.setContentId(contentId);
        task.setContentType("episode");
        task.setSeriesContentId("ch-hs1");
        task.setUrl(HboSdk.getServerBaseUrl() + "media/" + contentId + "/master.m3u8");
        task.setDuration(3_000_000L);
        DbUtils.insertDownloadTask(task);
        task.setLastContinueWatchTime(600_000L);
        task.setNeedSendContinueWatch(true);
        DbUtils.updateDownloadTask(task);
    }

    /** Runs one SDK call and waits for its listener; an error fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<OnRespListener<T>> request) {
        // The reference holds Object so that it can carry either the data or a Throwable. A null
        // success is stored as the string "null" so that the wait still ends.
        AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new OnRespListener<T>() {
            @Override
            public void onSuccess(T data) {
                outcome.set(data == null ? "null" : data);
            }

            @Override
            public void onError(Throwable e) {
                outcome.set(e);
            }
        });
        Await.until(() -> outcome.get() != null);
        // Errors become an AssertionError carrying the parsed HTTP message, so a test fails at the
        // call that broke.
        if (outcome.get() instanceof Throwable) {
            throw new AssertionError(HboExceptionParserUtils.getHttpExceptionMessage((Throwable) outcome.get()));
        }
        // The cast is unchecked because T is erased at runtime.
        return (T) outcome.get();
    }

    @Test
    public void loginKeepsThePartnerSessionAndABadTokenIsRefused() {
        assertTrue(HBOHelper.getInstance().isHboLogin());
        assertEquals("cp-a1", HboSdk.cpCustomerID);
        assertEquals("The operator token is not valid", login("not-a-token").getMessage());
    }

    @Test
    public void continueWatchIsUpdatedFetchedAndRemoved() {
        // When the result is discarded or used inline, the lambda parameter is typed to fix T.
        // Elsewhere T is inferred from the variable being assigned.
        call((OnRespListener<NormalResponse> l) -> api.addContinueWatch(token, "NOWE", "0", "ch-hs1-e2", "episode", "ch-hs1", 125_500L, "incomplete", l));
        List<ContinueWatchItem> items = call(l -> api.getContinueWatches(token, "NOWE", "0", null, "en", l));
        assertEquals("ch-hs1-e2", items.get(0).getContentId());
        // A progress of 125_500 ms is 2 min 5.5 s, and the expected resume time "00:02:05" drops
        // the half second.
        assertEquals("00:02:05", items.get(0).getResumeTime());
        retrofit2.Response<?> removed = call((OnRespListener<retrofit2.Response> l) -> api.deleteContinueWatch(token, "NOWE", "0", "ch-hs1-e2", l));
        assertTrue(removed.isSuccessful());
        items = call(l -> api.getContinueWatches(token, "NOWE", "0", null, "en", l));
        assertFalse(items.stream().anyMatch(item -> "ch-hs1-e2".equals(item.getContentId())));
    }

    @Test
    public void watchListEntryIsAddedListedAndDeleted() {
        // The _id returned by addWatchList is the key used both to find the entry in the list and
        // to delete it.
        WatchListBean added = call(l -> api.addWatchList(token, "NOWE", "0", "ch-hs1", "tvseries", l));
        WatchListsResponse list = call(l -> api.getWatchList(token, "NOWE", "0", "en", l));
        assertTrue(list.getResults().stream().anyMatch(entry -> added.get_id().equals(entry.get_id())));
        call((OnRespListener<retrofit2.Response> l) -> api.deleteWatchList(token, "NOWE", "0", added.get_id(), l));
        list = call(l -> api.getWatchList(token, "NOWE", "0", "en", l));
        assertFalse(list.getResults().stream().anyMatch(entry -> added.get_id().equals(entry.get_id())));
    }

    @Test
    public void parentalControlIsReadAndUpdatedAgainstTheClassification() {
        List<ClassificationLevel> levels = call(api::getParentalControlClassification);
        // The last classification returned must be R18, which is the level then written with
        // updateParentalControl.
        assertEquals("R18", levels.get(levels.size() - 1).getLevel());
        call((OnRespListener<UpdateParentalControlResp> l) -> api.updateParentalControl(token, "NOWE", "1234", "1234", "R18", l));
        ParentalControlResp control = call(l -> api.getParentalControl(token, "NOWE", "0", l));
        // The parental-control flag comes back as the string "true", not as a boolean.
        assertEquals("true", control.getParentalControl());
        assertEquals("R18", control.getParentalControlLevel());
        // validateParentalControlPIN checks the PIN against the fetched control object, so it only
        // succeeds if the update above was stored.
        assertTrue(call(l -> api.validateParentalControlPIN("1234", control, l)));
    }

    @Test
    public void catalogueLookUpsProfileAndDevices() {
        LocalServer.setPaid(true);
        assertEquals("ch-hm1", call((OnRespListener<SearchResultBean> l) -> api.searchContentDetail("quiet", "en", l)).getResults().get(0).getContentId());
        assertEquals("HBOhbo1", call((OnRespListener<LiveResp> l) -> api.listLives("en", l)).getResults().get(0).getChannelId());
        LiveResp.ResultsBean live = call(l -> api.getLiveByChannelId(token, "NOWE", "en", "HBOhbo1", l));
        // The live URL must point at the local server's media path, which is the same base that
        // getServerBaseUrl gives.
        assertTrue(live.getUrl().startsWith(HboSdk.getServerBaseUrl() + "media/"));
        SeriesDetailResp series = call(l -> api.getTvSeriesDetail("ch-hs1", "S1", token, "NOWE", "0", "en", l));
        assertEquals(2, series.getEpisodeCount());
        ContentBean episode = call(l -> api.getEpisodeDetail("ch-hs1-e1", token, "NOWE", "0", "en", l));
        assertEquals("Island Lights - Episode 1", episode.getMetadata().getTitle("ENG"));
        Map<Integer, List<LanguageMapBean>> maps = call(api::getAudioAndSubtitleLangMapText);
        // The map is keyed by the integers 1 and 2, and is expected to hold 3 and 2 language
        // entries respectively.
        assertEquals(3, maps.get(1).size());
        assertEquals(2, maps.get(2).size());
        assertEquals("viewer@example.com", call((OnRespListener<ProfileResp> l) -> api.getProfile(token, "0", "en", l)).getContactMessage().getEmail());
        assertEquals(5, call((OnRespListener<AccountInfoBean> l) -> api.getAccountInfo(token, "NOWE", "0", "en", l)).getDownloadLimit());
        DeviceListResp devices = call(api::listDevice);
        // The first listed device is removed and must then be missing from a fresh listing.
        String serial = devices.getResults().get(0).getSerialNo();
        call((OnRespListener<NormalResponse> l) -> api.deleteExceededDevice(serial, l));
        assertFalse(call(api::listDevice).getResults().stream().anyMatch(device -> serial.equals(device.getSerialNo())));
    }

    @Test
    public void offlineProgressIsSentLaterWithThePlayerReport() throws Exception {
        storeWatchedOffline("ch-hs1-e1");
        // what the SDK does when the app comes back to the front (ApplicationLifecycleRegister)
        List<Observable<String>> sends = new ArrayList<>();
        // Each pending row yields one startDownload Observable. Observable.zip emits once when
        // every source has emitted, which is why assertValueCount(1) holds. With no pending rows,
        // zip would complete without a value and the count would fail, so storeWatchedOffline
        // above is required.
        for (DownloadTaskBean pending : DbUtils.findNeedSendContinueWatchDownloads()) {
            sends.add(new HboApi().startDownload(pending));
        }
        TestObserver<Object[]> sent = Observable.zip(sends, all -> all).test();
        Await.until(sent::isTerminated);
        sent.assertNoErrors().assertValueCount(1);
        // Sending clears the pending flag, so no row is left for the next foreground pass.
        assertTrue(DbUtils.findNeedSendContinueWatchDownloads().isEmpty());
        List<ContinueWatchItem> items = call(l -> api.getContinueWatches(token, "NOWE", "0", null, "en", l));
        assertTrue(items.stream().anyMatch(item -> "ch-hs1-e1".equals(item.getContentId())));
        // The player report is read back with a plain GET on getElkDomain and must name the
        // episode. Try-with-resources closes the response body.
        try (Response reports = new OkHttpClient().newCall(new Request.Builder().url(HboSdk.getElkDomain()).build()).execute()) {
            assertTrue(reports.body().string().contains("ch-hs1-e1"));
        }
    }

    @Test
    public void downloadUrlIsChosenAndTheDownloadRegistered() {
        LocalServer.setPaid(true);
        // setSessionToken must come before startDownload, since the delegate's requests carry that
        // token, region and profile.
        HboDownloadDelegate downloads = new HboDownloadDelegate.Builder().build();
        downloads.setSessionToken(token, "NOWE", "0");
        AtomicReference<Object> built = new AtomicReference<>();
        downloads.startDownload("ch-hm1", new OnStartDownloadApiListener() {
            @Override
            public void onDownloadUrlChoice(ContentBean content, DownloadUrlRsp urls, DownloadUrlSelector selector) {
                // The ENG entry of the mobile download URLs is chosen. The selector then continues
                // to onDownloadTaskBeanBuild or onCallDownloadApiError.
                selector.downloadSelect(urls.getDownloadURLs_MOBILE().get("ENG"));
            }

            @Override
            public void onDownloadTaskBeanBuild(DownloadTaskBean task, boolean canStartAuto, long startPosition) {
                built.set(task);
            }

            @Override
            public void onCallDownloadApiError(String contentId, Throwable e) {
                built.set(HboExceptionParserUtils.getHttpExceptionMessage(e));
            }
        });
        Await.until(() -> built.get() != null);
        // If an error string was stored, it becomes the assertion message, so the failure shows
        // the server's answer.
        assertFalse(String.valueOf(built.get()), built.get() instanceof String);
        assertTrue(((DownloadTaskBean) built.get()).getUrl().startsWith(HboSdk.getServerBaseUrl() + "media/"));
        // Each poll makes a full listMyDownloads call, because the download may be registered on
        // the server after onDownloadTaskBeanBuild has run.
        Await.until(() -> call((OnRespListener<DownloadTaskResponse> l) -> api.listMyDownloads(token, "NOWE", "0", "en", l))
                .getResults().stream().anyMatch(download -> "ch-hm1".equals(download.getContentId())));
    }

    @Test
    public void geoInfoGivesTheTerritoryTheRequestsCarry() {
        // mTerritory is cleared first, so the final assertion proves that getGeog wrote it.
        GeogModel.mTerritory = "";
        TestObserver<String> territory = GeogModel.getInstance().getGeog().test();
        Await.until(territory::isTerminated);
        // every country the partner API reports is served as the SDK's one territory
        territory.assertValue("SGP");
        assertEquals("SGP", GeogModel.mTerritory);
    }

    @Test
    public void partnerErrorAnswersReachTheListenerWithTheSdksCodes() {
        // the SDK's table: a known message keeps its meaning (an ended session: 401), others are 400
        assertEquals(401, liveChannelError("ended-session").code());
        // The real session token is refused with 400 and a subscription message. This test does
        // not call setPaid(true).
        HttpException unpaid = liveChannelError(token);
        assertEquals(400, unpaid.code());
        assertTrue(HboExceptionParserUtils.getHttpExceptionMessage(unpaid).contains("A subscription is needed to play this title"));
    }

    /**
     * Unlike call, this returns the error. A success also ends the wait, but then the cast fails,
     * so an accepted request fails the test.
     */
    private HttpException liveChannelError(String sessionToken) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        api.getLiveByChannelId(sessionToken, "NOWE", "en", "HBOhbo1", new OnRespListener<LiveResp.ResultsBean>() {
            @Override
            public void onSuccess(LiveResp.ResultsBean data) {
                outcome.set(data);
            }

            @Override
            public void onError(Throwable e) {
                outcome.set(e);
            }
        });
        Await.until(() -> outcome.get() != null);
        return (HttpException) outcome.get();
    }

    @Test
    public void downloadAtTheAccountsLimitIsRefusedBeforeAnyUrlIsOffered() {
        LocalServer.setPaid(true);
        DownloadTaskBean held = new DownloadTaskBean();
        held.setContentId("ch-hs1-e2");
        held.setContentType("episode");
        // Adds the same held episode through DownloadModel until listMyDownloads reports as many
        // downloads as the account limit; with a limit of 5 it stops at a total of 5.
        // blockingFirst waits for each add before counting again.
        int limit = call((OnRespListener<AccountInfoBean> l) -> api.getAccountInfo(token, "NOWE", "0", "en", l)).getDownloadLimit();
        while (call((OnRespListener<DownloadTaskResponse> l) -> api.listMyDownloads(token, "NOWE", "0", "en", l)).getTotalDownload() < limit) {
            new DownloadModel().addHboDownload(held, token, "NOWE").blockingFirst();
        }
        HboDownloadDelegate downloads = new HboDownloadDelegate.Builder().build();
        downloads.setSessionToken(token, "NOWE", "0");
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Any of the three callbacks ends the wait. "offered" or "built" would fail the
        // HttpException cast below, so reaching the URL choice counts as a failure.
        downloads.startDownload("ch-hs1-e1", new OnStartDownloadApiListener() {
            @Override
            public void onDownloadUrlChoice(ContentBean content, DownloadUrlRsp urls, DownloadUrlSelector selector) {
                outcome.set("offered");
            }

            @Override
            public void onDownloadTaskBeanBuild(DownloadTaskBean task, boolean canStartAuto, long startPosition) {
                outcome.set("built");
            }

            @Override
            public void onCallDownloadApiError(String contentId, Throwable e) {
                outcome.set(e);
            }
        });
        Await.until(() -> outcome.get() != null);
        // The held download is deleted before the assertions, so the account is freed whether or
        // not they pass.
        new DownloadTrackerModel().deleteHboDownload("ch-hs1-e2", token, "NOWE", "0");
        assertEquals(403, ((HttpException) outcome.get()).code());
        assertTrue(HboExceptionParserUtils.getHttpExceptionMessage((Throwable) outcome.get()).contains("User Download Limit Reached"));
        // Waits until the server no longer lists the held episode, leaving the account below its
        // limit for the other tests.
        Await.until(() -> call((OnRespListener<DownloadTaskResponse> l) -> api.listMyDownloads(token, "NOWE", "0", "en", l))
                .getResults().stream().noneMatch(download -> "ch-hs1-e2".equals(download.getContentId())));
    }
}
