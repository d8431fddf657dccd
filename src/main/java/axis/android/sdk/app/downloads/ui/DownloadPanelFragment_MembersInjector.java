/*
 * Fills DownloadPanelFragment's injected field: injectMembers takes a factory from the provider at
 * call time and writes it into viewModelFactory.
 */
package axis.android.sdk.app.downloads.ui;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadPanelFragment_MembersInjector implements MembersInjector<DownloadPanelFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public DownloadPanelFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DownloadPanelFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new DownloadPanelFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DownloadPanelFragment instance) {
    // Calls get on every injection, so the provider decides whether fragments share one factory
    // instance.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static, so a caller that already holds a factory can set the field without a provider.
   */
  public static void injectViewModelFactory(DownloadPanelFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
