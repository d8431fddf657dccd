/*
 * Fills the injected fields of an AccountFragment with Dagger: each call to injectMembers takes
 * one value from every provider and assigns it. Fields inherited from the page base fragment and
 * from CategoryFragment are set through those classes' own static injector methods, and then the
 * two fields declared in AccountFragment are set. create and the constructor only store the six
 * providers; nothing is resolved until injectMembers runs.
 */
package axis.android.sdk.app.templates.page.account.ui;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.page.category.CategoryFragment_MembersInjector;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
    /**
     * Providers are kept rather than values, so each injection asks again; whether that yields a
     * fresh object depends on how the binding is scoped.
     */
    private final Provider<ContentActions> contentActionsProvider;

    private final Provider<NavigationManager> navigationManagerProvider;

    private final Provider<AnalyticsService> analyticsServiceProvider;

    private final Provider<PageViewModel> pageViewModelProvider;

    private final Provider<AccountViewModel> accountViewModelProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    public AccountFragment_MembersInjector(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<PageViewModel> pageViewModelProvider,
            Provider<AccountViewModel> accountViewModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        this.contentActionsProvider = contentActionsProvider;
        this.navigationManagerProvider = navigationManagerProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.pageViewModelProvider = pageViewModelProvider;
        this.accountViewModelProvider = accountViewModelProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static MembersInjector<AccountFragment> create(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<PageViewModel> pageViewModelProvider,
            Provider<AccountViewModel> accountViewModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        return new AccountFragment_MembersInjector(
                contentActionsProvider,
                navigationManagerProvider,
                analyticsServiceProvider,
                pageViewModelProvider,
                accountViewModelProvider,
                sessionManagerProvider);
    }

    @Override
    public void injectMembers(AccountFragment instance) {
        // Superclass fields are injected before subclass fields: the base page fragment's three
        // come first, then CategoryFragment's pageViewModel.
        PageBaseFragment_MembersInjector.injectContentActions(
                instance, contentActionsProvider.get());
        PageBaseFragment_MembersInjector.injectNavigationManager(
                instance, navigationManagerProvider.get());
        PageBaseFragment_MembersInjector.injectAnalyticsService(
                instance, analyticsServiceProvider.get());
        CategoryFragment_MembersInjector.injectPageViewModel(
                instance, pageViewModelProvider.get());
        // These static setters write AccountFragment's package-private fields directly, which
        // works only from within the same package.
        injectAccountViewModel(instance, accountViewModelProvider.get());
        injectSessionManager(instance, sessionManagerProvider.get());
    }

    /**
     * Being static, this setter lets a component set this one field without building an injector.
     */
    public static void injectAccountViewModel(
            AccountFragment instance, AccountViewModel accountViewModel) {
        instance.accountViewModel = accountViewModel;
    }

    public static void injectSessionManager(AccountFragment instance, SessionManager sessionManager) {
        instance.sessionManager = sessionManager;
    }
}
