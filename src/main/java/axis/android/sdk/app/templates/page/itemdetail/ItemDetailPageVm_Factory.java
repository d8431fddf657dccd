/*
 * Dagger Factory serving ItemDetailPageVm's @Inject constructor. Its get() takes content actions,
 * resource provider, connectivity model and download action from their providers and calls the
 * constructor. create builds the factory from providers, while newItemDetailPageVm takes ready
 * instances and skips the providers.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemDetailPageVm_Factory implements Factory<ItemDetailPageVm> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  public ItemDetailPageVm_Factory(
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
  public ItemDetailPageVm get() {
    // Nothing here adds scoping: each call constructs a new view model, and each dependency
    // provider is asked once per call.
    return provideInstance(
        contentActionsProvider,
        resourceProvider,
        connectivityModelProvider,
        pccwDownloadActionProvider);
  }

  public static ItemDetailPageVm provideInstance(
      Provider<ContentActions> contentActionsProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    // Argument order matches the constructor: content actions, resources, connectivity, then
    // downloads.
    return new ItemDetailPageVm(
        contentActionsProvider.get(),
        resourceProvider.get(),
        connectivityModelProvider.get(),
        pccwDownloadActionProvider.get());
  }

  public static ItemDetailPageVm_Factory create(
      Provider<ContentActions> contentActionsProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new ItemDetailPageVm_Factory(
        contentActionsProvider,
        resourceProvider,
        connectivityModelProvider,
        pccwDownloadActionProvider);
  }

  /**
   * Constructs directly from dependencies the caller already holds, with no Provider lookups.
   */
  public static ItemDetailPageVm newItemDetailPageVm(
      ContentActions contentActions,
      ResourceProvider resourceProvider,
      ConnectivityModel connectivityModel,
      PccwDownloadAction pccwDownloadAction) {
    return new ItemDetailPageVm(contentActions, resourceProvider, connectivityModel, pccwDownloadAction);
  }
}
