/*
 * Base application that, at process start, lets a subclass set up its environment and logging,
 * records the device type in a static field, and then builds the single ConfigComponent graph from
 * Dagger modules. The URLs and session data for those modules come from the subclass through the
 * abstract methods. Activities and fragments reach the graph through getConfigComponent.
 */
package axis.android.sdk.client.app;

import androidx.multidex.MultiDexApplication;

import axis.android.sdk.analytics.model.PayloadSessionApp;
import axis.android.sdk.client.account.di.AccountModule;
import axis.android.sdk.client.analytics.di.AnalyticsModule;
import axis.android.sdk.client.app.di.ApplicationModule;
import axis.android.sdk.client.base.di.ApiModule;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.client.config.di.ConfigModule;
import axis.android.sdk.client.config.di.DaggerConfigComponent;
import axis.android.sdk.client.content.di.ContentModule;
import axis.android.sdk.client.page.di.PageModule;
import axis.android.sdk.client.search.di.SearchModule;
import axis.android.sdk.common.network.di.ConnectivityModule;
import axis.android.sdk.common.util.StringUtils;

public abstract class AxisApplication extends MultiDexApplication {

    public static String deviceType;
    private ConfigComponent configComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        // These run before the component is built below, so anything setupEnvironment prepares is
        // in place when getBaseUrl, getBaseUrlCdn and getAnalyticsUrl are read.
        setupEnvironment();
        configureLogging();

        updateDeviceType();

        // ApiModule passes both URLs through ApiHandler.validateBaseUrl in its constructor, so
        // they are checked here, during onCreate.
        configComponent = DaggerConfigComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule(this.getBaseUrl(), this.getBaseUrlCdn()))
                .configModule(new ConfigModule())
                .accountModule(new AccountModule())
                .pageModule(new PageModule())
                .searchModule(new SearchModule())
                .contentModule(new ContentModule())
                .analyticsModule(new AnalyticsModule(getApplicationContext(), getAnalyticsUrl(), getSessionApp()))
                .connectivityModule(new ConnectivityModule(this))
                .build();
    }


    /**
     * getDeviceType is called twice. A result that StringUtils.isNull treats as null falls back to
     * "tablet_android"; a value such as "phone" is stored as is. The method is synchronized on
     * this application, and the static field is shared by every reader.
     */
    public synchronized void updateDeviceType() {
        deviceType = !StringUtils.isNull(getDeviceType()) ? getDeviceType() : "tablet_android";
    }

    public abstract void setupEnvironment();

    public abstract boolean isDebugBuild();

    public abstract void configureLogging();

    public abstract String getBaseUrl();

    public abstract String getBaseUrlCdn();

    public abstract String getAnalyticsUrl();

    public abstract PayloadSessionApp getSessionApp();

    /**
     * Null until onCreate has built the component.
     */
    public ConfigComponent getConfigComponent() {
        return configComponent;
    }

    public abstract String getDeviceType();

}
