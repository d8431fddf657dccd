/*
 * Dagger MembersInjector that fills a ListBaseFragment's content actions, navigation manager and
 * analytics service. The constructor and the static create method only keep the three Providers.
 * Each injectMembers call asks every provider for an instance and passes it to the
 * PageBaseFragment setter that owns that field.
 */
package axis.android.sdk.app.templates.page.listdetail;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListBaseFragment_MembersInjector implements MembersInjector<ListBaseFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Providers are stored unresolved; lookup is deferred to injectMembers.
   */
  public ListBaseFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ListBaseFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ListBaseFragment_MembersInjector(
        contentActionsProvider, navigationManagerProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ListBaseFragment instance) {
    // The fields live on PageBaseFragment, so its setters are used, and a fresh get() happens on
    // every call.
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
  }
}
