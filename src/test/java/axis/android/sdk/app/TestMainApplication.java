package axis.android.sdk.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import axis.android.sdk.downloads.db.DownloadDatabase;

import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.NMAFStreamDownloaderHBO;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService;
import com.obmemex.nowtv.nmaf.ui.hbo.HBOHelper;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.download.DownloadTrackerImpl;

import java.lang.reflect.Method;
import java.util.List;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric (robolectric.properties names this class): the local server
 * is up before the app starts (each test starts with the account unpaid and the partner SDK set up anew on its app), and the app's own bound service
 * (it binds no other) is bound, as Android would.
 */
public class TestMainApplication extends MainApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        LocalServer.ensureStarted();
        LocalServer.setPaid(false);
        // each test's application is the app in a new process: the partner SDK starts anew on it
        Constants.isHBOinitized = false;
        for (String field : new String[] {"sContext", "sDaoSession", "sDownloadManager"}) {
            ReflectionHelpers.setStaticField(HboSdk.class, field, null);
        }
        ReflectionHelpers.setStaticField(DownloadTrackerImpl.class, "sInstance", null);
        // the app's download database opens anew in this app's data folder, not in that of the test that opened it first
        ReflectionHelpers.setStaticField(DownloadDatabase.class, "downloadDatabaseInstance", null);
        ReflectionHelpers.<List<?>>getStaticField(DownloadTrackerImpl.class, "sCallbacks").clear();
        ReflectionHelpers.setStaticField(NMAFStreamDownloaderHBO.class, "mHboDownloadDelegate", null);
        HBOHelper.initHBOSetting(this); // work an earlier test left running finds this app's context
        // the material library's snackbar queue starts empty too, as in a new process (a snackbar an earlier test left showing could hold back this app's)
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        bindLocally(NMAFStreamDownloaderService.class);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // the process would end here: this app's connection checks stop, so its activity shows no snackbar over the next test's
        connectivityManager.clearSubscriptions();
        super.onTerminate();
    }

    private void bindLocally(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, serviceClass), service.onBind(intent));
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * The partner player loads its advisory slate on a thread of its own: what it posts lands in this test's
     * main looper (cleared at its end), not in the next test's start, where no app is up yet to lay it out.
     */
    @Override
    public void afterTest(Method method) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("PartnerSlate".equals(thread.getName())) {
                try {
                    thread.join(10_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
