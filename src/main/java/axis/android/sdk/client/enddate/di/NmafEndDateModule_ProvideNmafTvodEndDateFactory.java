/*
 * Supplies NmafTvodEndDate to the Dagger graph by calling the module's no-argument provide method
 * and rejecting a null result. get, provideInstance and the proxy method form a straight call
 * chain with no caching.
 */
package axis.android.sdk.client.enddate.di;

import axis.android.sdk.nmaf.NmafTvodEndDate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NmafEndDateModule_ProvideNmafTvodEndDateFactory
    implements Factory<NmafTvodEndDate> {
  private final NmafEndDateModule module;

  public NmafEndDateModule_ProvideNmafTvodEndDateFactory(NmafEndDateModule module) {
    this.module = module;
  }

  @Override
  public NmafTvodEndDate get() {
    return provideInstance(module);
  }

  public static NmafTvodEndDate provideInstance(NmafEndDateModule module) {
    return proxyProvideNmafTvodEndDate(module);
  }

  public static NmafEndDateModule_ProvideNmafTvodEndDateFactory create(
      NmafEndDateModule module) {
    return new NmafEndDateModule_ProvideNmafTvodEndDateFactory(module);
  }

  public static NmafTvodEndDate proxyProvideNmafTvodEndDate(NmafEndDateModule instance) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideNmafTvodEndDate(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
