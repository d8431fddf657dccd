/*
 * Fills the injected fields of a PageFragment from three Dagger providers: content actions,
 * navigation manager and analytics service. The providers are stored once at construction. Each
 * call to injectMembers pulls a value from every provider and passes it to the static setters of
 * PageBaseFragment_MembersInjector, so the fields it assigns are the ones declared on the base
 * page fragment.
 */
package axis.android.sdk.app.templates.page;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageFragment_MembersInjector implements MembersInjector<PageFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public PageFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<PageFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new PageFragment_MembersInjector(
        contentActionsProvider, navigationManagerProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(PageFragment instance) {
    // Each provider is asked once per injection, in the order content actions, navigation manager,
    // analytics service. Whether an injected fragment gets a new or a shared object depends on how
    // that provider is bound.
    PageBaseFragment_MembersInjector.injectContentActions(
        instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(
        instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(
        instance, analyticsServiceProvider.get());
  }
}
