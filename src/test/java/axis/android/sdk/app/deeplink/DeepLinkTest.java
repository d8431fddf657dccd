package axis.android.sdk.app.deeplink;

import static axis.android.sdk.app.AppDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A VIEW link goes StartDeepLinkActivity → MainActivity → DeepLinkActivity → the page, item or checkout it names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static final String SITE = "https://www.streaming.example";

    private final ConfigComponent graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();

    private static void awaitItemPage(AppDriver app, String title) {
        Await.until(() -> {
            app.awaitLoaded();
            return page(app) instanceof ItemDetailFragment && app.texts().contains(title);
        });
    }

    /** The app's web view, once open, on the server's page of the path: what the server answers, to the web session's cookie, as to the web view. */
    private static String webPage(AppDriver app, String path) throws Exception {
        Await.until(() -> {
            app.settle();
            return app.current() instanceof WebViewActivity;
        });
        String url = shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.current().getString(R.string.server_base_url) + path));
        return AppDriver.fetchAsWebView(url);
    }

    @Test
    public void itemLinkOpensTheItemPage() {
        AppDriver app = AppDriver.start(SITE + "/movie/m1");
        awaitItemPage(app, "The Long Harbour");
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("/movie/m1", graph.getPageModel().getPageRoute().getPath());
    }

    @Test
    public void unknownPathShowsTheErrorPageWhichLeadsHome() {
        AppDriver app = AppDriver.start(SITE + "/no/such/page");
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("main_error_page") != null;
        });
        DialogFragment error = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("main_error_page");
        error.getDialog().findViewById(R.id.error_page_button).performClick();
        app.awaitLoaded();
        assertTrue(app.texts().contains("Popular Movies"));
    }

    @Test
    public void itemLinkWithDollarShowsTheErrorPage() {
        AppDriver app = AppDriver.start(SITE + "/movie/m1$");
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("main_error_page") != null;
        });
    }

    @Test
    public void checkoutLinkOfAnAnonymousViewerAsksToSignInFirst() {
        AppDriver app = AppDriver.start(SITE + "/choose-plan?itemId=m3&contentType=TVOD");
        Await.until(() -> {
            app.settle();
            return app.current() instanceof WebViewActivity;
        });
        assertEquals("/choose-plan", graph.getAccountActions().getRedirectAccountPath());
    }

    @Test
    public void rentalCheckoutLinkOfASignedInViewerOpensTheItemToRent() throws Exception {
        WebSignInTest.signIn(); // the web login also opens the OTT session the item page checks entitlements with
        AppDriver app = AppDriver.start(SITE + "/choose-plan?itemId=m3&contentType=TVOD");
        awaitItemPage(app, "Paper Lanterns");
        assertEquals("/movie/m3", graph.getPageModel().getPageRoute().getPath());
        Await.until(() -> { // the caption the entitlements give
            app.settle();
            return app.texts().contains("Rent for 18");
        });
    }

    /** On a device whose locale writes a decimal comma, the rent caption still reads the whole price. */
    @Test
    public void rentCaptionOnADecimalCommaDeviceDropsTheZeroCents() throws Exception {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            WebSignInTest.signIn();
            AppDriver app = AppDriver.start(SITE + "/choose-plan?itemId=m3&contentType=TVOD");
            awaitItemPage(app, "Paper Lanterns");
            Await.until(() -> {
                app.settle();
                return app.texts().stream().anyMatch(text -> text.startsWith("Rent for"));
            });
            assertTrue(app.texts().toString(), app.texts().contains("Rent for 18"));
        } finally {
            Locale.setDefault(device);
        }
    }

    /** A signed-in viewer's subscription checkout link opens the item, then the local account web's plan page on it. */
    @Test
    public void subscriptionCheckoutLinkOpensTheItemThenThePlanPage() throws Exception {
        WebSignInTest.signIn();
        AppDriver app = AppDriver.start(SITE + "/choose-plan?itemId=m2&contentType=SVOD");
        String page = webPage(app, "accountweb/choose-plan?itemId=m2");
        assertTrue(page, page.startsWith("200 ") && page.contains("<h1>Choose a plan</h1>"));
        assertEquals("/movie/m2", graph.getPageModel().getPageRoute().getPath());
    }

    /** A signed-in viewer's promo-code link opens the local account web's promo-code page with the code filled in. */
    @Test
    public void promoCodeLinkOpensThePromoCodePage() throws Exception {
        WebSignInTest.signIn();
        AppDriver app = AppDriver.start(SITE + "/settings?promoCode=SPRING24");
        String page = webPage(app, "accountweb/en/account-details/redeem-promocode");
        assertTrue(page, page.startsWith("200 ") && page.contains("value=\"SPRING24\""));
    }

    /** A signed-in viewer's account link opens the account page in the app's web view: other sites go to the browser, a mail link without a mail app explains, the close link closes it. */
    @Test
    public void accountLinkOpensTheExternalWebView() throws Exception {
        WebSignInTest.signIn();
        AppDriver app = AppDriver.start(SITE + "/account");
        Await.until(() -> {
            app.settle();
            return app.current() instanceof WebViewActivity;
        });
        WebView web = app.current().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.current().getString(R.string.server_base_url) + "accountweb/en/account-details"));

        AppDriver.navigate(web, "https://help.example.org/faq");
        Intent browser = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.example.org/faq", browser.getDataString());
        AppDriver.navigate(web, "mailto:help@example.org");
        app.settle();
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains(app.current().getString(R.string.no_mail_dialog_message)));

        AppDriver.navigate(web, app.current().getString(R.string.server_base_url) + "accountweb/close.html");
        app.settle();
        assertTrue(app.current() instanceof MainActivity);
    }
}
