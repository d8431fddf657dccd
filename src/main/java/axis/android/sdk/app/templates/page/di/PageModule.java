/*
 * Dagger module that publishes two named ViewModelProvider.Factory bindings, one for PageViewModel
 * and one for ItemDetailPageVm. Each is built by passing the injected view model to
 * ViewModelUtil.createFor. An injection site chooses between them with the matching @Named
 * constant.
 */
package axis.android.sdk.app.templates.page.di;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailPageVm;
import axis.android.sdk.app.util.ViewModelUtil;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public class PageModule {

    /**
     * Qualifier strings. Injection sites must use these exact constants, or Dagger cannot match
     * them to the bindings below.
     */
    public static final String PAGE_VIEW_MODEL = "PageViewModel";
    public static final String ITEM_DETAIL_PAGE_VIEW_MODEL = "ItemDetailPageViewModel";

    @Provides
    @Named(PAGE_VIEW_MODEL)
    @NonNull
    static ViewModelProvider.Factory providePageViewModelProviderFactory(ViewModelUtil viewModelUtil,
                                                                         PageViewModel viewModel) {
        return viewModelUtil.createFor(viewModel);
    }

    @Provides
    @Named(ITEM_DETAIL_PAGE_VIEW_MODEL)
    @NonNull
    static ViewModelProvider.Factory provideItemDetailPageViewModelProviderFactory(ViewModelUtil viewModelUtil,
                                                                                   ItemDetailPageVm viewModel) {
        return viewModelUtil.createFor(viewModel);
    }
}
