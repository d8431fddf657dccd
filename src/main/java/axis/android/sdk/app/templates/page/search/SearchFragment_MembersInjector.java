/*
 * Injects a SearchFragment's dependencies, each taken from its own Provider. The content actions,
 * navigation manager and analytics service are set through PageBaseFragment_MembersInjector, and
 * the two view models are assigned straight to the fragment's fields.
 */
package axis.android.sdk.app.templates.page.search;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<SearchViewModel> searchViewModelProvider;

  private final Provider<PageViewModel> pageViewModelProvider;

  /**
   * Holds the five providers unchanged; nothing is fetched from them until injectMembers runs.
   */
  public SearchFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SearchViewModel> searchViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.searchViewModelProvider = searchViewModelProvider;
    this.pageViewModelProvider = pageViewModelProvider;
  }

  /**
   * Static factory that only forwards the same five providers to the constructor, so callers can
   * get the injector without calling the constructor.
   */
  public static MembersInjector<SearchFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SearchViewModel> searchViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    return new SearchFragment_MembersInjector(
        contentActionsProvider,
        navigationManagerProvider,
        analyticsServiceProvider,
        searchViewModelProvider,
        pageViewModelProvider);
  }

  /**
   * Calls get() on every provider once per call. The fields shared with the page base fragment are
   * set first through the base injector, then the search and page view models. Whether two
   * injections receive the same instance depends on each Provider, not on this class.
   */
  @Override
  public void injectMembers(SearchFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(
        instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(
        instance, analyticsServiceProvider.get());
    injectSearchViewModel(instance, searchViewModelProvider.get());
    injectPageViewModel(instance, pageViewModelProvider.get());
  }

  /**
   * Static so it can set a single field without building an injector; it writes the field
   * directly, so the field must be visible from this package.
   */
  public static void injectSearchViewModel(SearchFragment instance, SearchViewModel searchViewModel) {
    instance.searchViewModel = searchViewModel;
  }

  public static void injectPageViewModel(SearchFragment instance, PageViewModel pageViewModel) {
    instance.pageViewModel = pageViewModel;
  }
}
