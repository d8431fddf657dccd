/*
 * Dagger factory that supplies a RemainingStorageRule by calling
 * DownloadModule.provideRemainingStorageRule through provideInstance and the proxy, with no other
 * dependencies; each get calls the module method again.
 */
package axis.android.sdk.app.downloads.di;

import axis.android.sdk.downloads.provider.exoplayer.RemainingStorageRule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadModule_ProvideRemainingStorageRuleFactory implements Factory<RemainingStorageRule> {
  private final DownloadModule module;

  public DownloadModule_ProvideRemainingStorageRuleFactory(DownloadModule module) {
    this.module = module;
  }

  @Override
  public RemainingStorageRule get() {
    return provideInstance(module);
  }

  public static RemainingStorageRule provideInstance(DownloadModule module) {
    return proxyProvideRemainingStorageRule(module);
  }

  public static DownloadModule_ProvideRemainingStorageRuleFactory create(DownloadModule module) {
    return new DownloadModule_ProvideRemainingStorageRuleFactory(module);
  }

  public static RemainingStorageRule proxyProvideRemainingStorageRule(DownloadModule instance) {
    // A null rule from the module throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideRemainingStorageRule(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
