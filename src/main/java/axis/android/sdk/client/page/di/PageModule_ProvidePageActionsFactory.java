/*
 * Dagger Factory that builds PageActions by resolving its five dependencies from providers and
 * passing them to the module's providePageActions. get() delegates to the static provideInstance,
 * which calls each provider's get() and hands the results to proxyProvidePageActions; create() is
 * the static way to build the factory itself. Whether the dependencies are fresh or shared is
 * decided by those providers, not by this class.
 */
package axis.android.sdk.client.page.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageModule_ProvidePageActionsFactory implements Factory<PageActions> {
    private final PageModule module;

    /**
     * Providers are stored unresolved, so nothing is fetched until get() runs.
     */
    private final Provider<ApiHandler> apiHandlerProvider;

    private final Provider<PageModel> pageModelProvider;

    private final Provider<SiteMapLookup> siteMapLookupProvider;

    private final Provider<AccountModel> accountModelProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    public PageModule_ProvidePageActionsFactory(
            PageModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<PageModel> pageModelProvider,
            Provider<SiteMapLookup> siteMapLookupProvider,
            Provider<AccountModel> accountModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        this.module = module;
        this.apiHandlerProvider = apiHandlerProvider;
        this.pageModelProvider = pageModelProvider;
        this.siteMapLookupProvider = siteMapLookupProvider;
        this.accountModelProvider = accountModelProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    @Override
    public PageActions get() {
        return provideInstance(
                module,
                apiHandlerProvider,
                pageModelProvider,
                siteMapLookupProvider,
                accountModelProvider,
                sessionManagerProvider);
    }

    public static PageActions provideInstance(
            PageModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<PageModel> pageModelProvider,
            Provider<SiteMapLookup> siteMapLookupProvider,
            Provider<AccountModel> accountModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        // Java evaluates these arguments left to right, so ApiHandler is fetched first and
        // SessionManager last, all before the module method runs.
        return proxyProvidePageActions(
                module,
                apiHandlerProvider.get(),
                pageModelProvider.get(),
                siteMapLookupProvider.get(),
                accountModelProvider.get(),
                sessionManagerProvider.get());
    }

    /**
     * Only wraps the module and providers; no provider is called here.
     */
    public static PageModule_ProvidePageActionsFactory create(
            PageModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<PageModel> pageModelProvider,
            Provider<SiteMapLookup> siteMapLookupProvider,
            Provider<AccountModel> accountModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        return new PageModule_ProvidePageActionsFactory(
                module,
                apiHandlerProvider,
                pageModelProvider,
                siteMapLookupProvider,
                accountModelProvider,
                sessionManagerProvider);
    }

    /**
     * Lets callers that already hold the dependencies skip the providers. checkNotNull turns a
     * null from the module method into a NullPointerException carrying the given message instead
     * of returning it.
     */
    public static PageActions proxyProvidePageActions(
            PageModule instance,
            ApiHandler apiHandler,
            PageModel pageModel,
            SiteMapLookup siteMapLookup,
            AccountModel accountModel,
            SessionManager sessionManager) {
        return Preconditions.checkNotNull(
                instance
                        .providePageActions(
                                apiHandler, pageModel, siteMapLookup, accountModel, sessionManager),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
