/*
 * Fills the injectable fields of MyListPageFragment. injectMembers first sets the content actions,
 * navigation manager and analytics service through the PageBaseFragment injector helpers. It then
 * sets the two fields this fragment declares, the MyListViewModel and the PageViewModel. Each
 * field gets whatever its provider returns at the moment of injection. The static inject methods
 * write the fragment's package-private fields directly, so those fields cannot be private while
 * this class assigns them.
 */
package axis.android.sdk.app.templates.page.mylist.ui;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.mylist.viewmodel.MyListViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyListPageFragment_MembersInjector implements MembersInjector<MyListPageFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<MyListViewModel> myListViewModelProvider;

  private final Provider<PageViewModel> pageViewModelProvider;

  public MyListPageFragment_MembersInjector(Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<MyListViewModel> myListViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myListViewModelProvider = myListViewModelProvider;
    this.pageViewModelProvider = pageViewModelProvider;
  }

  // Static entry point that wraps the five providers in a new injector; it resolves none of them
  // when called.
  public static MembersInjector<MyListPageFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<MyListViewModel> myListViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    return new MyListPageFragment_MembersInjector(contentActionsProvider, navigationManagerProvider, analyticsServiceProvider, myListViewModelProvider, pageViewModelProvider);
  }

  @Override
  public void injectMembers(MyListPageFragment instance) {
    // The base fragment's fields are set before the fields this fragment declares, and each
    // provider is resolved once per injectMembers call.
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    // Calling get() here means a MyListViewModel provider backed by an unscoped method hands a new
    // view model to each fragment it injects.
    injectMyListViewModel(instance, myListViewModelProvider.get());
    injectPageViewModel(instance, pageViewModelProvider.get());
  }

  public static void injectMyListViewModel(MyListPageFragment instance,
      MyListViewModel myListViewModel) {
    // Replaces any value already in the field. Calling injectMembers twice leaves the second
    // provider result in place.
    instance.myListViewModel = myListViewModel;
  }

  public static void injectPageViewModel(MyListPageFragment instance,
      PageViewModel pageViewModel) {
    // The fragment returns this field from providePageViewModel, so it must be set before the page
    // base logic asks for it.
    instance.pageViewModel = pageViewModel;
  }
}
