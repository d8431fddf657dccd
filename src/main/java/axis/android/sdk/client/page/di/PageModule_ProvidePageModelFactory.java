/*
 * Dagger Factory that gets PageModel from the module's providePageModel, which takes no
 * dependencies, so get() and provideInstance just forward to proxyProvidePageModel on each call.
 */
package axis.android.sdk.client.page.di;

import axis.android.sdk.client.page.PageModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PageModule_ProvidePageModelFactory implements Factory<PageModel> {
    private final PageModule module;

    public PageModule_ProvidePageModelFactory(PageModule module) {
        this.module = module;
    }

    @Override
    public PageModel get() {
        return provideInstance(module);
    }

    public static PageModel provideInstance(PageModule module) {
        return proxyProvidePageModel(module);
    }

    public static PageModule_ProvidePageModelFactory create(PageModule module) {
        return new PageModule_ProvidePageModelFactory(module);
    }

    public static PageModel proxyProvidePageModel(PageModule instance) {
        // A null from the module raises a NullPointerException with this message instead of being
        // returned.
        return Preconditions.checkNotNull(
                instance.providePageModel(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
