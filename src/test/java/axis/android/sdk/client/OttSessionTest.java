package axis.android.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.webkit.CookieManager;

import axis.android.sdk.Await;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.AccountTokenRequest;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;
import rx.observers.TestSubscriber;

/**
 * The OTT session of a signed-in user (web sign-in cookie, then updateSession), then the
 * entitlement mask and rental end dates; billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OttSessionTest {

    private ConfigComponent graph;

    @Before
    public void setUp() throws Exception {
        AxisApplication app = (AxisApplication) RuntimeEnvironment.getApplication();
        graph = app.getConfigComponent();

        AccountTokenRequest request = new AccountTokenRequest();
        request.setEmail("viewer@example.com");
        request.setPassword("secret123");
        request.setScopes(Collections.singletonList(AccountTokenRequest.ScopesEnum.CATALOG));
        TestSubscriber<Object> signIn = new TestSubscriber<>();
        graph.getAccountActions().signIn(request).subscribe(signIn);
        Await.until(() -> !signIn.getOnNextEvents().isEmpty());

        webSignIn(NmafOttId.getLandingUrl());
        boolean[] linked = new boolean[1];
        NmafOttId.linkLoginId(error -> linked[0] = true);
        Await.until(() -> linked[0]);
    }

    @After
    public void tearDown() {
        LocalServer.setPaid(false);
    }

    /** The web view's part: the sign-in page's form posted, its session cookie kept. */
    private static void webSignIn(String landingUrl) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        RequestBody form = new FormBody.Builder().add("email", "viewer@example.com").add("password", "secret123").build();
        try (Response response = client.newCall(new Request.Builder().url(landingUrl).post(form).build()).execute()) {
            assertEquals(302, response.code());
            CookieManager.getInstance().setCookie(landingUrl, response.header("Set-Cookie"));
        }
    }

    private NmafEntitlement entitlements() {
        NmafEntitlementsService service = graph.getNmafEntitlementsService();
        TestObserver<NmafEntitlement> observer = service.getNmafEntitlements(true).test();
        Await.until(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    private long rentalEnd(String assetId) {
        AccountActions actions = graph.getAccountActions();
        TestObserver<Long> observer = actions.getSingleTvodEndDate(assetId).test();
        Await.until(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void unpaidAccountHasAnEmptyMaskAndNoRentalEndUntilPaid() {
        assertFalse(TextUtils.isEmpty(NmafOttId.getOttId()));
        NmafEntitlement mask = entitlements();
        assertEquals(0, mask.getPpvList().length + mask.getVodLibraryList().length + mask.getChannelList().length);
        assertEquals(0L, rentalEnd("m3"));

        LocalServer.setPaid(true);
        assertTrue(Arrays.asList(entitlements().getPpvList()).contains("VOD1003"));
        assertTrue(rentalEnd("m3") > System.currentTimeMillis());
    }
}
