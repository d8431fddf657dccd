/*
 * Supplies NmafEntitlementRepository to the Dagger graph from two upstream providers, one for the
 * cached source and one for the network source. get delegates to provideInstance, which resolves
 * both providers and hands the results to the module's provide method in that order. The proxy
 * method then rejects a null result. The static create and provideInstance methods let a component
 * build the factory or an instance without an existing factory.
 */
package axis.android.sdk.client.entitlements.di;

import axis.android.sdk.client.entitlements.repository.NmafEntitlementRepository;
import axis.android.sdk.client.entitlements.repository.source.CachedNmafEntitlementSource;
import axis.android.sdk.client.entitlements.repository.source.NetworkNmafEntitlementSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NmafEntitlementsModule_ProvideNmafEntitlementRepositoryFactory
    implements Factory<NmafEntitlementRepository> {
  private final NmafEntitlementsModule module;

  /**
   * The sources are held as providers rather than instances, so they are resolved only when get is
   * called, not when the factory is built.
   */
  private final Provider<CachedNmafEntitlementSource> cachedNmafEntitlementSourceProvider;

  private final Provider<NetworkNmafEntitlementSource> networkNmafEntitlementSourceProvider;

  public NmafEntitlementsModule_ProvideNmafEntitlementRepositoryFactory(
      NmafEntitlementsModule module,
      Provider<CachedNmafEntitlementSource> cachedNmafEntitlementSourceProvider,
      Provider<NetworkNmafEntitlementSource> networkNmafEntitlementSourceProvider) {
    this.module = module;
    this.cachedNmafEntitlementSourceProvider = cachedNmafEntitlementSourceProvider;
    this.networkNmafEntitlementSourceProvider = networkNmafEntitlementSourceProvider;
  }

  @Override
  public NmafEntitlementRepository get() {
    return provideInstance(
        module, cachedNmafEntitlementSourceProvider, networkNmafEntitlementSourceProvider);
  }

  public static NmafEntitlementRepository provideInstance(
      NmafEntitlementsModule module,
      Provider<CachedNmafEntitlementSource> cachedNmafEntitlementSourceProvider,
      Provider<NetworkNmafEntitlementSource> networkNmafEntitlementSourceProvider) {
    // The cached source is resolved before the network source, and both are fetched from their
    // providers on every call.
    return proxyProvideNmafEntitlementRepository(
        module,
        cachedNmafEntitlementSourceProvider.get(),
        networkNmafEntitlementSourceProvider.get());
  }

  public static NmafEntitlementsModule_ProvideNmafEntitlementRepositoryFactory create(
      NmafEntitlementsModule module,
      Provider<CachedNmafEntitlementSource> cachedNmafEntitlementSourceProvider,
      Provider<NetworkNmafEntitlementSource> networkNmafEntitlementSourceProvider) {
    return new NmafEntitlementsModule_ProvideNmafEntitlementRepositoryFactory(
        module, cachedNmafEntitlementSourceProvider, networkNmafEntitlementSourceProvider);
  }

  public static NmafEntitlementRepository proxyProvideNmafEntitlementRepository(
      NmafEntitlementsModule instance,
      CachedNmafEntitlementSource cachedNmafEntitlementSource,
      NetworkNmafEntitlementSource networkNmafEntitlementSource) {
    // A null repository from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideNmafEntitlementRepository(
            cachedNmafEntitlementSource, networkNmafEntitlementSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
