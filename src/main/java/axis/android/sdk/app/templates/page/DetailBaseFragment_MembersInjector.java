/*
 * Dagger members injector for DetailBaseFragment. It holds providers for content actions,
 * navigation and analytics. On injectMembers it pulls one value from each provider and hands it to
 * PageBaseFragment_MembersInjector, which sets the matching members on the instance. create is a
 * static factory that builds the same object as the constructor.
 */
package axis.android.sdk.app.templates.page;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailBaseFragment_MembersInjector implements MembersInjector<DetailBaseFragment> {
    private final Provider<ContentActions> contentActionsProvider;

    private final Provider<NavigationManager> navigationManagerProvider;

    private final Provider<AnalyticsService> analyticsServiceProvider;

    public DetailBaseFragment_MembersInjector(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider) {
        this.contentActionsProvider = contentActionsProvider;
        this.navigationManagerProvider = navigationManagerProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    public static MembersInjector<DetailBaseFragment> create(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider) {
        return new DetailBaseFragment_MembersInjector(
                contentActionsProvider, navigationManagerProvider, analyticsServiceProvider);
    }

    @Override
    public void injectMembers(DetailBaseFragment instance) {
        // get() is called on every injection, so whether instances are shared across fragments
        // depends on each provider's scope.
        PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
        PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
        PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    }
}
