/*
 * Supplies a PageDetailBaseFragment with its content actions, navigation manager and analytics
 * service as a Dagger MembersInjector. The constructor only keeps the three Providers, and each
 * injectMembers call pulls one instance from each and hands it to the matching PageBaseFragment
 * setter. The static create method builds the same injector as the constructor.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageDetailBaseFragment_MembersInjector implements MembersInjector<PageDetailBaseFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Nothing is resolved here; providers are queried only when injectMembers runs.
   */
  public PageDetailBaseFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<PageDetailBaseFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new PageDetailBaseFragment_MembersInjector(
        contentActionsProvider, navigationManagerProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(PageDetailBaseFragment instance) {
    // Every injection calls get() on each provider, so whether fragments share instances depends
    // on how each provider is scoped. All three fields are declared on PageBaseFragment, so its
    // static setters are reused.
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
  }
}
