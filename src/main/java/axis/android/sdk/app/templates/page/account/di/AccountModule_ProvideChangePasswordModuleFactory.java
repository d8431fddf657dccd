/*
 * Produces a ChangePasswordViewModel for the graph by resolving account actions, auth actions and
 * the connectivity model from providers and passing them to
 * AccountModule.provideChangePasswordModule. get delegates to the static provideInstance, which
 * reads every provider and hands the results to the static proxy method that calls the module and
 * checks the result for null. Nothing is stored between calls, so each get returns a fresh view
 * model.
 */
package axis.android.sdk.app.templates.page.account.di;

import axis.android.sdk.app.templates.page.account.viewmodels.ChangePasswordViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideChangePasswordModuleFactory
    implements Factory<ChangePasswordViewModel> {
  /**
   * Module whose provideChangePasswordModule is invoked on every get.
   */
  private final AccountModule module;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<AuthActions> authActionsProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  /**
   * Only keeps references; no provider is queried until get runs, so a dependency that is not yet
   * ready causes no error at construction.
   */
  public AccountModule_ProvideChangePasswordModuleFactory(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    this.module = module;
    this.accountActionsProvider = accountActionsProvider;
    this.authActionsProvider = authActionsProvider;
    this.connectivityModelProvider = connectivityModelProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    return provideInstance(
        module, accountActionsProvider, authActionsProvider, connectivityModelProvider);
  }

  /**
   * Resolves the three providers in parameter order (account, auth, connectivity) before calling
   * the module, so a provider that throws prevents the module method from running at all.
   */
  public static ChangePasswordViewModel provideInstance(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return proxyProvideChangePasswordModule(
        module, accountActionsProvider.get(), authActionsProvider.get(), connectivityModelProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same argument order; it performs no lookups.
   */
  public static AccountModule_ProvideChangePasswordModuleFactory create(
      AccountModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return new AccountModule_ProvideChangePasswordModuleFactory(
        module, accountActionsProvider, authActionsProvider, connectivityModelProvider);
  }

  /**
   * Takes already resolved dependencies; a null from the module method becomes a
   * NullPointerException here instead of a null view model reaching an injection site.
   */
  public static ChangePasswordViewModel proxyProvideChangePasswordModule(
      AccountModule instance, AccountActions accountActions, AuthActions authActions, ConnectivityModel connectivityModel) {
    return Preconditions.checkNotNull(
        instance.provideChangePasswordModule(accountActions, authActions, connectivityModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
