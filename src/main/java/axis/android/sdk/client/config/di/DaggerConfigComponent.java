/*
 * Builds and holds the Dagger object graph for the app's config component. A builder collects
 * module instances, fills in defaults for the optional ones and refuses to build without the four
 * required ones. The private constructor then turns those modules into a web of providers. Most
 * providers are wrapped with DoubleCheck, so each dependency is created on its first request and
 * then shared by every later request on the same component. The interface getters hand out those
 * shared instances, and the inject methods write selected ones into two activities, a fragment and
 * a list summary manager. Providers are wired in dependency order because each factory captures
 * the provider fields as they stand when it is created.
 */
package axis.android.sdk.client.config.di;

import android.content.Context;
import android.os.Handler;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.PccwModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.di.AccountModule;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountModelFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAuthActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideProfileActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideProfileModelFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideResumePointServiceFactory;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsHelper;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.analytics.di.AnalyticsModule;
import axis.android.sdk.client.analytics.di.AnalyticsModule_ProvideAnalyticsFactory;
import axis.android.sdk.client.analytics.di.AnalyticsModule_ProvideAnalyticsHelperFactory;
import axis.android.sdk.client.app.di.ApplicationModule;
import axis.android.sdk.client.app.di.ApplicationModule_ProvideApplicationFactory;
import axis.android.sdk.client.app.di.ApplicationModule_ProvidesContextFactory;
import axis.android.sdk.client.app.di.ApplicationModule_ProvidesSessionManagerFactory;
import axis.android.sdk.client.base.BaseActivity;
import axis.android.sdk.client.base.BaseActivity_MembersInjector;
import axis.android.sdk.client.base.di.ApiModule;
import axis.android.sdk.client.base.di.ApiModule_ProvidesApiHandlerFactory;
import axis.android.sdk.client.base.di.ApiModule_ProvidesAxisHttpClientFactory;
import axis.android.sdk.client.base.di.ApiModule_ProvidesAxisRetrofitFactory;
import axis.android.sdk.client.base.di.ApiModule_ProvidesHandlerFactory;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.di.ContentModule;
import axis.android.sdk.client.content.di.ContentModule_ProvideContentActionsFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideItemActionFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideItemModelFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideListActionFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideListModelFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideSettingsActionFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideSettingsModelFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideVideoActionFactory;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemModel;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager_MembersInjector;
import axis.android.sdk.client.content.listentry.ListModel;
import axis.android.sdk.client.enddate.NmafEndDateService;
import axis.android.sdk.client.enddate.di.NmafEndDateModule;
import axis.android.sdk.client.enddate.di.NmafEndDateModule_ProvideNmafEndDateServiceFactory;
import axis.android.sdk.client.enddate.di.NmafEndDateModule_ProvideNmafTvodEndDateFactory;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule_ProviceNmafOttCheckoutFactory;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule_ProvideCacheHelperFactory;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule_ProvideCachedNmafEntitlementSourceFactory;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule_ProvideNetworkNmafEntitlementSourceFactory;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule_ProvideNmafEntitlementRepositoryFactory;
import axis.android.sdk.client.entitlements.di.NmafEntitlementsModule_ProvideNmafEntitlementsServiceFactory;
import axis.android.sdk.client.entitlements.repository.NmafEntitlementRepository;
import axis.android.sdk.client.entitlements.repository.source.CachedNmafEntitlementSource;
import axis.android.sdk.client.entitlements.repository.source.NetworkNmafEntitlementSource;
import axis.android.sdk.client.entitlements.utils.CacheHelper;
import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageBaseFragment;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;
import axis.android.sdk.client.page.di.PageModule;
import axis.android.sdk.client.page.di.PageModule_ProvidePageActionsFactory;
import axis.android.sdk.client.page.di.PageModule_ProvidePageModelFactory;
import axis.android.sdk.client.page.di.PageModule_ProvideSiteMapLookupFactory;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.client.search.di.SearchModule;
import axis.android.sdk.client.search.di.SearchModule_ProvideSearchActionsFactory;
import axis.android.sdk.client.ui.AxisMainActivity;
import axis.android.sdk.client.ui.AxisMainActivity_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;
import axis.android.sdk.client.ui.di.NavigationModule;
import axis.android.sdk.client.ui.di.NavigationModule_ProvideNavigationManagerFactory;
import axis.android.sdk.client.ui.providers.ResourceProvider_Factory;
import axis.android.sdk.client.util.di.SystemServicesModule;
import axis.android.sdk.client.util.di.SystemServicesModule_ProvidesLoggerFactory;
import axis.android.sdk.client.util.di.SystemServicesModule_ProvidesNetworkDetectorFactory;
import axis.android.sdk.common.network.ConnectivityManager;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.network.di.ConnectivityModule;
import axis.android.sdk.common.network.di.ConnectivityModule_ProvideConnectivityManagerFactory;
import axis.android.sdk.common.network.di.ConnectivityModule_ProvideConnectivityModelFactory;
import axis.android.sdk.nmaf.NmafOttCheckout;
import axis.android.sdk.nmaf.NmafTvodEndDate;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component implementation whose fields are all assigned once in initialize and never reassigned
 * afterwards. Instances can only be obtained through Builder.build, so every component has its
 * required modules set.
 */
public final class DaggerConfigComponent implements ConfigComponent {
    /**
     * Kept directly, not behind a provider, because getContext and getNetworkDetector call the
     * module's proxy methods on each use.
     */
    private ApplicationModule applicationModule;
    /**
     * Not wrapped in DoubleCheck, so nothing in this class caches what it returns; it only feeds
     * the HTTP client provider.
     */
    private ApplicationModule_ProvideApplicationFactory provideApplicationProvider;
    /**
     * Unscoped context provider, used only to build resourceProvider; getContext does not go
     * through it.
     */
    private ApplicationModule_ProvidesContextFactory providesContextProvider;
    /**
     * Read by getNetworkDetector, which asks this module for both the detector and its logger on
     * every call.
     */
    private SystemServicesModule systemServicesModule;
    private Provider<CacheHelper> provideCacheHelperProvider;
    private Provider<CachedNmafEntitlementSource> provideCachedNmafEntitlementSourceProvider;
    private Provider<NmafOttCheckout> proviceNmafOttCheckoutProvider;
    private Provider<NetworkNmafEntitlementSource> provideNetworkNmafEntitlementSourceProvider;
    private Provider<NmafEntitlementRepository> provideNmafEntitlementRepositoryProvider;
    private Provider<NmafEntitlementsService> provideNmafEntitlementsServiceProvider;
    private Provider<ResumePointService> provideResumePointServiceProvider;
    private Provider<ProfileActions> provideProfileActionsProvider;
    private Provider<PageModel> providePageModelProvider;
    private Provider<ProfileModel> provideProfileModelProvider;
    private Provider<AccountModel> provideAccountModelProvider;
    private Provider<SessionManager> providesSessionManagerProvider;
    private Provider<ApiHandler> providesApiHandlerProvider;
    private Provider<SiteMapLookup> provideSiteMapLookupProvider;
    private Provider<PageActions> providePageActionsProvider;
    private Provider<ConfigModel> provideConfigModelProvider;
    private Provider<AuthActions> provideAuthActionsProvider;
    private Provider<AccountActions> provideAccountActionsProvider;
    private Provider<NavigationManager> provideNavigationManagerProvider;
    private Provider<ListModel> provideListModelProvider;
    /**
     * Holds the model returned by the content module's settings-model factory, which is typed
     * differently from what the field name suggests.
     */
    private Provider<PccwModel> provideSettingsModelProvider;
    private Provider<ItemModel> provideItemModelProvider;
    private Provider<ListActions> provideListActionProvider;
    private Provider<ItemActions> provideItemActionProvider;
    private Provider<ConfigActions> provideConfigActionsProvider;
    private Provider<VideoActions> provideVideoActionProvider;
    /**
     * Yields the action type injected into ListItemSummaryManager and passed to content actions,
     * despite the settings-based field name.
     */
    private Provider<PccwActions> provideSettingsActionProvider;
    /**
     * A plain factory with no DoubleCheck wrapper, so this component does not share a single
     * instance across the places that receive it.
     */
    private ResourceProvider_Factory resourceProvider;
    private Provider<NmafEndDateService> provideNmafEndDateServiceProvider;
    private Provider<ConnectivityModel> provideConnectivityModelProvider;
    private Provider<ContentActions> provideContentActionsProvider;
    private Provider<AnalyticsHelper> provideAnalyticsHelperProvider;
    private Provider<AnalyticsService> provideAnalyticsProvider;
    private Provider<SearchActions> provideSearchActionsProvider;
    private Provider<Handler> providesHandlerProvider;
    private Provider<NmafTvodEndDate> provideNmafTvodEndDateProvider;
    private Provider<ConnectivityManager> provideConnectivityManagerProvider;
    private Provider<AxisHttpClient> providesAxisHttpClientProvider;
    private Provider<AxisRetrofit> providesAxisRetrofitProvider;

    /**
     * Only reachable from Builder.build. Wiring happens here, but DoubleCheck providers create
     * nothing until their first get() call.
     */
    private DaggerConfigComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * A fresh builder starts with every module null; build then fails unless the application, API,
     * connectivity and analytics modules have been set.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Resolves the context and logger through module proxies on every call and caches nothing.
     * Each injected activity therefore receives whatever the system services module returns for
     * that particular call.
     */
    private NetworkDetector getNetworkDetector() {
        return SystemServicesModule_ProvidesNetworkDetectorFactory.proxyProvidesNetworkDetector(
                systemServicesModule,
                ApplicationModule_ProvidesContextFactory.proxyProvidesContext(applicationModule),
                SystemServicesModule_ProvidesLoggerFactory.proxyProvidesLogger(systemServicesModule)
        );
    }

    /**
     * Order matters: each factory receives the current value of the provider fields passed to it.
     * A provider referenced before its own assignment would therefore be captured as null.
     */
    private void initialize(final Builder builder) {
        // Only these two modules are copied into fields, because they are used after construction.
        // The other modules are read from the builder here and then reached only through their
        // factories.
        this.systemServicesModule = builder.systemServicesModule;
        this.applicationModule = builder.applicationModule;
        // Has no provider dependencies, so it can come first; page actions and the main activity
        // share this instance.
        this.providePageModelProvider = DoubleCheck.provider(
                PageModule_ProvidePageModelFactory.create(builder.pageModule));
        // Must be assigned before the account model, resume point service, profile actions and
        // analytics, which all take it as an input.
        this.provideProfileModelProvider = DoubleCheck
                .provider(AccountModule_ProvideProfileModelFactory.create(builder.accountModule));
        // Depends on the profile model provider assigned just above.
        this.provideAccountModelProvider =
                DoubleCheck.provider(AccountModule_ProvideAccountModelFactory
                        .create(builder.accountModule, provideProfileModelProvider));

        // Left unscoped and used solely as an input to the HTTP client provider below.
        this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory
                .create(builder.applicationModule);

        // Must exist before the API handler, which captures this provider.
        this.providesAxisHttpClientProvider = DoubleCheck
                .provider(ApiModule_ProvidesAxisHttpClientFactory.create(builder.apiModule, provideApplicationProvider));

        // Needs nothing but the API module. It is a separate provider so that the API handler can
        // combine it with the HTTP client.
        this.providesAxisRetrofitProvider = DoubleCheck
                .provider(ApiModule_ProvidesAxisRetrofitFactory.create(builder.apiModule));

        // Session manager shared by config, page, account, content, search and analytics
        // providers, so it is created early.
        this.providesSessionManagerProvider = DoubleCheck
                .provider(ApplicationModule_ProvidesSessionManagerFactory.create(builder.applicationModule));

        // Combines the HTTP client, the Retrofit wrapper and the session manager, all three of
        // which must already be assigned; most action providers below take this handler.
        this.providesApiHandlerProvider = DoubleCheck
                .provider(ApiModule_ProvidesApiHandlerFactory.create(
                        builder.apiModule, providesAxisHttpClientProvider, providesAxisRetrofitProvider, providesSessionManagerProvider));

        // The config module instance comes from the builder, which defaults it in build when it
        // was not set.
        this.provideConfigModelProvider = DoubleCheck
                .provider(ConfigModule_ProvideConfigModelFactory.create(builder.configModule,
                        providesSessionManagerProvider));
        this.provideSiteMapLookupProvider = DoubleCheck.provider(
                PageModule_ProvideSiteMapLookupFactory
                        .create(builder.pageModule, provideConfigModelProvider));

        // Takes five providers: handler, page model, site map lookup, account model and session
        // manager; every one of them is assigned above.
        this.providePageActionsProvider = DoubleCheck
                .provider(PageModule_ProvidePageActionsFactory
                        .create(builder.pageModule, providesApiHandlerProvider,
                                providePageModelProvider, provideSiteMapLookupProvider,
                                provideAccountModelProvider, providesSessionManagerProvider));

        // Later injected into the main activity and passed into content actions, both of which
        // reuse this one cached instance.
        this.provideConfigActionsProvider = DoubleCheck
                .provider(ConfigModule_ProvideConfigActionsFactory.create(builder.configModule,
                        providesApiHandlerProvider, provideAccountModelProvider,
                        provideConfigModelProvider, providesSessionManagerProvider));

        // Must precede account actions, which take this provider as an input.
        this.provideAuthActionsProvider = DoubleCheck
                .provider(AccountModule_ProvideAuthActionsFactory.create(builder.accountModule,
                        providesApiHandlerProvider, providesSessionManagerProvider));

        // Shared by the resume point service, account actions and ListItemSummaryManager.
        this.provideProfileActionsProvider = DoubleCheck
                .provider(AccountModule_ProvideProfileActionsFactory.create(builder.accountModule,
                        providesApiHandlerProvider, providesSessionManagerProvider,
                        provideProfileModelProvider,
                        provideAccountModelProvider));

        this.provideResumePointServiceProvider = DoubleCheck
                .provider(AccountModule_ProvideResumePointServiceFactory.create(
                        builder.accountModule, provideProfileActionsProvider,
                        provideProfileModelProvider));

        // Sole input to the end-date service below.
        this.provideNmafTvodEndDateProvider = DoubleCheck
                .provider(NmafEndDateModule_ProvideNmafTvodEndDateFactory.create(builder.nmafEndDateModule));

        this.provideNmafEndDateServiceProvider = DoubleCheck
                .provider(NmafEndDateModule_ProvideNmafEndDateServiceFactory.create(
                        builder.nmafEndDateModule, provideNmafTvodEndDateProvider));

        // Has the widest set of inputs, including auth actions, profile actions, the resume point
        // service and the end-date service. It must therefore follow all of them, and it must
        // precede the entitlements service and content actions, which take it.
        this.provideAccountActionsProvider = DoubleCheck
                .provider(AccountModule_ProvideAccountActionsFactory.create(builder.accountModule,
                        providesApiHandlerProvider, providesSessionManagerProvider,
                        provideAccountModelProvider,
                        provideAuthActionsProvider, provideProfileActionsProvider,
                        provideResumePointServiceProvider, provideNmafEndDateServiceProvider));

        // Needs only its module; both the main activity and page fragments receive this same
        // cached manager.
        this.provideNavigationManagerProvider =
                DoubleCheck.provider(NavigationModule_ProvideNavigationManagerFactory
                        .create(builder.navigationModule));

        // The list model has no provider inputs and must exist before list actions.
        this.provideListModelProvider = DoubleCheck
                .provider(ContentModule_ProvideListModelFactory.create(builder.contentModule));

        // Takes the list model plus the common handler, session and account inputs.
        this.provideListActionProvider = DoubleCheck
                .provider(ContentModule_ProvideListActionFactory.create(builder.contentModule,
                        providesApiHandlerProvider, providesSessionManagerProvider,
                        provideAccountModelProvider,
                        provideListModelProvider));

        // The item model has no provider inputs and must exist before item actions.
        this.provideItemModelProvider = DoubleCheck
                .provider(ContentModule_ProvideItemModelFactory.create(builder.contentModule));

        // Same pattern as list actions, with the item model in place of the list model.
        this.provideItemActionProvider = DoubleCheck
                .provider(ContentModule_ProvideItemActionFactory.create(builder.contentModule,
                        providesApiHandlerProvider, providesSessionManagerProvider,
                        provideAccountModelProvider,
                        provideItemModelProvider));

        // Unlike list and item actions, takes no model of its own, only handler, session and
        // account inputs.
        this.provideVideoActionProvider = DoubleCheck
                .provider(ContentModule_ProvideVideoActionFactory.create(builder.contentModule,
                        providesApiHandlerProvider, providesSessionManagerProvider,
                        provideAccountModelProvider));

        // Feeds the settings action provider assigned next.
        this.provideSettingsModelProvider = DoubleCheck
                .provider(ContentModule_ProvideSettingsModelFactory.create(builder.contentModule));

        // Argument order here differs from the list and item factories: the model comes second and
        // the session manager last.
        this.provideSettingsActionProvider = DoubleCheck
                .provider(ContentModule_ProvideSettingsActionFactory.create(builder.contentModule,
                        providesApiHandlerProvider, provideSettingsModelProvider,
                        provideAccountModelProvider,
                        providesSessionManagerProvider));

        // Start of the entitlements chain: the cache helper feeds the cached source, which feeds
        // the repository.
        this.provideCacheHelperProvider = DoubleCheck
                .provider(NmafEntitlementsModule_ProvideCacheHelperFactory.create(builder.nmafEntitlementsModule));

        // Cached entitlement source built on the cache helper above.
        this.provideCachedNmafEntitlementSourceProvider = DoubleCheck
                .provider(NmafEntitlementsModule_ProvideCachedNmafEntitlementSourceFactory.create(
                        builder.nmafEntitlementsModule, provideCacheHelperProvider));

        // Needs only the entitlements module; the network source below depends on it.
        this.proviceNmafOttCheckoutProvider = DoubleCheck.provider(
                NmafEntitlementsModule_ProviceNmafOttCheckoutFactory.create(builder.nmafEntitlementsModule));

        // Network entitlement source built on the OTT checkout provider.
        this.provideNetworkNmafEntitlementSourceProvider = DoubleCheck
                .provider(NmafEntitlementsModule_ProvideNetworkNmafEntitlementSourceFactory.create(
                        builder.nmafEntitlementsModule, proviceNmafOttCheckoutProvider));

        this.provideNmafEntitlementRepositoryProvider = DoubleCheck
                .provider(NmafEntitlementsModule_ProvideNmafEntitlementRepositoryFactory.create(
                        builder.nmafEntitlementsModule, provideCachedNmafEntitlementSourceProvider,
                        provideNetworkNmafEntitlementSourceProvider));

        this.provideNmafEntitlementsServiceProvider = DoubleCheck
                .provider(NmafEntitlementsModule_ProvideNmafEntitlementsServiceFactory.create(
                        builder.nmafEntitlementsModule, provideNmafEntitlementRepositoryProvider,
                        provideAccountActionsProvider));

        // A second route to the context, as a provider; it is used only to build resourceProvider.
        this.providesContextProvider = ApplicationModule_ProvidesContextFactory
                .create(builder.applicationModule);

        // Uses the context provider assigned just above.
        this.resourceProvider = ResourceProvider_Factory.create(providesContextProvider);

        // Shared by content actions and the connectivity manager, so it must be assigned before
        // both.
        this.provideConnectivityModelProvider = DoubleCheck
                .provider(ConnectivityModule_ProvideConnectivityModelFactory.create(builder.connectivityModule));

        // Aggregates ten inputs: page, config, account, list, item, video and settings actions,
        // the entitlements service, the resource provider and the connectivity model. It has to
        // come after all of them.
        this.provideContentActionsProvider = DoubleCheck
                .provider(ContentModule_ProvideContentActionsFactory.create(builder.contentModule,
                        providePageActionsProvider, provideConfigActionsProvider,
                        provideAccountActionsProvider, provideListActionProvider,
                        provideItemActionProvider, provideVideoActionProvider,
                        provideSettingsActionProvider, provideNmafEntitlementsServiceProvider,
                        resourceProvider,
                        provideConnectivityModelProvider));

        // Assigned before the analytics provider, which captures it.
        this.provideAnalyticsHelperProvider = DoubleCheck
                .provider(AnalyticsModule_ProvideAnalyticsHelperFactory.create(builder.analyticsModule));
        // Combines the session manager, the profile and account models and the helper. This is the
        // service injected into page fragments.
        this.provideAnalyticsProvider = DoubleCheck
                .provider(AnalyticsModule_ProvideAnalyticsFactory.create(builder.analyticsModule,
                        providesSessionManagerProvider, provideProfileModelProvider,
                        provideAccountModelProvider, provideAnalyticsHelperProvider));

        // Needs only the handler, session and account providers, which are already assigned.
        this.provideSearchActionsProvider = DoubleCheck
                .provider(SearchModule_ProvideSearchActionsFactory.create(builder.searchModule,
                        providesApiHandlerProvider, providesSessionManagerProvider,
                        provideAccountModelProvider));

        // Not an input to any other provider here; it is only exposed through getHandler.
        this.providesHandlerProvider = DoubleCheck.provider(ApiModule_ProvidesHandlerFactory.create(builder.apiModule));

        this.provideConnectivityManagerProvider = DoubleCheck.provider(
                ConnectivityModule_ProvideConnectivityManagerFactory.create(
                        builder.connectivityModule,
                        provideConnectivityModelProvider));

    }

    /**
     * Injects only the network detector.
     */
    @Override
    public void inject(BaseActivity activity) {
        injectBaseActivity(activity);
    }

    /**
     * Injects the network detector plus the page, account and profile models, page, config and
     * account actions, and the navigation manager.
     */
    @Override
    public void inject(AxisMainActivity activity) {
        injectAxisMainActivity(activity);
    }

    /**
     * Injects content actions, the navigation manager and the analytics service.
     */
    @Override
    public void inject(PageBaseFragment fragment) {
        injectPageBaseFragment(fragment);
    }

    /**
     * Injects list actions, profile actions and the settings-provider actions.
     */
    @Override
    public void inject(ListItemSummaryManager listItemSummaryManager) {
        injectListItemSummaryManager(listItemSummaryManager);
    }

    @Override
    public PageModel getPageModel() {
        // Returns the same cached page model on every call, and that is also the model given to
        // the main activity.
        return providePageModelProvider.get();
    }

    @Override
    public SessionManager getSessionManager() {
        // Returns the single cached session manager that most other providers here also received.
        return providesSessionManagerProvider.get();
    }

    @Override
    public AccountModel getAccountModel() {
        // Repeated calls return one instance, which is also the instance held by every action
        // provider that took the account model.
        return provideAccountModelProvider.get();
    }

    @Override
    public ProfileModel getProfileModel() {
        return provideProfileModelProvider.get();
    }

    @Override
    public ApiHandler getApiHandler() {
        // The first call builds the HTTP client, Retrofit wrapper and session manager if they do
        // not exist yet.
        return providesApiHandlerProvider.get();
    }

    @Override
    public SiteMapLookup getSiteMapLookup() {
        // The first call may also create the config model, since the lookup is built from it.
        return provideSiteMapLookupProvider.get();
    }

    @Override
    public NavigationManager getNavigationManager() {
        return provideNavigationManagerProvider.get();
    }

    @Override
    public Context getContext() {
        // Goes straight to the application module on each call instead of through
        // providesContextProvider.
        return ApplicationModule_ProvidesContextFactory.proxyProvidesContext(applicationModule);
    }

    @Override
    public ConfigModel getConfigModel() {
        // Shared instance; the site map lookup and config actions read the same object.
        return provideConfigModelProvider.get();
    }

    @Override
    public ProfileActions getProfileActions() {
        return provideProfileActionsProvider.get();
    }

    @Override
    public SearchActions getSearchActions() {
        return provideSearchActionsProvider.get();
    }

    @Override
    public ConfigActions getConfigActions() {
        // The first call forces creation of the handler, account model, config model and session
        // manager if none of them exists yet.
        return provideConfigActionsProvider.get();
    }

    @Override
    public AccountActions getAccountActions() {
        // The first call can pull in much of the graph: auth and profile actions, the resume point
        // service and the end-date service.
        return provideAccountActionsProvider.get();
    }

    @Override
    public ItemActions getItemActions() {
        return provideItemActionProvider.get();
    }

    @Override
    public VideoActions getVideoActions() {
        return provideVideoActionProvider.get();
    }

    @Override
    public ListActions getListActions() {
        return provideListActionProvider.get();
    }

    @Override
    public ContentActions getContentActions() {
        // The first call builds every input of content actions that has not been created yet,
        // including the entitlements chain and account actions.
        return provideContentActionsProvider.get();
    }

    @Override
    public AuthActions getAuthActions() {
        return provideAuthActionsProvider.get();
    }

    @Override
    public PageActions getPageActions() {
        return providePageActionsProvider.get();
    }

    @Override
    public ResumePointService getResumePointService() {
        return provideResumePointServiceProvider.get();
    }

    @Override
    public AnalyticsService getAnalyticsService() {
        // Returns the analytics service that page fragments also receive.
        return provideAnalyticsProvider.get();
    }

    @Override
    public AnalyticsHelper getAnalyticsHelper() {
        return provideAnalyticsHelperProvider.get();
    }

    @Override
    public NmafEntitlementsService getNmafEntitlementsService() {
        // The first call builds the cache helper, both entitlement sources, the repository and
        // account actions if they are not yet created.
        return provideNmafEntitlementsServiceProvider.get();
    }

    @Override
    public ConnectivityModel getConnectivityModel() {
        return provideConnectivityModelProvider.get();
    }

    @Override
    public AxisHttpClient getAxisHttpClient() {
        return providesAxisHttpClientProvider.get();
    }

    @Override
    public Handler getHandler() {
        // Returns the cached Handler from the API module; no other provider here depends on it.
        return providesHandlerProvider.get();
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        // Built from the same connectivity model that getConnectivityModel returns.
        return provideConnectivityManagerProvider.get();
    }

    /**
     * The returned instance is ignored by inject; it is returned so the call can be chained.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
        BaseActivity_MembersInjector
                .injectNetworkDetector(instance, getNetworkDetector());
        return instance;
    }

    /**
     * Applies the base-activity network detector injection first, then the main activity's own
     * fields. All values except the detector come from cached providers and are shared with the
     * getters.
     */
    private AxisMainActivity injectAxisMainActivity(AxisMainActivity instance) {
        BaseActivity_MembersInjector
                .injectNetworkDetector(instance, getNetworkDetector());
        AxisMainActivity_MembersInjector
                .injectPageModel(instance, providePageModelProvider.get());
        AxisMainActivity_MembersInjector.injectAccountModel(instance,
                provideAccountModelProvider.get());
        AxisMainActivity_MembersInjector
                .injectProfileModel(instance, provideProfileModelProvider.get());
        AxisMainActivity_MembersInjector
                .injectPageActions(instance, providePageActionsProvider.get());
        AxisMainActivity_MembersInjector.injectConfigActions(instance,
                provideConfigActionsProvider.get());
        AxisMainActivity_MembersInjector.injectAccountActions(instance,
                provideAccountActionsProvider.get());
        AxisMainActivity_MembersInjector.injectNavigationManager(instance,
                provideNavigationManagerProvider.get());

        return instance;
    }

    /**
     * A fragment injected here shares its content actions and analytics service with every other
     * fragment injected by this component.
     */
    private PageBaseFragment injectPageBaseFragment(PageBaseFragment instance) {
        PageBaseFragment_MembersInjector.injectContentActions(instance,
                provideContentActionsProvider.get());
        PageBaseFragment_MembersInjector.injectNavigationManager(instance,
                provideNavigationManagerProvider.get());
        PageBaseFragment_MembersInjector.injectAnalyticsService(instance,
                provideAnalyticsProvider.get());
        return instance;
    }

    /**
     * The third value comes from the provider built on the settings model, not from the list model
     * chain.
     */
    private ListItemSummaryManager injectListItemSummaryManager(ListItemSummaryManager instance) {
        ListItemSummaryManager_MembersInjector.injectListActions(instance, provideListActionProvider.get());
        ListItemSummaryManager_MembersInjector.injectProfileActions(instance, provideProfileActionsProvider.get());
        ListItemSummaryManager_MembersInjector.injectPccwActions(instance, provideSettingsActionProvider.get());
        return instance;
    }

    /**
     * Collects module instances for build. A module set through a setter is used as given; an
     * unset optional one is created in build with its no-argument constructor.
     */
    public static final class Builder {
        /**
         * Every module field stays null until it is set through its setter or filled in by build.
         */
        private SystemServicesModule systemServicesModule;
        private ApplicationModule applicationModule;
        private ApiModule apiModule;
        private ConfigModule configModule;
        private PageModule pageModule;
        private NavigationModule navigationModule;
        private AccountModule accountModule;
        private ContentModule contentModule;
        private SearchModule searchModule;
        private AnalyticsModule analyticsModule;
        private NmafEntitlementsModule nmafEntitlementsModule;
        private NmafEndDateModule nmafEndDateModule;
        private ConnectivityModule connectivityModule;

        /**
         * Private so that builders are only obtained through DaggerConfigComponent.builder().
         */
        private Builder() {
        }

        /**
         * Checks modules in a fixed order and throws at the first missing required one. If both
         * the application and API modules are missing, only the application module is reported.
         * Defaults are stored back in the builder, so a second build reuses those same module
         * instances.
         */
        public ConfigComponent build() {
            // Required because both getContext and getNetworkDetector read this module directly.
            if (applicationModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }

            // Optional: a new default instance is stored in the builder and kept for later builds.
            if (systemServicesModule == null) {
                this.systemServicesModule = new SystemServicesModule();
            }
            if (pageModule == null) {
                this.pageModule = new PageModule();
            }
            if (accountModule == null) {
                this.accountModule = new AccountModule();
            }
            // Required, and checked after the page and account defaults are filled in, so a
            // failure here leaves those defaults already stored.
            if (apiModule == null) {
                throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
            }
            if (configModule == null) {
                this.configModule = new ConfigModule();
            }
            if (nmafEndDateModule == null) {
                this.nmafEndDateModule = new NmafEndDateModule();
            }
            if (navigationModule == null) {
                this.navigationModule = new NavigationModule();
            }
            if (contentModule == null) {
                this.contentModule = new ContentModule();
            }
            if (nmafEntitlementsModule == null) {
                this.nmafEntitlementsModule = new NmafEntitlementsModule();
            }
            // Required; the connectivity model and manager providers use it.
            if (connectivityModule == null) {
                throw new IllegalStateException(ConnectivityModule.class.getCanonicalName() + " must be set");
            }
            // Required; a missing analytics module is only reported once the connectivity module
            // is present.
            if (analyticsModule == null) {
                throw new IllegalStateException(AnalyticsModule.class.getCanonicalName() + " must be set");
            }
            // Last default to be filled in; after this every module field is non-null.
            if (searchModule == null) {
                this.searchModule = new SearchModule();
            }
            // The constructor reads the builder's fields immediately, so later changes to this
            // builder do not affect the component returned here.
            return new DaggerConfigComponent(this);
        }

        /**
         * Checked with checkNotNull, so a null argument throws instead of being stored; a later
         * call replaces the earlier module.
         */
        public Builder applicationModule(ApplicationModule applicationModule) {
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        /**
         * Required at build time; null is rejected immediately.
         */
        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        /**
         * Optional; overrides the default ConfigModule that build would otherwise create.
         */
        public Builder configModule(ConfigModule configModule) {
            this.configModule = Preconditions.checkNotNull(configModule);
            return this;
        }

        /**
         * Optional; replaces the default page module used for the page model, site map lookup and
         * page actions.
         */
        public Builder pageModule(PageModule pageModule) {
            this.pageModule = Preconditions.checkNotNull(pageModule);
            return this;
        }

        /**
         * Optional navigation module override.
         */
        public Builder navigationModule(NavigationModule navigationModule) {
            this.navigationModule = Preconditions.checkNotNull(navigationModule);
            return this;
        }

        /**
         * Optional; this module supplies the profile and account models and the auth, profile and
         * account actions, as well as the resume point service.
         */
        public Builder accountModule(AccountModule accountModule) {
            this.accountModule = Preconditions.checkNotNull(accountModule);
            return this;
        }

        /**
         * Optional search module override.
         */
        public Builder searchModule(SearchModule searchModule) {
            this.searchModule = Preconditions.checkNotNull(searchModule);
            return this;
        }

        /**
         * Optional; supplies list, item, video and settings models and actions as well as content
         * actions.
         */
        public Builder contentModule(ContentModule contentModule) {
            this.contentModule = Preconditions.checkNotNull(contentModule);
            return this;
        }

        /**
         * Required at build time; build throws if this setter was never called.
         */
        public Builder analyticsModule(AnalyticsModule analyticsModule) {
            this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
            return this;
        }

        /**
         * Optional; its absence makes build create a default SystemServicesModule.
         */
        public Builder systemServicesModule(SystemServicesModule systemServicesModule) {
            this.systemServicesModule = Preconditions.checkNotNull(systemServicesModule);
            return this;
        }


        /**
         * Optional; supplies the whole entitlements chain from cache helper to service.
         */
        public Builder nmafEntitlementsModule(NmafEntitlementsModule nmafEntitlementsModule) {
            this.nmafEntitlementsModule = Preconditions.checkNotNull(nmafEntitlementsModule);
            return this;
        }

        /**
         * Optional; supplies the TVOD end-date object and the end-date service.
         */
        public Builder nmafEndDateModule(NmafEndDateModule nmafEndDateModule) {
            this.nmafEndDateModule = Preconditions.checkNotNull(nmafEndDateModule);
            return this;
        }

        /**
         * Required at build time along with the application, API and analytics modules.
         */
        public Builder connectivityModule(ConnectivityModule connectivityModule) {
            this.connectivityModule = Preconditions.checkNotNull(connectivityModule);
            return this;
        }

    }
}
