/*
 * Dagger factory behind the ITEM_DETAIL_PAGE_VIEW_MODEL binding of PageModule. The constructor and
 * create only store the two providers. Each get pulls a ViewModelUtil and an ItemDetailPageVm from
 * them, routes both through the static proxy to PageModule, and checks the result for null.
 * Nothing is cached here, so every get call builds a new factory from whatever instances the
 * providers hand out.
 */
package axis.android.sdk.app.templates.page.di;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.templates.page.itemdetail.ItemDetailPageVm;
import axis.android.sdk.app.util.ViewModelUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageModule_ProvideItemDetailPageViewModelProviderFactoryFactory implements Factory<ViewModelProvider.Factory> {
    private final Provider<ViewModelUtil> viewModelUtilProvider;

    private final Provider<ItemDetailPageVm> viewModelProvider;

    public PageModule_ProvideItemDetailPageViewModelProviderFactoryFactory(
            Provider<ViewModelUtil> viewModelUtilProvider, Provider<ItemDetailPageVm> viewModelProvider) {

        this.viewModelUtilProvider = viewModelUtilProvider;

        this.viewModelProvider = viewModelProvider;
    }

    @Override
    public ViewModelProvider.Factory get() {

        return provideInstance(viewModelUtilProvider, viewModelProvider);
    }

    public static ViewModelProvider.Factory provideInstance(Provider<ViewModelUtil> viewModelUtilProvider,
            Provider<ItemDetailPageVm> viewModelProvider) {

        // Java evaluates arguments left to right, so the utility provider is resolved before the
        // view model provider.
        return proxyProvideItemDetailPageViewModelProviderFactory(
                viewModelUtilProvider.get(), viewModelProvider.get());
    }

    public static PageModule_ProvideItemDetailPageViewModelProviderFactoryFactory create(
            Provider<ViewModelUtil> viewModelUtilProvider, Provider<ItemDetailPageVm> viewModelProvider) {

        return new PageModule_ProvideItemDetailPageViewModelProviderFactoryFactory(
                viewModelUtilProvider, viewModelProvider);
    }

    public static ViewModelProvider.Factory proxyProvideItemDetailPageViewModelProviderFactory(
            ViewModelUtil viewModelUtil, ItemDetailPageVm viewModel) {

        // Enforces the non-@Nullable contract: if the module method returns null,
        // Preconditions.checkNotNull throws with this message instead of injecting null.
        return Preconditions.checkNotNull(
                PageModule.provideItemDetailPageViewModelProviderFactory(viewModelUtil, viewModel),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
