/*
 * Fills a BaseStaticPageFragment's injected fields from four providers. injectMembers first sets
 * the three fields inherited from the page base fragment through that class's static helpers. It
 * then sets this class's own view model factory. Each call to injectMembers asks every provider
 * for a value again; whether that value is a new object or a shared one depends on how each
 * provider is bound.
 */
package axis.android.sdk.app.templates.page.base;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseStaticPageFragment_MembersInjector
        implements MembersInjector<BaseStaticPageFragment> {

    private final Provider<ContentActions> contentActionsProvider;

    private final Provider<NavigationManager> navigationManagerProvider;

    private final Provider<AnalyticsService> analyticsServiceProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public BaseStaticPageFragment_MembersInjector(
            Provider<ContentActions> contentActionsProvider, Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.contentActionsProvider = contentActionsProvider;
        this.navigationManagerProvider = navigationManagerProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Static entry point equivalent to the constructor; it keeps the providers and does not call
     * any of them until injectMembers runs.
     */
    public static MembersInjector<BaseStaticPageFragment> create(
            Provider<ContentActions> contentActionsProvider, Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new BaseStaticPageFragment_MembersInjector(contentActionsProvider, navigationManagerProvider,
                analyticsServiceProvider, viewModelFactoryProvider);
    }

    @Override
    public void injectMembers(BaseStaticPageFragment instance) {
        PageBaseFragment_MembersInjector
                .injectContentActions(instance, contentActionsProvider.get());
        PageBaseFragment_MembersInjector
                .injectNavigationManager(instance, navigationManagerProvider.get());
        PageBaseFragment_MembersInjector
                .injectAnalyticsService(instance, analyticsServiceProvider.get());
        // The factory is set last, after the inherited fields; it must be in place before the
        // fragment's onCreate, which uses it to obtain the page view model.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    /**
     * This helper sits in the fragment's own package so it can write the package-private
     * viewModelFactory field directly, and it can be reused on its own for that single field.
     */
    public static void injectViewModelFactory(BaseStaticPageFragment instance,
                                              ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
