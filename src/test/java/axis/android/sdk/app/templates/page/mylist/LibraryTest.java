/*
 * Signs in through the web page, switches the local server to report the account as paid, then
 * opens the library page and polls until its heading and the bought title both show.
 */
package axis.android.sdk.app.templates.page.mylist;

import static org.junit.Assert.assertFalse;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.client.app.AxisApplication;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library page lists what the account has bought (after the entitlement refresh). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void libraryListsThePurchasedTitles() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        // Set before the library page opens, so the page's fetch sees the paid state.
        LocalServer.setPaid(true);
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage("/account/library", false);
        Await.until(() -> {
            app.settle();
            // Waiting for both texts first keeps the free-title check below from passing on a page
            // that has not loaded; that check only looks at texts from the heading onward.
            return app.texts().contains("My Library") && app.texts().contains("Night Train to Kowloon");
        });
        // free titles are not purchases
        assertFalse(app.texts().subList(app.texts().indexOf("My Library"), app.texts().size()).contains("The Long Harbour"));
    }
}
