package axis.android.sdk.app.webview;

import static axis.android.sdk.app.AppDriver.graph;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.drawer.DrawerTest;
import axis.android.sdk.nmaf.NmafOttId;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The entitlement mask decides Rent or Watch on a rental's detail page; the web checkout
 * and its JavaScript bridge; the rental end date; the session check before payment. Billing
 * answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCheckoutTest {

    private static final String RENTAL = "https://www.streaming.example/movie/m3";

    private String sessionCookie;

    /** Signed in through the web sign-in page, so the REST API and the OTT id both know the viewer. */
    @Before
    public void setUp() throws Exception {
        WebSignInTest.signIn();
        sessionCookie = CookieManager.getInstance().getCookie(NmafOttId.getLandingUrl());
    }

    /** The rental's Rent caption, with its offer's price. */
    private static String rent() {
        return RuntimeEnvironment.getApplication().getString(R.string.btn_main_action_rent_item, "18");
    }

    /** The shown view with the caption on the current screen, once it shows. */
    static View button(AppDriver app, String caption) {
        View[] found = new View[1];
        Await.until(() -> {
            app.settle();
            found[0] = AppDriver.findShown(app.current().getWindow().getDecorView(), caption);
            return found[0] != null;
        });
        return found[0];
    }

    private static View find(View view, String prefix) {
        return AppDriver.findShown(view, shown -> shown instanceof TextView && ((TextView) shown).getText().toString().startsWith(prefix));
    }

    private static CustomJsInterface checkout(AppDriver app) {
        button(app, rent()).performClick();
        Await.until(() -> {
            app.settle();
            return app.current() instanceof WebViewActivity;
        });
        WebView checkout = app.current().findViewById(R.id.webView);
        assertTrue(shadowOf(checkout).getLastLoadedUrl().startsWith(RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "accountweb/choose-plan"));
        return (CustomJsInterface) shadowOf(checkout).getJavascriptInterface(WebViewActivity.ANDROID_JS_INTERFACE_NAME);
    }

    @Test
    public void unpaidRentalOffersRentThenThePaidCheckoutUnlocksWatch() throws Exception {
        AppDriver app = AppDriver.start(RENTAL);
        checkout(app).onPaymentFail(true, "Payment failed", "No payment method is available");
        app.settle();
        Await.until(() -> {
            app.settle();
            return AppDriver.dialogTexts().contains(app.current().getString(R.string.failed_payment_cta));
        });
        assertTrue(AppDriver.dialogTexts().contains(app.current().getString(R.string.csl_failed_payment_title)));
        assertTrue(app.texts().contains(rent()));

        CustomJsInterface bridge = checkout(app);
        long rented = System.currentTimeMillis();
        LocalServer.setPaid(true);
        bridge.onPaymentSuccess(true);
        bridge.closeWebView();
        app.settle();

        button(app, app.current().getString(R.string.btn_main_action_watch));
        assertFalse(app.texts().contains(rent()));
        // The rental's end date from the OTT api, its offer's 2 days after renting
        Await.until(() -> {
            app.settle();
            return find(app.current().getWindow().getDecorView(), "Rental ends ") != null;
        });
        String ends = ((TextView) find(app.current().getWindow().getDecorView(), "Rental ends ")).getText().toString();
        long end = new SimpleDateFormat("'Rental ends 'dd/MM/yyyy HH:mm").parse(ends).getTime();
        assertTrue(ends, Math.abs(end - rented - 2 * 24 * 3600_000L) < 2 * 60_000);
    }

    @Test
    public void rentWithAnEndedOttSessionSignsOut() throws Exception {
        AppDriver app = AppDriver.start(RENTAL);
        View rent = button(app, rent());
        String logout = RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "ottidform/logout";
        try (Response ignored = new OkHttpClient().newCall(new Request.Builder().url(logout).header("Cookie", sessionCookie).build()).execute()) {
            // the session ends on the server, as when it times out
        }
        rent.performClick();
        Await.until(() -> !graph().getAccountActions().isAuthorized());
        app.settle();
        assertFalse(app.current() instanceof WebViewActivity);
        // The drawer shows as on a signed-out start
        assertTrue(DrawerTest.openDrawer(app).stream().noneMatch(row -> AppDriver.texts(row).contains("Sign out")));
    }

    /** The plan page's script calls the bridge on load (the web view runs no script here, so its calls are made as written). */
    @Test
    public void checkoutStaysOpenAsThePageScriptDrivesTheBridge() throws Exception {
        AppDriver app = AppDriver.start(RENTAL);
        CustomJsInterface bridge = checkout(app);
        Activity page = app.current();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        String html = AppDriver.fetchAsWebView(url);
        Matcher script = Pattern.compile("<script>(.*?)</script>").matcher(html);
        while (script.find()) {
            Matcher call = Pattern.compile("Android\\.(\\w+)\\(([^)]*)\\)").matcher(script.group(1));
            while (call.find()) {
                String[] args = call.group(2).isEmpty() ? new String[0] : call.group(2).split(",\\s*");
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = args[i].startsWith("'") ? args[i].substring(1, args[i].length() - 1) : (Object) Boolean.valueOf(args[i]);
                }
                for (Method method : CustomJsInterface.class.getMethods()) {
                    if (method.getName().equals(call.group(1)) && method.getParameterCount() == args.length) {
                        method.invoke(bridge, values);
                    }
                }
            }
        }
        app.settle();
        assertFalse(page.isFinishing());
        assertTrue(app.current() instanceof WebViewActivity);
    }

    /** The checkout page's confirm() dialog closed with Back answers the page's script as Cancel, so the script goes on. */
    @Test
    public void pageConfirmDialogClosedWithBackAnswersCancel() throws Exception {
        AppDriver app = AppDriver.start(RENTAL);
        checkout(app);
        WebView webView = app.current().findViewById(R.id.webView);
        JsResult result = new JsResult(answered -> { }); // the page's script waits until this is answered
        assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, shadowOf(webView).getLastLoadedUrl(), "Leave checkout?", result));
        app.settle();
        assertTrue(AppDriver.dialogTexts().contains("Leave checkout?"));
        ShadowDialog.getLatestDialog().onBackPressed();
        app.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("the page's confirm() is never answered", shadowOf(result).wasCancelled());
    }
}
