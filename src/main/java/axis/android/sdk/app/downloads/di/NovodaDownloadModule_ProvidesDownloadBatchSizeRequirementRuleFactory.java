/*
 * Produces the DownloadBatchSizeRequirementRule by resolving a BatchSizeProvider and passing it to
 * the module's providesDownloadBatchSizeRequirementRule. This links a chain in this document: the
 * batch size provider factory yields the input here, and the rule produced here is one of the
 * values the custom download manager factory resolves. As in the other factories, get() resolves
 * its dependency again on every call, and a null from the module raises NullPointerException.
 */
package axis.android.sdk.app.downloads.di;

import axis.android.sdk.downloads.provider.novoda.BatchSizeProvider;
import axis.android.sdk.downloads.provider.novoda.DownloadBatchSizeRequirementRule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NovodaDownloadModule_ProvidesDownloadBatchSizeRequirementRuleFactory
    implements Factory<DownloadBatchSizeRequirementRule> {
  private final NovodaDownloadModule module;

  /**
   * This field holds a Provider of BatchSizeProvider, not the BatchSizeProvider itself;
   * provideInstance calls get() on it to obtain the value.
   */
  private final Provider<BatchSizeProvider> batchSizeProvider;

  public NovodaDownloadModule_ProvidesDownloadBatchSizeRequirementRuleFactory(
      NovodaDownloadModule module, Provider<BatchSizeProvider> batchSizeProvider) {
    this.module = module;
    this.batchSizeProvider = batchSizeProvider;
  }

  @Override
  public DownloadBatchSizeRequirementRule get() {
    return provideInstance(module, batchSizeProvider);
  }

  public static DownloadBatchSizeRequirementRule provideInstance(
      NovodaDownloadModule module, Provider<BatchSizeProvider> batchSizeProvider) {
    return proxyProvidesDownloadBatchSizeRequirementRule(module, batchSizeProvider.get());
  }

  public static NovodaDownloadModule_ProvidesDownloadBatchSizeRequirementRuleFactory create(
      NovodaDownloadModule module, Provider<BatchSizeProvider> batchSizeProvider) {
    return new NovodaDownloadModule_ProvidesDownloadBatchSizeRequirementRuleFactory(
        module, batchSizeProvider);
  }

  public static DownloadBatchSizeRequirementRule proxyProvidesDownloadBatchSizeRequirementRule(
      NovodaDownloadModule instance, BatchSizeProvider batchSizeProvider) {
    return Preconditions.checkNotNull(
        instance.providesDownloadBatchSizeRequirementRule(batchSizeProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
