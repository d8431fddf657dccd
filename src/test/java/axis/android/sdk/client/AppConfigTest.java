/*
 * Loads the app config through the config actions of the application's component and, once the
 * observable has given a value or an error, checks what it left in the model: navigation with a
 * non-empty header and a sitemap of more than one entry.
 */
package axis.android.sdk.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import axis.android.sdk.Await;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.service.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import rx.observers.TestSubscriber;

/** The app config as the main activity loads it: navigation and sitemap kept in the config model. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void appConfigIsLoadedIntoTheModel() {
        ConfigActions configActions = ((AxisApplication) RuntimeEnvironment.getApplication())
                .getConfigComponent().getConfigActions();
        TestSubscriber<Response<AppConfig>> subscriber = new TestSubscriber<>();
        configActions.getAppConfig(null).subscribe(subscriber);
        // Waiting for either a value or an error lets a failed request end the wait, and
        // assertNoErrors then reports it.
        Await.until(() -> !subscriber.getOnNextEvents().isEmpty() || !subscriber.getOnErrorEvents().isEmpty());

        subscriber.assertNoErrors();
        assertNotNull(configActions.getNavigation());
        assertFalse(configActions.getNavigation().getHeader().isEmpty());
        assertTrue(configActions.getConfigModel().getSitemap().size() > 1);
    }
}
