/*
 * Drives sign-in end to end under Robolectric, with the test doing the web page's part. home()
 * starts the app and waits for the app config. signInOnTheWebPage() then checks that the current
 * activity is the WebViewActivity with the landing URL loaded. It submits the landing form itself
 * and waits for that activity to finish. Each test reaches the web page through signIn() or a
 * button on an item page, then checks where the app ends up: home, the item page signed in, the
 * checkout page, a started download service, or signed out after the drawer's sign-out.
 */
package axis.android.sdk.app.webview;

import static axis.android.sdk.app.AppDriver.find;
import static axis.android.sdk.app.AppDriver.graph;
import static axis.android.sdk.app.AppDriver.navigate;
import static axis.android.sdk.app.AppDriver.submitLandingForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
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
import axis.android.sdk.nmaf.NmafOttId;

import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderJobServiceSQP;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Sign-in through the web login page the app opens; the test does the WebView's part. */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {

    /** The home screen with the app config loaded ("Try again" clicked if the app started offline). */
    static AppDriver home() {
        AppDriver app = AppDriver.start(null);
        // The condition is polled, and each pass clicks the retry button if it is shown. A start
        // that failed offline therefore asks for the config again, and the wait ends only once the
        // config model holds an app config.
        Await.until(() -> {
            View retry = app.current().findViewById(R.id.btn_try_again);
            // findViewById returns null when the current activity's layout has no such view, so
            // the null check comes before isShown.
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
        // requestSignIn is expected to open the WebViewActivity, which signInOnTheWebPage asserts
        // before doing anything else.
        actions.requestSignIn();
        signInOnTheWebPage(app);
        return app;
    }

    /** Signs in on the web login page the app opened, and returns to the app. */
    public static void signInOnTheWebPage(AppDriver app) throws Exception {
        // Settling first lets the activity launched by the preceding action become current before
        // it is checked.
        app.settle();
        Activity web = app.current();
        assertTrue(web instanceof WebViewActivity);
        WebView webView = web.findViewById(R.id.webView);
        // Robolectric's WebView shadow loads nothing; it records the URLs passed to it, so the
        // last one tells which page the app opened.
        String landing = shadowOf(webView).getLastLoadedUrl();
        assertEquals(NmafOttId.getLandingUrl(), landing);

        // navigate drives the WebView to the result of submitting the landing form with the
        // password, doing in the test what the page would do in a browser.
        navigate(webView, submitLandingForm(landing, "secret123"));
        // Waiting on this activity's isFinishing, not on which activity is current, ties the wait
        // to the web page closing itself after sign-in; the settle after it lets the activity
        // below resume.
        Await.until(() -> web.isFinishing());
        app.settle();
    }

    @Test
    public void webLoginLinksTheOttIdThenSignsInWithSsoAndReturnsHome() throws Exception {
        AppDriver app = signIn();
        AccountActions actions = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getAccountActions();

        assertTrue(app.current() instanceof MainActivity);
        assertTrue(actions.isAuthorized());
        // A non-empty OTT id shows the web sign-in linked it.
        assertFalse(TextUtils.isEmpty(NmafOttId.getOttId()));
        assertEquals("viewer@example.com", actions.getAccountModel().getAccountEmail());
        // The profile loaded after sign-in must be the account's primary profile.
        assertEquals(actions.getAccountModel().getPrimaryProfileId(), ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getProfileModel().getProfile().getId());
    }

    /** A movie's "Sign in to watch" signs in on the web page; back on the page, it is the signed-in viewer's. */
    @Test
    public void signingInFromAnItemPageShowsThePageSignedIn() throws Exception {
        AppDriver app = home();
        // Opens the item page directly by its path instead of navigating to it from home.
        graph().getPageActions().changePage("/movie/m2", false);
        // The button is found by its label, so the label must equal the string resource exactly.
        WebCheckoutTest.button(app, app.current().getString(R.string.btn_main_action_sign_in)).performClick();
        signInOnTheWebPage(app);

        // The result is unused; the call is there to look up the Subscribe button on the page
        // after sign-in, and the next line checks that no Sign in button is still shown.
        WebCheckoutTest.button(app, app.current().getString(R.string.btn_main_action_subscribe));
        assertNull(AppDriver.findShown(app.current().getWindow().getDecorView(), app.current().getString(R.string.btn_main_action_sign_in)));
    }

    /** Rent tapped signed out goes on to the checkout once signed in on the web page. */
    @Test
    public void rentTappedSignedOutOpensTheCheckoutOnceSignedIn() throws Exception {
        AppDriver app = home();
        graph().getPageActions().changePage("/movie/m3", false);
        // The label is the rent string resource formatted with "18", and it must match the
        // button's text exactly.
        WebCheckoutTest.button(app, app.current().getString(R.string.btn_main_action_rent_item, "18")).performClick();
        signInOnTheWebPage(app);

        // Expected checkout address is the server base URL plus the choose-plan path; the check
        // below uses startsWith so that anything appended after that path still matches.
        String checkout = RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "accountweb/choose-plan";
        // The checkout opens some time after sign-in returns, so each poll settles the app before
        // looking at the current activity.
        Await.until(() -> {
            app.settle();
            // String.valueOf turns a null last URL into "null", which does not start with the
            // checkout address, so the poll simply goes on.
            return app.current() instanceof WebViewActivity && String.valueOf(shadowOf((WebView) app.current()
                    .findViewById(R.id.webView)).getLastLoadedUrl()).startsWith(checkout);
        });
    }

    /** Download tapped signed out on a title the account holds downloads it once signed in, with no checkout. */
    @Test
    public void downloadTappedSignedOutDownloadsAHeldTitleOnceSignedIn() throws Exception {
        // Wi-Fi and the registered storage stats for the data directory give the download room to
        // start.
        AppDriver.connectToWifi();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
        // The local server answers as a paid account, so the title is held; finally sets it back
        // to unpaid for the tests that follow.
        LocalServer.setPaid(true);
        try {
            AppDriver app = home();
            graph().getPageActions().changePage("/movie/m2", false);
            // Waits until the download button is shown, then clicks its enclosing download layout.
            Await.until(() -> { app.settle(); return AppDriver.shown(app, R.id.btn_item_detail_download); });
            app.current().findViewById(R.id.download_layout_component).performClick();
            signInOnTheWebPage(app);

            Await.until(() -> {
                app.settle();
                // getNextStartedService removes the intent it returns, so successive polls step
                // through the started services until the downloader's intent comes up.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return started != null && NMAFStreamDownloaderJobServiceSQP.class.getName().equals(started.getComponent().getClassName());
            });
            // The app must not be on a web page, which means no checkout was opened.
            assertFalse(app.current() instanceof WebViewActivity);
        } finally {
            LocalServer.setPaid(false);
        }
    }

    /** The drawer's sign-out signs out of the REST API and the OTT id, and clears the tokens. */
    @Test
    public void drawerSignOutClearsTokensAndTheOttId() throws Exception {
        AppDriver app = signIn();
        AccountActions actions = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getAccountActions();
        DrawerLayout drawer = find(app.current().getWindow().getDecorView(), DrawerLayout.class);
        drawer.openDrawer(Gravity.START);
        app.settle();
        // In a DrawerLayout the content view comes first and the drawers follow, so child 1 is the
        // start drawer opened above.
        RecyclerView items = find(drawer.getChildAt(1), RecyclerView.class);
        // RecyclerView only creates views for rows near the visible range, so it scrolls to the
        // last row to have the sign-out row laid out.
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        app.settle();
        View item = find(app.current().getWindow().getDecorView(), app.current().getString(R.string.btn_sign_out));
        // The match on the sign-out text may be a view inside the row; climbing until the parent
        // is the RecyclerView gives the row itself, which is then clicked.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Sign-out completes asynchronously, so the wait comes before the checks.
        Await.until(() -> !actions.isAuthorized());
        app.settle();

        assertTrue(TextUtils.isEmpty(NmafOttId.getOttId()));
        // The user-account token for "Catalog" must be gone once the user has signed out.
        assertNull(((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getSessionManager()
                .getAccessToken(AccessTokenType.USER_ACCOUNT.toString(), "Catalog"));
    }
}
