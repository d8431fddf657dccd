/*
 * Fills a PlaceHolderPageFragment's injected fields from four Dagger providers. injectMembers
 * first sets the three fields shared with the base page fragment through
 * PageBaseFragment_MembersInjector. It then sets the fragment's own pageViewModel field through
 * injectPageViewModel. Each call reads every provider once, so a provider that returns new objects
 * gives each injected fragment its own view model.
 */
package axis.android.sdk.app.templates.page;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaceHolderPageFragment_MembersInjector implements MembersInjector<PlaceHolderPageFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PageViewModel> pageViewModelProvider;

  public PlaceHolderPageFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.pageViewModelProvider = pageViewModelProvider;
  }

  public static MembersInjector<PlaceHolderPageFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    return new PlaceHolderPageFragment_MembersInjector(
        contentActionsProvider,
        navigationManagerProvider,
        analyticsServiceProvider,
        pageViewModelProvider);
  }

  @Override
  public void injectMembers(PlaceHolderPageFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(
        instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(
        instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(
        instance, analyticsServiceProvider.get());
    // The fragment's own field is set after the three base fields, from a fresh get on its
    // provider.
    injectPageViewModel(instance, pageViewModelProvider.get());
  }

  /**
   * Assigns the package-private pageViewModel field directly. That access works only because this
   * class is in the same package as the fragment.
   */
  public static void injectPageViewModel(PlaceHolderPageFragment instance,
      PageViewModel pageViewModel) {
    instance.pageViewModel = pageViewModel;
  }
}
