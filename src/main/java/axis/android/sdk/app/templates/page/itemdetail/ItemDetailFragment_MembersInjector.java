/*
 * Dagger members injector for ItemDetailFragment. Its injectMembers fills the fields declared on
 * the page base fragment through that class's own injector, then sets the fragment's
 * itemDetailPageVm. Each dependency is taken from its Provider at injection time, so whether
 * fragments share an instance depends on how the component binds that provider.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ItemDetailFragment_MembersInjector implements MembersInjector<ItemDetailFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<ItemDetailPageVm> itemDetailPageVmProvider;

  public ItemDetailFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ItemDetailPageVm> itemDetailPageVmProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.itemDetailPageVmProvider = itemDetailPageVmProvider;
  }

  public static MembersInjector<ItemDetailFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ItemDetailPageVm> itemDetailPageVmProvider) {
    return new ItemDetailFragment_MembersInjector(
        contentActionsProvider,
        navigationManagerProvider,
        analyticsServiceProvider,
        itemDetailPageVmProvider);
  }

  @Override
  public void injectMembers(ItemDetailFragment instance) {
    // Base-class fields are written first, in the order content actions, navigation manager,
    // analytics service, and each provider is asked once per call.
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectItemDetailPageVm(instance, itemDetailPageVmProvider.get());
  }

  /**
   * Writes the field directly, so itemDetailPageVm in the fragment must stay non-private for this
   * assignment to compile.
   */
  public static void injectItemDetailPageVm(
      ItemDetailFragment instance, ItemDetailPageVm itemDetailPageVm) {
    instance.itemDetailPageVm = itemDetailPageVm;
  }
}
