/*
 * Supplies CachedNmafEntitlementSource to the Dagger graph. get asks the CacheHelper provider for
 * an instance, passes it to the module's provide method and rejects a null result. create and
 * provideInstance are static entry points, so a component can build the factory or an instance
 * directly.
 */
package axis.android.sdk.client.entitlements.di;

import axis.android.sdk.client.entitlements.repository.source.CachedNmafEntitlementSource;
import axis.android.sdk.client.entitlements.utils.CacheHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NmafEntitlementsModule_ProvideCachedNmafEntitlementSourceFactory
    implements Factory<CachedNmafEntitlementSource> {
  private final NmafEntitlementsModule module;

  private final Provider<CacheHelper> cacheHelperProvider;

  public NmafEntitlementsModule_ProvideCachedNmafEntitlementSourceFactory(
      NmafEntitlementsModule module, Provider<CacheHelper> cacheHelperProvider) {
    this.module = module;
    this.cacheHelperProvider = cacheHelperProvider;
  }

  @Override
  public CachedNmafEntitlementSource get() {
    return provideInstance(module, cacheHelperProvider);
  }

  public static CachedNmafEntitlementSource provideInstance(
      NmafEntitlementsModule module, Provider<CacheHelper> cacheHelperProvider) {
    // The CacheHelper provider is resolved on every call. Whether that yields one shared helper
    // depends on how that provider is scoped, not on this class.
    return proxyProvideCachedNmafEntitlementSource(module, cacheHelperProvider.get());
  }

  public static NmafEntitlementsModule_ProvideCachedNmafEntitlementSourceFactory create(
      NmafEntitlementsModule module, Provider<CacheHelper> cacheHelperProvider) {
    return new NmafEntitlementsModule_ProvideCachedNmafEntitlementSourceFactory(
        module, cacheHelperProvider);
  }

  public static CachedNmafEntitlementSource proxyProvideCachedNmafEntitlementSource(
      NmafEntitlementsModule instance, CacheHelper cacheHelper) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideCachedNmafEntitlementSource(cacheHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
