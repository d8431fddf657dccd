/*
 * Supplies CacheHelper to the Dagger graph through a straight chain from get to provideInstance to
 * the proxy method. The proxy method calls the module's provideCacheHelper and rejects a null
 * result; nothing is cached at this level.
 */
package axis.android.sdk.client.entitlements.di;

import axis.android.sdk.client.entitlements.utils.CacheHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NmafEntitlementsModule_ProvideCacheHelperFactory
    implements Factory<CacheHelper> {
  private final NmafEntitlementsModule module;

  public NmafEntitlementsModule_ProvideCacheHelperFactory(NmafEntitlementsModule module) {
    this.module = module;
  }

  @Override
  public CacheHelper get() {
    return provideInstance(module);
  }

  public static CacheHelper provideInstance(NmafEntitlementsModule module) {
    return proxyProvideCacheHelper(module);
  }

  public static NmafEntitlementsModule_ProvideCacheHelperFactory create(
      NmafEntitlementsModule module) {
    return new NmafEntitlementsModule_ProvideCacheHelperFactory(module);
  }

  public static CacheHelper proxyProvideCacheHelper(NmafEntitlementsModule instance) {
    // A null from the module method becomes a NullPointerException with this message, because the
    // binding is not declared @Nullable.
    return Preconditions.checkNotNull(
        instance.provideCacheHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
