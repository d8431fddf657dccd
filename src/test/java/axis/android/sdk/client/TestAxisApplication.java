package axis.android.sdk.client;

import axis.android.sdk.analytics.model.PayloadSessionApp;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.log.DefaultLoggerInstance;
import axis.android.sdk.common.log.libwrapper.LogWrapper;
import localserver.LocalServer;

/**
 * The host's part for the client SDK's own tests: the SDK is a library whose Application the app
 * subclasses; this one points it at the local server.
 */
public class TestAxisApplication extends AxisApplication {

    public static final String SERVER = "http://127.0.0.1:18080/";

    @Override
    public void setupEnvironment() {
        LocalServer.ensureStarted();
    }

    @Override
    public boolean isDebugBuild() {
        return true;
    }

    @Override
    public void configureLogging() {
        AxisLogger.initialise(new DefaultLoggerInstance(new LogWrapper()), true);
    }

    @Override
    public String getBaseUrl() {
        return SERVER + "rest/";
    }

    @Override
    public String getBaseUrlCdn() {
        return SERVER + "rest/";
    }

    @Override
    public String getAnalyticsUrl() {
        return SERVER + "analytics/";
    }

    @Override
    public PayloadSessionApp getSessionApp() {
        return new PayloadSessionApp();
    }

    @Override
    public String getDeviceType() {
        return "phone_android";
    }
}
