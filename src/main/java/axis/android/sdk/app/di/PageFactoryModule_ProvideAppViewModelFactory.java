/*
 * Dagger factory that produces the AppViewModel by resolving three dependency providers and
 * passing their values to PageFactoryModule.provideAppViewModel. get() forwards the stored module
 * and providers to the static provideInstance, which calls each provider once and then the proxy.
 * In the proxy, a null result fails with NullPointerException. Scoping is not handled here: each
 * get() call builds a new AppViewModel.
 */
package axis.android.sdk.app.di;

import axis.android.sdk.app.home.AppViewModel;
import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageFactoryModule_ProvideAppViewModelFactory implements Factory<AppViewModel> {
  private final PageFactoryModule module;

  /**
   * Dependencies are kept as Providers rather than instances, so they are resolved only when get()
   * runs, not when the factory is created.
   */
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  private final Provider<ResumePointModel> resumePointModelProvider;

  public PageFactoryModule_ProvideAppViewModelFactory(PageFactoryModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider,
      Provider<ResumePointModel> resumePointModelProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
    this.resumePointModelProvider = resumePointModelProvider;
  }

  @Override
  public AppViewModel get() {
    // Every call resolves the three providers again and asks the module for a new view model.
    return provideInstance(module, contentActionsProvider, pccwDownloadActionProvider, resumePointModelProvider);
  }

  public static AppViewModel provideInstance(PageFactoryModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider,
      Provider<ResumePointModel> resumePointModelProvider) {
    // Arguments are evaluated left to right: ContentActions, then PccwDownloadAction, then
    // ResumePointModel. If one provider throws, the later ones are not called and the module
    // method never runs.
    return proxyProvideAppViewModel(module, contentActionsProvider.get(), pccwDownloadActionProvider.get(), resumePointModelProvider.get());
  }

  public static PageFactoryModule_ProvideAppViewModelFactory create(PageFactoryModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider,
      Provider<ResumePointModel> resumePointModelProvider) {
    return new PageFactoryModule_ProvideAppViewModelFactory(module, contentActionsProvider, pccwDownloadActionProvider, resumePointModelProvider);
  }

  public static AppViewModel proxyProvideAppViewModel(PageFactoryModule instance,
      ContentActions contentActions, PccwDownloadAction pccwDownloadAction,
      ResumePointModel resumePointModel) {
    // A null from the module method throws NullPointerException with this message, since the
    // method carries no @Nullable.
    return Preconditions.checkNotNull(
        instance.provideAppViewModel(contentActions, pccwDownloadAction, resumePointModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
