package axis.android.sdk.app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.firebase.model.DownloadProviderType;

import com.zenvoto.config.ConfigInternal;
import com.zenvoto.core.di.DependencyInjection;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote config the SDK's lifecycle hook refreshes: fetched, activated, and read by the app. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void remoteConfigIsFetchedAndTheDownloadProviderTypeIsRead() {
        ConfigInternal config = (ConfigInternal) DependencyInjection.getContainer().getDependencies()
                .get(ConfigInternal.class.getName());
        assertNotNull(config);
        AtomicReference<Object> result = new AtomicReference<>();
        // the app's remote config, as the SDK's lifecycle hook calls it when the app comes to the foreground
        DependencyInjection.getContainer().getDependencies().put(ConfigInternal.class.getName(), (ConfigInternal) listener ->
                config.refreshRemoteConfig(error -> result.set(error == null ? "fetched" : error)));
        AppDriver.start(null);
        Await.until(() -> result.get() != null);

        assertEquals("fetched", result.get());
        assertEquals(DownloadProviderType.NOVODA, ((MainApplication) RuntimeEnvironment.getApplication())
                .getMainComponent().getFirebaseConfigModel().getDownloadManagerType());
    }
}
