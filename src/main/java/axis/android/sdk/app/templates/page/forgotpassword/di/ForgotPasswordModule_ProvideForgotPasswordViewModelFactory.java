/*
 * Dagger Factory that turns ForgotPasswordModule's provider method into a Provider. Its get()
 * resolves the account-actions and connectivity providers, passes the results to the module method
 * and rejects a null result. The static helpers either build a factory from providers or call the
 * module directly with instances the caller already holds.
 */
package axis.android.sdk.app.templates.page.forgotpassword.di;

import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ForgotPasswordModule_ProvideForgotPasswordViewModelFactory
    implements Factory<ForgotPasswordViewModel> {
  private final ForgotPasswordModule module;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  public ForgotPasswordModule_ProvideForgotPasswordViewModelFactory(
      ForgotPasswordModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    this.module = module;
    this.accountActionsProvider = accountActionsProvider;
    this.connectivityModelProvider = connectivityModelProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    return provideInstance(module, accountActionsProvider, connectivityModelProvider);
  }

  /**
   * Asks each dependency provider once per call, then goes through the null-checking proxy, so
   * every get() returns whatever the module method builds from those lookups.
   */
  public static ForgotPasswordViewModel provideInstance(
      ForgotPasswordModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return proxyProvideForgotPasswordViewModel(
        module, accountActionsProvider.get(), connectivityModelProvider.get());
  }

  public static ForgotPasswordModule_ProvideForgotPasswordViewModelFactory create(
      ForgotPasswordModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return new ForgotPasswordModule_ProvideForgotPasswordViewModelFactory(
        module, accountActionsProvider, connectivityModelProvider);
  }

  public static ForgotPasswordViewModel proxyProvideForgotPasswordViewModel(
      ForgotPasswordModule instance,
      AccountActions accountActions,
      ConnectivityModel connectivityModel) {
    // checkNotNull throws a NullPointerException with this message if the module returns null,
    // which holds the provider method to its @NonNull contract.
    return Preconditions.checkNotNull(
        instance.provideForgotPasswordViewModel(accountActions, connectivityModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
