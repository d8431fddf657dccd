/*
 * Supplies NetworkNmafEntitlementSource to the Dagger graph. get asks the NmafOttCheckout provider
 * for an instance, hands it to the module's provide method and rejects a null result. create and
 * provideInstance are static entry points, so a component can build the factory or an instance
 * directly.
 */
package axis.android.sdk.client.entitlements.di;

import axis.android.sdk.client.entitlements.repository.source.NetworkNmafEntitlementSource;
import axis.android.sdk.nmaf.NmafOttCheckout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NmafEntitlementsModule_ProvideNetworkNmafEntitlementSourceFactory
    implements Factory<NetworkNmafEntitlementSource> {
  private final NmafEntitlementsModule module;

  private final Provider<NmafOttCheckout> nmafOttCheckoutProvider;

  public NmafEntitlementsModule_ProvideNetworkNmafEntitlementSourceFactory(
      NmafEntitlementsModule module, Provider<NmafOttCheckout> nmafOttCheckoutProvider) {
    this.module = module;
    this.nmafOttCheckoutProvider = nmafOttCheckoutProvider;
  }

  @Override
  public NetworkNmafEntitlementSource get() {
    return provideInstance(module, nmafOttCheckoutProvider);
  }

  public static NetworkNmafEntitlementSource provideInstance(
      NmafEntitlementsModule module, Provider<NmafOttCheckout> nmafOttCheckoutProvider) {
    // The NmafOttCheckout provider is resolved on every call. Whether that gives a shared checkout
    // client depends on how that provider is scoped, not on this class.
    return proxyProvideNetworkNmafEntitlementSource(module, nmafOttCheckoutProvider.get());
  }

  public static NmafEntitlementsModule_ProvideNetworkNmafEntitlementSourceFactory create(
      NmafEntitlementsModule module, Provider<NmafOttCheckout> nmafOttCheckoutProvider) {
    return new NmafEntitlementsModule_ProvideNetworkNmafEntitlementSourceFactory(
        module, nmafOttCheckoutProvider);
  }

  public static NetworkNmafEntitlementSource proxyProvideNetworkNmafEntitlementSource(
      NmafEntitlementsModule instance, NmafOttCheckout nmafOttCheckout) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideNetworkNmafEntitlementSource(nmafOttCheckout),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
