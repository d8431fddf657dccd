/*
 * Adapts DownloadUiModule's static provider method to Dagger's Factory interface, so the component
 * can produce the download panel's ViewModelProvider.Factory on demand. The constructor and
 * create() only store the two providers and resolve nothing. get() goes through provideInstance,
 * which pulls a ViewModelUtil and a DownloadPanelViewModel from those providers. It then passes
 * them to the proxy method, which calls the module and rejects a null result.
 */
package axis.android.sdk.app.downloads.di;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.downloads.viewmodel.DownloadPanelViewModel;
import axis.android.sdk.app.util.ViewModelUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DownloadUiModule_ProvideDownloadPanelViewModelProviderFactoryFactory
    implements Factory<ViewModelProvider.Factory> {
  private final Provider<ViewModelUtil> viewModelUtilProvider;

  private final Provider<DownloadPanelViewModel> viewModelProvider;

  public DownloadUiModule_ProvideDownloadPanelViewModelProviderFactoryFactory(
      Provider<ViewModelUtil> viewModelUtilProvider,
      Provider<DownloadPanelViewModel> viewModelProvider) {
    this.viewModelUtilProvider = viewModelUtilProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Each call resolves both providers again, so whether the view model is shared across calls
    // depends on how its provider is scoped, not on this class.
    return provideInstance(viewModelUtilProvider, viewModelProvider);
  }

  public static ViewModelProvider.Factory provideInstance(
      Provider<ViewModelUtil> viewModelUtilProvider,
      Provider<DownloadPanelViewModel> viewModelProvider) {
    return proxyProvideDownloadPanelViewModelProviderFactory(
        viewModelUtilProvider.get(), viewModelProvider.get());
  }

  public static DownloadUiModule_ProvideDownloadPanelViewModelProviderFactoryFactory create(
      Provider<ViewModelUtil> viewModelUtilProvider,
      Provider<DownloadPanelViewModel> viewModelProvider) {
    return new DownloadUiModule_ProvideDownloadPanelViewModelProviderFactoryFactory(
        viewModelUtilProvider, viewModelProvider);
  }

  public static ViewModelProvider.Factory proxyProvideDownloadPanelViewModelProviderFactory(
      ViewModelUtil viewModelUtil, DownloadPanelViewModel viewModel) {
    // Throws NullPointerException with this message if the module method returns null, in line
    // with its @NonNull contract.
    return Preconditions.checkNotNull(
        DownloadUiModule.provideDownloadPanelViewModelProviderFactory(viewModelUtil, viewModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
