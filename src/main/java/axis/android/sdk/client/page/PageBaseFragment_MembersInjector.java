/*
 * Fills the three injected fields of a PageBaseFragment from javax.inject providers and implements
 * Dagger's MembersInjector. injectMembers calls get() on each provider once per call and assigns
 * the result straight to the fragment field. Direct assignment needs those fields to be
 * non-private and visible in this package. The static inject methods set one field each, and
 * create builds an injector from the three providers.
 */
package axis.android.sdk.client.page;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageBaseFragment_MembersInjector implements MembersInjector<PageBaseFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public PageBaseFragment_MembersInjector(Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<PageBaseFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new PageBaseFragment_MembersInjector(
        contentActionsProvider, navigationManagerProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(PageBaseFragment instance) {
    // Each get() may return a new or shared instance, depending on the provider's scope; order is
    // content actions, navigation manager, then analytics.
    injectContentActions(instance, contentActionsProvider.get());
    injectNavigationManager(instance, navigationManagerProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectContentActions(
      PageBaseFragment instance, ContentActions contentActions) {
    instance.contentActions = contentActions;
  }

  public static void injectNavigationManager(
      PageBaseFragment instance, NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectAnalyticsService(
      PageBaseFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
