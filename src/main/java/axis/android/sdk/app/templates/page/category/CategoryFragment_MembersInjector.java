/*
 * Fills a CategoryFragment's injected fields from four providers. injectMembers sets the three
 * fields inherited from the page base fragment through that class's static helpers, then sets the
 * page view model. Unlike the static page injector, the view model here comes straight from its
 * provider instead of a factory and a ViewModelProvider lookup. Each injectMembers call asks every
 * provider again; whether that yields a shared or a new instance depends on the provider's
 * binding. The fragment calls this before super.onCreate, so every field is set before the page
 * lifecycle begins.
 */
package axis.android.sdk.app.templates.page.category;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryFragment_MembersInjector implements MembersInjector<CategoryFragment> {

    private final Provider<ContentActions> contentActionsProvider;

    private final Provider<NavigationManager> navigationManagerProvider;

    private final Provider<AnalyticsService> analyticsServiceProvider;

    private final Provider<PageViewModel> pageViewModelProvider;

    public CategoryFragment_MembersInjector(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<PageViewModel> pageViewModelProvider) {
        this.contentActionsProvider = contentActionsProvider;
        this.navigationManagerProvider = navigationManagerProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.pageViewModelProvider = pageViewModelProvider;
    }

    /**
     * Static entry point equivalent to the constructor; it stores the providers and does not call
     * any of them until injectMembers runs.
     */
    public static MembersInjector<CategoryFragment> create(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<PageViewModel> pageViewModelProvider) {
        return new CategoryFragment_MembersInjector(contentActionsProvider, navigationManagerProvider,
                analyticsServiceProvider, pageViewModelProvider);
    }

    @Override
    public void injectMembers(CategoryFragment instance) {
        PageBaseFragment_MembersInjector
                .injectContentActions(instance, contentActionsProvider.get());
        PageBaseFragment_MembersInjector
                .injectNavigationManager(instance, navigationManagerProvider.get());
        PageBaseFragment_MembersInjector
                .injectAnalyticsService(instance, analyticsServiceProvider.get());
        injectPageViewModel(instance, pageViewModelProvider.get());
    }

    /**
     * Writes the package-private pageViewModel field directly, which is why this helper lives in
     * the fragment's package; it can also be called alone to replace only that field.
     */
    public static void injectPageViewModel(CategoryFragment instance, PageViewModel pageViewModel) {
        instance.pageViewModel = pageViewModel;
    }
}
