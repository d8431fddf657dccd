/*
 * Dagger factory behind the PAGE_VIEW_MODEL binding of PageModule. Both providers are stored at
 * construction. On each get they are resolved and the results are passed through the static proxy
 * into the module method. The returned factory is null-checked and never cached, so repeated get
 * calls each produce a fresh one.
 */
package axis.android.sdk.app.templates.page.di;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.util.ViewModelUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageModule_ProvidePageViewModelProviderFactoryFactory implements Factory<ViewModelProvider.Factory> {
    private final Provider<ViewModelUtil> viewModelUtilProvider;

    private final Provider<PageViewModel> viewModelProvider;

    public PageModule_ProvidePageViewModelProviderFactoryFactory(
            Provider<ViewModelUtil> viewModelUtilProvider, Provider<PageViewModel> viewModelProvider) {

        this.viewModelUtilProvider = viewModelUtilProvider;

        this.viewModelProvider = viewModelProvider;
    }

    @Override
    public ViewModelProvider.Factory get() {

        return provideInstance(viewModelUtilProvider, viewModelProvider);
    }

    public static ViewModelProvider.Factory provideInstance(Provider<ViewModelUtil> viewModelUtilProvider,
            Provider<PageViewModel> viewModelProvider) {

        // Both providers are called on every invocation, so their own scoping decides whether the
        // view model is shared.
        return proxyProvidePageViewModelProviderFactory(
                viewModelUtilProvider.get(), viewModelProvider.get());
    }

    public static PageModule_ProvidePageViewModelProviderFactoryFactory create(
            Provider<ViewModelUtil> viewModelUtilProvider, Provider<PageViewModel> viewModelProvider) {

        return new PageModule_ProvidePageViewModelProviderFactoryFactory(
                viewModelUtilProvider, viewModelProvider);
    }

    public static ViewModelProvider.Factory proxyProvidePageViewModelProviderFactory(
            ViewModelUtil viewModelUtil, PageViewModel viewModel) {

        // A null from the @Provides method fails here with this message rather than reaching the
        // injection site.
        return Preconditions.checkNotNull(
                PageModule.providePageViewModelProviderFactory(viewModelUtil, viewModel),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
