/*
 * Injects a ManagePinFragment's dependencies from five providers. Three go into base-class members
 * through PageBaseFragment_MembersInjector, and two, managePinViewModel and pageViewModel, are
 * assigned straight to the fragment's fields. Each injectMembers call calls get() on every
 * provider, so whether instances are shared depends on the providers themselves. The static inject
 * methods each set one field for callers that already hold the value.
 */
package axis.android.sdk.app.templates.page.account.ui;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManagePinViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManagePinFragment_MembersInjector implements MembersInjector<ManagePinFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<ManagePinViewModel> managePinViewModelProvider;

  private final Provider<PageViewModel> pageViewModelProvider;

  public ManagePinFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ManagePinViewModel> managePinViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.managePinViewModelProvider = managePinViewModelProvider;
    this.pageViewModelProvider = pageViewModelProvider;
  }

  public static MembersInjector<ManagePinFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ManagePinViewModel> managePinViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    // The providers are only stored here and are not called until injectMembers runs.
    return new ManagePinFragment_MembersInjector(
        contentActionsProvider, 
        navigationManagerProvider, 
        analyticsServiceProvider, 
        managePinViewModelProvider, 
        pageViewModelProvider);
  }

  @Override
  public void injectMembers(ManagePinFragment instance) {
    // Base-class members are set before the fragment's own two fields, and each provider is
    // queried once per call.
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    instance.managePinViewModel = managePinViewModelProvider.get();
    instance.pageViewModel = pageViewModelProvider.get();
  }

  public static void injectManagePinViewModel(
      ManagePinFragment instance, ManagePinViewModel managePinViewModel) {
    // Assigns the given value as is, with no provider involved, so a caller can supply its own
    // instance.
    instance.managePinViewModel = managePinViewModel;
  }

  public static void injectPageViewModel(
      ManagePinFragment instance, PageViewModel pageViewModel) {
    instance.pageViewModel = pageViewModel;
  }
}
