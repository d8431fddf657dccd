/*
 * Dagger MembersInjector for ListDetailFeaturedFragment. It fills the three fields shared with the
 * page base class through the PageBaseFragment setters and also fills the fragment's own
 * pageViewModel field. The constructor and the static create method only hold the four Providers,
 * and each injectMembers call takes one instance from every provider. The fragment runs this from
 * onCreate, before super.onCreate.
 */
package axis.android.sdk.app.templates.page.listdetail;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListDetailFeaturedFragment_MembersInjector
    implements MembersInjector<ListDetailFeaturedFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * The only provider specific to this fragment; the other three mirror the base-class injector.
   */
  private final Provider<PageViewModel> pageViewModelProvider;

  /**
   * Providers are kept unresolved until injectMembers runs.
   */
  public ListDetailFeaturedFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.pageViewModelProvider = pageViewModelProvider;
  }

  public static MembersInjector<ListDetailFeaturedFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    return new ListDetailFeaturedFragment_MembersInjector(
        contentActionsProvider,
        navigationManagerProvider,
        analyticsServiceProvider,
        pageViewModelProvider);
  }

  @Override
  public void injectMembers(ListDetailFeaturedFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    // Runs last, after the base-class fields are set. It writes the package-private pageViewModel
    // field directly, which works because this class shares the fragment's package.
    injectPageViewModel(instance, pageViewModelProvider.get());
  }

  /**
   * A static setter that other injectors can reuse for the same field.
   */
  public static void injectPageViewModel(
      ListDetailFeaturedFragment instance, PageViewModel pageViewModel) {
    instance.pageViewModel = pageViewModel;
  }
}
