package axis.android.sdk.app.analytics;

import static org.junit.Assert.assertEquals;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.client.app.AxisApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's events (app ready, page views) reach the analytics collector through the registered provider. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static long pageViews() {
        return AppDriver.analyticsEvents().stream().filter("Page Viewed"::equals).count();
    }

    @Test
    public void appReadyAndPageViewsAreDelivered() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // the home tab's page and the next tab's, which the pager prepares beside it
        Await.until(() -> pageViews() == 2);

        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage("/movie/m1", false);
        Await.until(() -> {
            app.awaitLoaded();
            return pageViews() == 3;
        });
        assertEquals("App Ready", AppDriver.analyticsEvents().get(0));
    }
}
