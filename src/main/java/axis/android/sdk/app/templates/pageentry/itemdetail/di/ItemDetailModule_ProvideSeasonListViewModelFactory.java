/*
 * Dagger factory that builds a SeasonItemViewModel on request. get passes the module and both
 * providers to provideInstance. That method resolves a ContentActions and a PccwDownloadAction at
 * call time and hands them to the proxy. The proxy calls the module's provider method and rejects
 * a null result.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.di;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemDetailModule_ProvideSeasonListViewModelFactory implements Factory<SeasonItemViewModel> {
  private final ItemDetailModule module;

  /**
   * Resolved anew on every get, so whether instances are shared depends on how the dependency
   * itself is bound.
   */
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  public ItemDetailModule_ProvideSeasonListViewModelFactory(ItemDetailModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
  }

  @Override
  public SeasonItemViewModel get() {
    return provideInstance(module, contentActionsProvider, pccwDownloadActionProvider);
  }

  /**
   * Each call pulls fresh values from both providers before building, so the factory itself caches
   * nothing.
   */
  public static SeasonItemViewModel provideInstance(ItemDetailModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return proxyProvideSeasonListViewModel(module, contentActionsProvider.get(), pccwDownloadActionProvider.get());
  }

  /**
   * Static construction entry point with the same effect as calling the constructor.
   */
  public static ItemDetailModule_ProvideSeasonListViewModelFactory create(ItemDetailModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new ItemDetailModule_ProvideSeasonListViewModelFactory(module, contentActionsProvider, pccwDownloadActionProvider);
  }

  public static SeasonItemViewModel proxyProvideSeasonListViewModel(ItemDetailModule instance,
      ContentActions contentActions, PccwDownloadAction pccwDownloadAction) {
    return Preconditions.checkNotNull(instance.provideSeasonListViewModel(contentActions, pccwDownloadAction), "Cannot return null from a non-@Nullable @Provides method");
  }
}
