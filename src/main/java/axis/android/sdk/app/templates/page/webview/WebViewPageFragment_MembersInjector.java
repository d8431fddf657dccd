/*
 * Fills the injected fields of a WebViewPageFragment from four providers. Content actions,
 * navigation manager and analytics service are fields declared in PageBaseFragment, and the page
 * view model is declared in CategoryFragment. create() bundles the providers once, and
 * injectMembers pulls one instance from each provider on every call.
 */
package axis.android.sdk.app.templates.page.webview;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.category.CategoryFragment_MembersInjector;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebViewPageFragment_MembersInjector implements MembersInjector<WebViewPageFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PageViewModel> pageViewModelProvider;

  public WebViewPageFragment_MembersInjector(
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
   * Static factory that only stores the providers; nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<WebViewPageFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    return new WebViewPageFragment_MembersInjector(
        contentActionsProvider,
        navigationManagerProvider,
        analyticsServiceProvider,
        pageViewModelProvider);
  }

  /**
   * Providers are read on every call, so injecting another fragment may yield new instances for
   * bindings that are not scoped.
   */
  @Override
  public void injectMembers(WebViewPageFragment instance) {
    // Each value is set through the injector of the class that declares the field, because these
    // fields live in PageBaseFragment and CategoryFragment rather than in this class.
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    CategoryFragment_MembersInjector.injectPageViewModel(instance, pageViewModelProvider.get());
  }
}
