package axis.android.sdk.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService;

import localserver.LocalServer;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric (robolectric.properties names this class): the local server
 * is up before the app starts (each test starts with the account unpaid), and the app's own bound service
 * (it binds no other) is bound, as Android would.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        LocalServer.ensureStarted();
        LocalServer.setPaid(false);
        bindLocally(NMAFStreamDownloaderService.class);
        super.onCreate();
    }

    private void bindLocally(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, serviceClass), service.onBind(intent));
    }
}
