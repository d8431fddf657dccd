/*
 * Dagger component that builds one object graph from the listed modules and carries the @Singleton
 * scope, so each @Singleton binding, such as ConfigModel and ConfigActions from ConfigModule, is
 * created once per component instance and shared. The inject methods fill the injected fields of
 * the listed activities, fragment and manager. The getters hand objects from the graph to code
 * that is not itself injected.
 */
package axis.android.sdk.client.config.di;

import android.content.Context;
import android.os.Handler;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.di.AccountModule;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsHelper;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.analytics.di.AnalyticsModule;
import axis.android.sdk.client.app.di.ApplicationModule;
import axis.android.sdk.client.base.BaseActivity;
import axis.android.sdk.client.base.di.ApiModule;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.di.ContentModule;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager;
import axis.android.sdk.client.enddate.di.NmafEndDateModule;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageBaseFragment;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;
import axis.android.sdk.client.page.di.PageModule;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.client.search.di.SearchModule;
import axis.android.sdk.client.ui.AxisMainActivity;
import axis.android.sdk.client.ui.NavigationManager;
import axis.android.sdk.client.ui.di.NavigationModule;
import axis.android.sdk.client.util.di.SystemServicesModule;
import axis.android.sdk.common.di.qualifiers.ForApplication;
import axis.android.sdk.common.network.ConnectivityManager;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.network.di.ConnectivityModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        ApplicationModule.class,
        ApiModule.class,
        ConfigModule.class,
        PageModule.class,
        NavigationModule.class,
        AccountModule.class,
        SearchModule.class,
        ContentModule.class,
        AnalyticsModule.class,
        SystemServicesModule.class,
        NmafEntitlementsModule.class,
        NmafEndDateModule.class,
        ConnectivityModule.class

})
public interface ConfigComponent {
    // Each inject method performs members injection on the object passed in, using the injected
    // fields of the parameter's declared type, so a subclass's own extra fields are not filled.
    void inject(BaseActivity baseActivity);
    void inject(ListItemSummaryManager listItemSummaryManager);
    void inject(AxisMainActivity mainActivity);
    void inject(PageBaseFragment pageBaseFragment);

    // The qualifier selects the Context bound with @ForApplication; an unqualified Context binding
    // would not satisfy this method.
    @ForApplication
    Context getContext();
    // For @Singleton bindings such as this one and getConfigModel, repeated calls return the same
    // instance; unscoped bindings give a new object on each call.
    ConfigActions getConfigActions();
    // Every type returned here needs a binding in one of the listed modules or an @Inject
    // constructor, or the component fails to compile.
    PageModel getPageModel();
    ProfileModel getProfileModel();
    ProfileActions getProfileActions();
    PageActions getPageActions();
    ConfigModel getConfigModel();
    SiteMapLookup getSiteMapLookup();
    NavigationManager getNavigationManager();
    Handler getHandler();
    ListActions getListActions();
    VideoActions getVideoActions();
    ItemActions getItemActions();
    ContentActions getContentActions();
    SearchActions getSearchActions();
    ApiHandler getApiHandler();
    AuthActions getAuthActions();
    AccountActions getAccountActions();
    SessionManager getSessionManager();
    AnalyticsService getAnalyticsService();
    AccountModel getAccountModel();

    AnalyticsHelper getAnalyticsHelper();
    ResumePointService getResumePointService();
    AxisHttpClient getAxisHttpClient();
    NmafEntitlementsService getNmafEntitlementsService();
    ConnectivityManager getConnectivityManager();
    ConnectivityModel getConnectivityModel();
}
