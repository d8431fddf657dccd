/*
 * Fills MyDownloadsFragment's injected fields from eight providers. The first four values go to
 * fields declared further up the hierarchy through the base classes' static inject methods, and
 * the last four are assigned straight to the fragment's package-visible fields. injectMembers does
 * this in one pass, superclass fields first, so by the time onCreate continues after injection
 * every field is set.
 */
package axis.android.sdk.app.downloads;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.app.templates.page.base.BaseStaticPageFragment_MembersInjector;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyDownloadsFragment_MembersInjector
    implements MembersInjector<MyDownloadsFragment> {
  /**
   * Each provider's get() is called on every injection, so whether instances are shared between
   * fragments depends on how the provider is scoped.
   */
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<PageActions> pageActionsProvider;

  private final Provider<MyDownloadsViewModel> myDownloadsViewModelProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  private final Provider<ConfigModel> configModelProvider;

  /**
   * Stores the providers without calling them; nothing is resolved until injectMembers.
   */
  public MyDownloadsFragment_MembersInjector(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<PageActions> pageActionsProvider,
      Provider<MyDownloadsViewModel> myDownloadsViewModelProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<ConfigModel> configModelProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.pageActionsProvider = pageActionsProvider;
    this.myDownloadsViewModelProvider = myDownloadsViewModelProvider;
    this.connectivityModelProvider = connectivityModelProvider;
    this.configModelProvider = configModelProvider;
  }

  /**
   * Static factory that builds an injector from the same eight providers in the same order.
   */
  public static MembersInjector<MyDownloadsFragment> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<PageActions> pageActionsProvider,
      Provider<MyDownloadsViewModel> myDownloadsViewModelProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<ConfigModel> configModelProvider) {
    return new MyDownloadsFragment_MembersInjector(
        contentActionsProvider,
        navigationManagerProvider,
        analyticsServiceProvider,
        viewModelFactoryProvider,
        pageActionsProvider,
        myDownloadsViewModelProvider,
        connectivityModelProvider,
        configModelProvider);
  }

  @Override
  public void injectMembers(MyDownloadsFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance,
        contentActionsProvider.get());
    PageBaseFragment_MembersInjector.injectNavigationManager(instance,
        navigationManagerProvider.get());
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance,
        analyticsServiceProvider.get());
    BaseStaticPageFragment_MembersInjector.injectViewModelFactory(instance,
        viewModelFactoryProvider.get());
    injectPageActions(instance, pageActionsProvider.get());
    injectMyDownloadsViewModel(instance, myDownloadsViewModelProvider.get());
    injectConnectivityModel(instance, connectivityModelProvider.get());
    injectConfigModel(instance, configModelProvider.get());
  }

  /**
   * These static helpers can assign the fields directly because they share the fragment's package
   * and the fields are not private.
   */
  public static void injectPageActions(MyDownloadsFragment instance, PageActions pageActions) {
    instance.pageActions = pageActions;
  }

  public static void injectMyDownloadsViewModel(MyDownloadsFragment instance,
      MyDownloadsViewModel myDownloadsViewModel) {
    instance.myDownloadsViewModel = myDownloadsViewModel;
  }

  public static void injectConnectivityModel(MyDownloadsFragment instance,
      ConnectivityModel connectivityModel) {
    instance.connectivityModel = connectivityModel;
  }

  public static void injectConfigModel(MyDownloadsFragment instance, ConfigModel configModel) {
    instance.configModel = configModel;
  }
}
