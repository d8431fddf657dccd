/*
 * Supplies SearchViewModel to the Dagger graph by pulling both dependencies from their providers
 * on every get() and passing them through SearchModule.provideSearchViewModel. create() builds the
 * factory object, while provideInstance and proxyProvideSearchViewModel are static routes that
 * reach the same module method without one. The providers are read only when get() or
 * provideInstance runs, so dependencies are resolved at that moment and once per call.
 */
package axis.android.sdk.app.templates.page.search.di;

import axis.android.sdk.app.templates.page.search.SearchViewModel;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchViewModelFactory implements Factory<SearchViewModel> {
  private final SearchModule module;

  private final Provider<SearchActions> searchActionsProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  public SearchModule_ProvideSearchViewModelFactory(
      SearchModule module,
      Provider<SearchActions> searchActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    this.module = module;
    this.searchActionsProvider = searchActionsProvider;
    this.connectivityModelProvider = connectivityModelProvider;
  }

  @Override
  public SearchViewModel get() {
    return provideInstance(module, searchActionsProvider, connectivityModelProvider);
  }

  /**
   * Calls get() on each provider at this point, so whether the dependencies are shared or fresh
   * depends on their own bindings.
   */
  public static SearchViewModel provideInstance(SearchModule module,
      Provider<SearchActions> searchActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return proxyProvideSearchViewModel(module, searchActionsProvider.get(), connectivityModelProvider.get());
  }

  public static SearchModule_ProvideSearchViewModelFactory create(SearchModule module,
      Provider<SearchActions> searchActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return new SearchModule_ProvideSearchViewModelFactory(module, searchActionsProvider, connectivityModelProvider);
  }

  public static SearchViewModel proxyProvideSearchViewModel(SearchModule instance,
      SearchActions searchActions, ConnectivityModel connectivityModel) {
    // If the module method returns null, this throws a NullPointerException with the given
    // message, which keeps the @NonNull promise of the binding.
    return Preconditions.checkNotNull(instance.provideSearchViewModel(searchActions, connectivityModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
