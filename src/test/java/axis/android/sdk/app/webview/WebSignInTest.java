package axis.android.sdk.app.webview;

import static axis.android.sdk.app.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.auth.AccessTokenType;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.nmaf.NmafOttId;

import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: sign-in through the web login page the app opens; the test does the WebView's part. */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {

    /** Posts the landing page's form as the page would, keeps its cookie, returns where it redirects. */
    static String submitLandingForm(String landingUrl, String password) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        FormBody form = new FormBody.Builder().add("email", "viewer@example.com").add("password", password).build();
        try (Response response = client.newCall(new Request.Builder().url(landingUrl).post(form).build()).execute()) {
            if (response.header("Set-Cookie") != null) {
                CookieManager.getInstance().setCookie(landingUrl, response.header("Set-Cookie"));
            }
            return response.header("Location");
        }
    }

    /** The WebView's client sees the navigation to the URL. */
    static void navigate(WebView webView, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request)) {
            webView.loadUrl(url);
        }
    }

    /** The home screen with the app config loaded ("Try again" clicked if the app started offline). */
    static AppDriver home() {
        AppDriver app = AppDriver.start(null);
        Await.until(() -> {
            View retry = app.current().findViewById(R.id.btn_try_again);
            if (retry != null && retry.isShown()) {
                retry.performClick();
            }

            return graph().getConfigActions().getConfigModel().getAppConfig() != null;
        });
        return app;
    }

    public static AppDriver signIn() throws Exception {
        AppDriver app = home();
        AccountActions actions = graph().getAccountActions();
        actions.requestSignIn();
        app.settle();
        Activity web = app.current();
        assertTrue(web instanceof WebViewActivity);
        WebView webView = web.findViewById(R.id.webView);
        String landing = shadowOf(webView).getLastLoadedUrl();
        assertEquals(NmafOttId.getLandingUrl(), landing);

        navigate(webView, submitLandingForm(landing, "secret123"));
        Await.until(() -> web.isFinishing());
        app.settle();
        return app;
    }

    @Test
    public void webLoginLinksTheOttIdThenSignsInWithSsoAndReturnsHome() throws Exception {
        AppDriver app = signIn();
        AccountActions actions = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getAccountActions();

        assertTrue(app.current() instanceof MainActivity);
        assertTrue(actions.isAuthorized());
        assertFalse(TextUtils.isEmpty(NmafOttId.getOttId()));
        assertEquals("viewer@example.com", actions.getAccountModel().getAccountEmail());
        assertEquals(actions.getAccountModel().getPrimaryProfileId(), ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getProfileModel().getProfile().getId());
    }

    /** A3: the drawer's sign-out signs out of the REST API and the OTT id, and clears the tokens. */
    @Test
    public void drawerSignOutClearsTokensAndTheOttId() throws Exception {
        AppDriver app = signIn();
        AccountActions actions = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getAccountActions();
        DrawerLayout drawer = find(app.current().getWindow().getDecorView(), DrawerLayout.class);
        drawer.openDrawer(Gravity.START);
        app.settle();
        RecyclerView items = find(drawer.getChildAt(1), RecyclerView.class);
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        app.settle();
        View item = find(app.current().getWindow().getDecorView(), app.current().getString(R.string.btn_sign_out));
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Await.until(() -> !actions.isAuthorized());
        app.settle();

        assertTrue(TextUtils.isEmpty(NmafOttId.getOttId()));
        assertNull(((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getSessionManager()
                .getAccessToken(AccessTokenType.USER_ACCOUNT.toString(), "Catalog"));
    }

    static ConfigComponent graph() {
        return ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();
    }
}
