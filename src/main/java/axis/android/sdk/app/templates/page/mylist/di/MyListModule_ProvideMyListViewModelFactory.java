/*
 * Dagger factory that produces a MyListViewModel by taking its three dependencies from their
 * providers and passing them to MyListModule.provideMyListViewModel. get() delegates to the static
 * provideInstance, which resolves each provider once per call. proxyProvideMyListViewModel makes
 * the module call and rejects a null result. create is the static entry point that builds a
 * factory from a module and its providers.
 */
package axis.android.sdk.app.templates.page.mylist.di;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.mylist.viewmodel.MyListViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyListModule_ProvideMyListViewModelFactory implements Factory<MyListViewModel> {
  private final MyListModule module;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public MyListModule_ProvideMyListViewModelFactory(MyListModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public MyListViewModel get() {
    // Every call resolves the providers again, so this factory caches no view model.
    return provideInstance(module, contentActionsProvider, pccwDownloadActionProvider, analyticsServiceProvider);
  }

  public static MyListViewModel provideInstance(MyListModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    // Dependencies are resolved in the order content actions, download action, analytics service,
    // which matches the parameter order of the module method.
    return proxyProvideMyListViewModel(module, contentActionsProvider.get(), pccwDownloadActionProvider.get(), analyticsServiceProvider.get());
  }

  public static MyListModule_ProvideMyListViewModelFactory create(MyListModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new MyListModule_ProvideMyListViewModelFactory(module, contentActionsProvider, pccwDownloadActionProvider, analyticsServiceProvider);
  }

  public static MyListViewModel proxyProvideMyListViewModel(MyListModule instance,
      ContentActions contentActions, PccwDownloadAction downloadAction,
      AnalyticsService analyticsService) {
    // A null returned by the module throws a NullPointerException with this message, which
    // enforces the non-null contract of the provides method.
    return Preconditions.checkNotNull(instance.provideMyListViewModel(contentActions, downloadAction, analyticsService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
