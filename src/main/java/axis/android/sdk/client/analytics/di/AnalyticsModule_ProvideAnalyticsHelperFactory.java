/*
 * Yields the AnalyticsHelper from AnalyticsModule.provideAnalyticsHelper. get, provideInstance and
 * proxyProvideAnalyticsHelper form one chain that ends in the module call.
 */
package axis.android.sdk.client.analytics.di;

import axis.android.sdk.client.analytics.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsModule_ProvideAnalyticsHelperFactory
    implements Factory<AnalyticsHelper> {
  private final AnalyticsModule module;

  public AnalyticsModule_ProvideAnalyticsHelperFactory(AnalyticsModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsHelper get() {
    return provideInstance(module);
  }

  public static AnalyticsHelper provideInstance(AnalyticsModule module) {
    return proxyProvideAnalyticsHelper(module);
  }

  public static AnalyticsModule_ProvideAnalyticsHelperFactory create(
      AnalyticsModule module) {
    return new AnalyticsModule_ProvideAnalyticsHelperFactory(module);
  }

  public static AnalyticsHelper proxyProvideAnalyticsHelper(
      AnalyticsModule instance) {
    // A null helper from the module is rejected here with a NullPointerException carrying the
    // message shown.
    return Preconditions.checkNotNull(instance.provideAnalyticsHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
