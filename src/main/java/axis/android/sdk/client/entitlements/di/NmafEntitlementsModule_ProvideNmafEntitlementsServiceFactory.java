/*
 * Supplies NmafEntitlementsService to the Dagger graph from a repository provider and an
 * AccountActions provider. get resolves both through provideInstance and passes them to the
 * module's provide method, whose result must be non-null. Each call constructs a new service.
 * Because the service constructor registers itself with the repository, each call here triggers
 * that registration again.
 */
package axis.android.sdk.client.entitlements.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.entitlements.repository.NmafEntitlementRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NmafEntitlementsModule_ProvideNmafEntitlementsServiceFactory
    implements Factory<NmafEntitlementsService> {
  private final NmafEntitlementsModule module;

  private final Provider<NmafEntitlementRepository> nmafEntitlementRepositoryProvider;

  /**
   * AccountActions reaches this factory through this provider; NmafEntitlementsModule itself
   * declares no binding for it.
   */
  private final Provider<AccountActions> accountActionsProvider;

  public NmafEntitlementsModule_ProvideNmafEntitlementsServiceFactory(
      NmafEntitlementsModule module,
      Provider<NmafEntitlementRepository> nmafEntitlementRepositoryProvider,
      Provider<AccountActions> accountActionsProvider) {
    this.module = module;
    this.nmafEntitlementRepositoryProvider = nmafEntitlementRepositoryProvider;
    this.accountActionsProvider = accountActionsProvider;
  }

  @Override
  public NmafEntitlementsService get() {
    return provideInstance(
        module, nmafEntitlementRepositoryProvider, accountActionsProvider);
  }

  public static NmafEntitlementsService provideInstance(
      NmafEntitlementsModule module,
      Provider<NmafEntitlementRepository> nmafEntitlementRepositoryProvider,
      Provider<AccountActions> accountActionsProvider) {
    // The repository is resolved before AccountActions, matching the service constructor's
    // argument order.
    return proxyProvideNmafEntitlementsService(
        module, nmafEntitlementRepositoryProvider.get(), accountActionsProvider.get());
  }

  public static NmafEntitlementsModule_ProvideNmafEntitlementsServiceFactory create(
      NmafEntitlementsModule module,
      Provider<NmafEntitlementRepository> nmafEntitlementRepositoryProvider,
      Provider<AccountActions> accountActionsProvider) {
    return new NmafEntitlementsModule_ProvideNmafEntitlementsServiceFactory(
        module, nmafEntitlementRepositoryProvider, accountActionsProvider);
  }

  public static NmafEntitlementsService proxyProvideNmafEntitlementsService(
      NmafEntitlementsModule instance,
      NmafEntitlementRepository nmafEntitlementRepository,
      AccountActions accountActions) {
    // checkNotNull turns a null service from the module into a NullPointerException with this
    // message, since the binding is not declared @Nullable.
    return Preconditions.checkNotNull(
        instance.provideNmafEntitlementsService(
            nmafEntitlementRepository, accountActions),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
