/*
 * Supplies NmafOttCheckout to the Dagger graph through a straight chain from get to
 * provideInstance to the proxy method. The proxy method calls the module's proviceNmafOttCheckout
 * and rejects a null result; nothing is cached at this level.
 */
package axis.android.sdk.client.entitlements.di;

import axis.android.sdk.nmaf.NmafOttCheckout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NmafEntitlementsModule_ProviceNmafOttCheckoutFactory
    implements Factory<NmafOttCheckout> {
  private final NmafEntitlementsModule module;

  public NmafEntitlementsModule_ProviceNmafOttCheckoutFactory(NmafEntitlementsModule module) {
    this.module = module;
  }

  @Override
  public NmafOttCheckout get() {
    return provideInstance(module);
  }

  public static NmafOttCheckout provideInstance(NmafEntitlementsModule module) {
    return proxyProviceNmafOttCheckout(module);
  }

  public static NmafEntitlementsModule_ProviceNmafOttCheckoutFactory create(
      NmafEntitlementsModule module) {
    return new NmafEntitlementsModule_ProviceNmafOttCheckoutFactory(module);
  }

  public static NmafOttCheckout proxyProviceNmafOttCheckout(NmafEntitlementsModule instance) {
    // A null from the module method becomes a NullPointerException with this message, because the
    // binding is not declared @Nullable.
    return Preconditions.checkNotNull(
        instance.proviceNmafOttCheckout(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
