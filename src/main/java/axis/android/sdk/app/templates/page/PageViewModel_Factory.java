/*
 * Builds PageViewModel instances for Dagger from four providers. get delegates to provideInstance,
 * which takes one value from each provider and calls the constructor, so every get returns a new
 * model. create wraps a set of providers in a factory, and newPageViewModel builds a model
 * directly from objects the caller already holds.
 */
package axis.android.sdk.app.templates.page;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageViewModel_Factory implements Factory<PageViewModel> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  public PageViewModel_Factory(
      Provider<ContentActions> contentActionsProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.resourceProvider = resourceProvider;
    this.connectivityModelProvider = connectivityModelProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
  }

  @Override
  public PageViewModel get() {
    // Each call constructs a new PageViewModel, and its constructor immediately sets the
    // PRE_POPULATE state.
    return provideInstance(
        contentActionsProvider,
        resourceProvider,
        connectivityModelProvider,
        pccwDownloadActionProvider);
  }

  public static PageViewModel provideInstance(
      Provider<ContentActions> contentActionsProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    // Arguments must follow the PageViewModel constructor order: content actions, resource
    // provider, connectivity model, download action. The providers are read in that same order.
    return new PageViewModel(
        contentActionsProvider.get(),
        resourceProvider.get(),
        connectivityModelProvider.get(),
        pccwDownloadActionProvider.get());
  }

  public static PageViewModel_Factory create(
      Provider<ContentActions> contentActionsProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new PageViewModel_Factory(
        contentActionsProvider,
        resourceProvider,
        connectivityModelProvider,
        pccwDownloadActionProvider);
  }

  public static PageViewModel newPageViewModel(
      ContentActions contentActions,
      ResourceProvider resourceProvider,
      ConnectivityModel connectivityModel,
      PccwDownloadAction pccwDownloadAction) {
    // Same construction as provideInstance, but for callers that already hold the four
    // dependencies instead of providers.
    return new PageViewModel(
        contentActions, resourceProvider, connectivityModel, pccwDownloadAction);
  }
}
