package axis.android.sdk.app.templates.page.itemdetail;

import static axis.android.sdk.app.AppDriver.pageView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.service.model.ProfileDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

/** The My List button of an item's page adds the item to the profile's list on the server, and removes it (asks an anonymous viewer to sign in). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Test
    public void myListButtonAddsAndRemovesTheItem() throws Exception {
        ConfigComponent graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();
        AppDriver app = WebSignInTest.signIn();
        View button = openItem(app, "/movie/m3", "Paper Lanterns");

        button.performClick();
        Await.until(() -> stored().getBookmarked().containsKey("VOD1003"));
        assertTrue(graph.getProfileActions().getProfileModel().isBookmarked("VOD1003"));

        button.performClick();
        Await.until(() -> !stored().getBookmarked().containsKey("VOD1003"));
        assertFalse(graph.getProfileActions().getProfileModel().isBookmarked("VOD1003"));

        // signed out, the button asks to sign in first
        graph.getAccountActions().signOut(false).subscribe();
        Await.until(() -> !graph.getAccountActions().isAuthorized());
        app.settle();
        openItem(app, "/movie/m2", "Night Train to Kowloon").performClick();
        app.settle();
        assertTrue(app.current() instanceof WebViewActivity);
    }

    /** Opens an item's page as a tile does; its My List button. */
    private static View openItem(AppDriver app, String path, String title) {
        app.awaitLoaded();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage(path, false);
        Await.until(() -> {
            app.settle();
            return pageView(app) != null && AppDriver.texts(pageView(app)).contains(title);
        });
        app.awaitLoaded();
        return pageView(app).findViewById(R.id.btn_bookmark);
    }

    /** The signed-in profile as the server keeps it. */
    public static ProfileDetail stored() {
        TestSubscriber<ProfileDetail> profile = new TestSubscriber<>();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getProfileActions().getProfile().subscribe(profile);
        Await.until(() -> !profile.getOnNextEvents().isEmpty() || !profile.getOnErrorEvents().isEmpty());
        profile.assertNoErrors();
        return profile.getOnNextEvents().get(0);
    }
}
