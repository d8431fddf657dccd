/*
 * Fills a ManageProfileFragment's injected fields from five providers. injectMembers first sets
 * the three dependencies that belong to the page base type through
 * PageBaseFragment_MembersInjector, then assigns the two view models directly. Each injectMembers
 * call asks every provider for a value again, so whether a fragment gets shared or fresh instances
 * depends on the providers.
 */
package axis.android.sdk.app.templates.page.account.ui;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManageProfileViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageProfileFragment_MembersInjector implements MembersInjector<ManageProfileFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<ManageProfileViewModel> profileViewModelProvider;

  private final Provider<PageViewModel> pageViewModelProvider;

  public ManageProfileFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ManageProfileViewModel> profileViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.profileViewModelProvider = profileViewModelProvider;
    this.pageViewModelProvider = pageViewModelProvider;
  }

  /**
   * Static factory that builds the same injector as the constructor, with the providers in the
   * same order.
   */
  public static MembersInjector<ManageProfileFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ManageProfileViewModel> profileViewModelProvider,
      Provider<PageViewModel> pageViewModelProvider) {
    return new ManageProfileFragment_MembersInjector(
        contentActionsProvider,
        navigationManagerProvider,
        analyticsServiceProvider,
        profileViewModelProvider,
        pageViewModelProvider);
  }

  @Override
  public void injectMembers(ManageProfileFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    // The fragment's own fields are set after the base type's fields. Nothing here depends on that
    // order beyond the calls themselves.
    injectProfileViewModel(instance, profileViewModelProvider.get());
    injectPageViewModel(instance, pageViewModelProvider.get());
  }

  public static void injectProfileViewModel(
      ManageProfileFragment instance, ManageProfileViewModel profileViewModel) {
    // A direct field write, which works only because the field is not private and this class
    // shares the fragment's package.
    instance.profileViewModel = profileViewModel;
  }

  public static void injectPageViewModel(
      ManageProfileFragment instance, PageViewModel pageViewModel) {
    instance.pageViewModel = pageViewModel;
  }
}
