/*
 * Dagger factory that produces PccwDownloadManagerProvider instances from a PccwDownloadModule.
 * get, provideInstance and the proxy method form one chain: each call reaches the module's
 * provider method and rejects a null result.
 */
package axis.android.sdk.app.pccw.downloads.di;

import axis.android.sdk.downloads.pccw.provider.PccwDownloadManagerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PccwDownloadModule_ProviderPccwDownloadManagerProviderFactory implements Factory<PccwDownloadManagerProvider> {
    private final PccwDownloadModule module;

    public PccwDownloadModule_ProviderPccwDownloadManagerProviderFactory(PccwDownloadModule module) {
        this.module = module;
    }

    @Override
    public PccwDownloadManagerProvider get() {
        return provideInstance(module);
    }

    public static PccwDownloadManagerProvider provideInstance(PccwDownloadModule module) {
        return proxyProviderPccwDownloadManagerProvider(module);
    }

    /**
     * Static entry point that wraps the given module; the module reference is kept and consulted
     * on every get.
     */
    public static PccwDownloadModule_ProviderPccwDownloadManagerProviderFactory create(
            PccwDownloadModule module) {
        return new PccwDownloadModule_ProviderPccwDownloadManagerProviderFactory(module);
    }

    public static PccwDownloadManagerProvider proxyProviderPccwDownloadManagerProvider(
            PccwDownloadModule instance) {
        // checkNotNull throws NullPointerException with this message when the module returns null,
        // so callers never receive null.
        return Preconditions.checkNotNull(instance.providerPccwDownloadManagerProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
