/*
 * Dagger Factory that builds SiteMapLookup by taking a ConfigModel from its provider and passing
 * it to the module's provideSiteMapLookup. Each get() resolves the provider again and calls the
 * module again; whether the same ConfigModel comes back each time is decided by that provider.
 */
package axis.android.sdk.client.page.di;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.SiteMapLookup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PageModule_ProvideSiteMapLookupFactory implements Factory<SiteMapLookup> {
    private final PageModule module;

    private final Provider<ConfigModel> configModelProvider;

    public PageModule_ProvideSiteMapLookupFactory(
            PageModule module, Provider<ConfigModel> configModelProvider) {
        this.module = module;
        this.configModelProvider = configModelProvider;
    }

    @Override
    public SiteMapLookup get() {
        return provideInstance(module, configModelProvider);
    }

    public static SiteMapLookup provideInstance(
            PageModule module, Provider<ConfigModel> configModelProvider) {
        return proxyProvideSiteMapLookup(module, configModelProvider.get());
    }

    public static PageModule_ProvideSiteMapLookupFactory create(
            PageModule module, Provider<ConfigModel> configModelProvider) {
        return new PageModule_ProvideSiteMapLookupFactory(module, configModelProvider);
    }

    public static SiteMapLookup proxyProvideSiteMapLookup(
            PageModule instance, ConfigModel configModel) {
        // checkNotNull throws a NullPointerException with the message if the module returns null,
        // so callers never receive a null lookup from here.
        return Preconditions.checkNotNull(
                instance.provideSiteMapLookup(configModel),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
