/*
 * Builds DownloadPanelViewModel instances for Dagger injection from providers of the three
 * constructor dependencies. get and provideInstance call each provider and construct a new view
 * model on every call, and each construction runs init against the download action at that moment.
 * create wraps the providers in a factory, and newDownloadPanelViewModel builds directly from
 * ready instances.
 */
package axis.android.sdk.app.downloads.viewmodel;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadPanelViewModel_Factory implements Factory<DownloadPanelViewModel> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  public DownloadPanelViewModel_Factory(
      Provider<ContentActions> contentActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.connectivityModelProvider = connectivityModelProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
  }

  /**
   * Each call yields a separate view model whose session map starts from the current uncompleted
   * downloads.
   */
  @Override
  public DownloadPanelViewModel get() {
    return provideInstance(contentActionsProvider, connectivityModelProvider, pccwDownloadActionProvider);
  }

  /**
   * The providers are read in constructor order; whether they hand back shared instances depends
   * on the providers passed in.
   */
  public static DownloadPanelViewModel provideInstance(
      Provider<ContentActions> contentActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new DownloadPanelViewModel(contentActionsProvider.get(), connectivityModelProvider.get(), pccwDownloadActionProvider.get());
  }

  public static DownloadPanelViewModel_Factory create(
      Provider<ContentActions> contentActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new DownloadPanelViewModel_Factory(contentActionsProvider, connectivityModelProvider, pccwDownloadActionProvider);
  }

  /**
   * Skips the providers entirely for callers that already hold the dependencies.
   */
  public static DownloadPanelViewModel newDownloadPanelViewModel(ContentActions contentActions,
      ConnectivityModel connectivityModel, PccwDownloadAction pccwDownloadAction) {
    return new DownloadPanelViewModel(contentActions, connectivityModel, pccwDownloadAction);
  }
}
