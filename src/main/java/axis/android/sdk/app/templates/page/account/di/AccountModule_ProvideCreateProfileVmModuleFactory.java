/*
 * Builds a ManageProfileViewModel from account actions, a ManagePinViewModel and the connectivity
 * model, resolving each through its provider whenever get is called. get passes the stored
 * providers to provideInstance, which reads them and hands the values to
 * proxyProvideCreateProfileVmModule, which calls the module and rejects null. Since the PIN view
 * model is itself obtained from a provider, a single get may trigger a full PIN view model
 * construction as well.
 */
package axis.android.sdk.app.templates.page.account.di;

import axis.android.sdk.app.templates.page.account.viewmodels.ManagePinViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManageProfileViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideCreateProfileVmModuleFactory implements Factory<ManageProfileViewModel> {
  /**
   * Module whose provideCreateProfileVmModule constructs the result.
   */
  private final AccountModule module;

  private final Provider<AccountActions> accountActionsProvider;

  /**
   * Provider of the nested PIN view model; it is queried once per get, so two profile view models
   * built from this factory get separate PIN instances if that provider is unscoped.
   */
  private final Provider<ManagePinViewModel> managePinViewModelProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  /**
   * Only records references; nothing is resolved until get runs.
   */
  public AccountModule_ProvideCreateProfileVmModuleFactory(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ManagePinViewModel> managePinViewModelProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    this.module = module;
    this.accountActionsProvider = accountActionsProvider;
    this.managePinViewModelProvider = managePinViewModelProvider;
    this.connectivityModelProvider = connectivityModelProvider;
  }

  @Override
  public ManageProfileViewModel get() {
    return provideInstance(
        module,
        accountActionsProvider,
        managePinViewModelProvider,
        connectivityModelProvider);
  }

  /**
   * Reads the providers in order (account actions, PIN view model, connectivity), so an exception
   * while building the PIN view model stops construction before the connectivity provider is
   * reached.
   */
  public static ManageProfileViewModel provideInstance(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ManagePinViewModel> managePinViewModelProvider, Provider<ConnectivityModel> connectivityModelProvider) {
    return proxyProvideCreateProfileVmModule(
        module, accountActionsProvider.get(), managePinViewModelProvider.get(), connectivityModelProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same argument order; no provider is called.
   */
  public static AccountModule_ProvideCreateProfileVmModuleFactory create(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ManagePinViewModel> managePinViewModelProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return new AccountModule_ProvideCreateProfileVmModuleFactory(
        module, accountActionsProvider, managePinViewModelProvider, connectivityModelProvider);
  }

  /**
   * Direct path for callers holding ready dependencies; a null result throws NullPointerException
   * instead of being returned.
   */
  public static ManageProfileViewModel proxyProvideCreateProfileVmModule(
      AccountModule instance,
      AccountActions accountActions,
      ManagePinViewModel managePinViewModel,
      ConnectivityModel connectivityModel) {
    return Preconditions.checkNotNull(
        instance.provideCreateProfileVmModule(accountActions, managePinViewModel, connectivityModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
