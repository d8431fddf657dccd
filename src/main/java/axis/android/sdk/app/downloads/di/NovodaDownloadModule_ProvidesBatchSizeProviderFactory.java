/*
 * Wraps the module's providesBatchSizeProvider method as a Dagger Factory. get() calls that method
 * on the held module instance, which needs no other dependencies, and throws NullPointerException
 * if it returns null.
 */
package axis.android.sdk.app.downloads.di;

import axis.android.sdk.downloads.provider.novoda.BatchSizeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NovodaDownloadModule_ProvidesBatchSizeProviderFactory
    implements Factory<BatchSizeProvider> {
  /**
   * providesBatchSizeProvider is an instance method, so the factory must keep the module object
   * rather than make a static call.
   */
  private final NovodaDownloadModule module;

  public NovodaDownloadModule_ProvidesBatchSizeProviderFactory(NovodaDownloadModule module) {
    this.module = module;
  }

  @Override
  public BatchSizeProvider get() {
    return provideInstance(module);
  }

  public static BatchSizeProvider provideInstance(NovodaDownloadModule module) {
    return proxyProvidesBatchSizeProvider(module);
  }

  public static NovodaDownloadModule_ProvidesBatchSizeProviderFactory create(
      NovodaDownloadModule module) {
    return new NovodaDownloadModule_ProvidesBatchSizeProviderFactory(module);
  }

  public static BatchSizeProvider proxyProvidesBatchSizeProvider(NovodaDownloadModule instance) {
    return Preconditions.checkNotNull(
        instance.providesBatchSizeProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
