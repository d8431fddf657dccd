/*
 * Creates a ManagePinViewModel from account actions, auth actions, a ConfirmPasswordViewModel and
 * the connectivity model, each taken from its own provider when get runs. The chain is get, then
 * provideInstance, then proxyProvideChangePinModule, which calls
 * AccountModule.provideChangePinModule and rejects a null result. Because the
 * ConfirmPasswordViewModel provider is read on every call, each new PIN view model receives
 * whatever that provider returns at that moment. The profile factory in this package takes a
 * ManagePinViewModel provider, so a PIN view model can also be built as part of a profile request.
 */
package axis.android.sdk.app.templates.page.account.di;

import axis.android.sdk.app.common.auth.viewmodel.ConfirmPasswordViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManagePinViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideChangePinModuleFactory implements Factory<ManagePinViewModel> {
  /**
   * Module instance that performs the construction; the providers below only supply its arguments.
   */
  private final AccountModule module;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<AuthActions> authActionsProvider;

  /**
   * Supplies the ConfirmPasswordViewModel argument; this class does not decide whether that object
   * is shared or new.
   */
  private final Provider<ConfirmPasswordViewModel> confirmPasswordViewModelProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  /**
   * Stores the five references without calling any of them, so building the factory has no side
   * effects on the dependencies.
   */
  public AccountModule_ProvideChangePinModuleFactory(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ConfirmPasswordViewModel> confirmPasswordViewModelProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    this.module = module;
    this.accountActionsProvider = accountActionsProvider;
    this.authActionsProvider = authActionsProvider;
    this.confirmPasswordViewModelProvider = confirmPasswordViewModelProvider;
    this.connectivityModelProvider = connectivityModelProvider;
  }

  @Override
  public ManagePinViewModel get() {
    // Passes the stored providers themselves, not their values, so the lookup happens inside
    // provideInstance on each call.
    return provideInstance(
        module,
        accountActionsProvider,
        authActionsProvider,
        confirmPasswordViewModelProvider,
        connectivityModelProvider);
  }

  /**
   * Calls get on the providers in the order written (account, auth, confirm-password,
   * connectivity), and the module sees the results in that same order.
   */
  public static ManagePinViewModel provideInstance(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ConfirmPasswordViewModel> confirmPasswordViewModelProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return proxyProvideChangePinModule(
        module,
        accountActionsProvider.get(),
        authActionsProvider.get(),
        confirmPasswordViewModelProvider.get(),
        connectivityModelProvider.get());
  }

  /**
   * Static counterpart of the constructor; the argument order must match the constructor's or
   * providers of different types would fail to compile.
   */
  public static AccountModule_ProvideChangePinModuleFactory create(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ConfirmPasswordViewModel> confirmPasswordViewModelProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return new AccountModule_ProvideChangePinModuleFactory(
        module,
        accountActionsProvider,
        authActionsProvider,
        confirmPasswordViewModelProvider,
        connectivityModelProvider);
  }

  /**
   * Accepts dependencies that are already resolved; a null from the module method is turned into a
   * NullPointerException carrying the message below.
   */
  public static ManagePinViewModel proxyProvideChangePinModule(
      AccountModule instance,
      AccountActions accountActions,
      AuthActions authActions,
      ConfirmPasswordViewModel confirmPasswordViewModel,
      ConnectivityModel connectivityModel) {
    return Preconditions.checkNotNull(
        instance.provideChangePinModule(accountActions, authActions, confirmPasswordViewModel, connectivityModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
