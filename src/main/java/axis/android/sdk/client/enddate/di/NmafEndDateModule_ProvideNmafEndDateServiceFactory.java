/*
 * Supplies NmafEndDateService to the Dagger graph. get pulls an NmafTvodEndDate from the injected
 * provider, calls the module's provide method with it, and rejects a null result. The static
 * create and provideInstance methods let callers build the factory or an instance without holding
 * a factory object.
 */
package axis.android.sdk.client.enddate.di;

import axis.android.sdk.client.enddate.NmafEndDateService;
import axis.android.sdk.nmaf.NmafTvodEndDate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NmafEndDateModule_ProvideNmafEndDateServiceFactory
    implements Factory<NmafEndDateService> {
  private final NmafEndDateModule module;

  private final Provider<NmafTvodEndDate> nmafTvodEndDateProvider;

  public NmafEndDateModule_ProvideNmafEndDateServiceFactory(
      NmafEndDateModule module, Provider<NmafTvodEndDate> nmafTvodEndDateProvider) {
    this.module = module;
    this.nmafTvodEndDateProvider = nmafTvodEndDateProvider;
  }

  @Override
  public NmafEndDateService get() {
    return provideInstance(module, nmafTvodEndDateProvider);
  }

  public static NmafEndDateService provideInstance(
      NmafEndDateModule module, Provider<NmafTvodEndDate> nmafTvodEndDateProvider) {
    // The provider is queried on each call and nothing is kept here, so each get builds a fresh
    // service around whatever NmafTvodEndDate the provider returns.
    return proxyProvideNmafEndDateService(module, nmafTvodEndDateProvider.get());
  }

  public static NmafEndDateModule_ProvideNmafEndDateServiceFactory create(
      NmafEndDateModule module, Provider<NmafTvodEndDate> nmafTvodEndDateProvider) {
    return new NmafEndDateModule_ProvideNmafEndDateServiceFactory(
        module, nmafTvodEndDateProvider);
  }

  public static NmafEndDateService proxyProvideNmafEndDateService(
      NmafEndDateModule instance, NmafTvodEndDate nmafTvodEndDate) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null, because the binding is not marked @Nullable.
    return Preconditions.checkNotNull(
        instance.provideNmafEndDateService(nmafTvodEndDate),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
