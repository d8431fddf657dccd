/*
 * Builds SignInViewModel instances for the Dagger graph by passing AccountActions and
 * ConfigActions from their providers to SignInModule.provideSignInViewModel. The static create()
 * wires the factory once with the module and both providers. Each get() then goes through
 * provideInstance, which resolves the providers, and proxyProvideSignInViewModel, which calls the
 * module and rejects a null result.
 */
package axis.android.sdk.app.templates.page.signin.di;

import axis.android.sdk.app.templates.page.signin.SignInViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SignInModule_ProvideSignInViewModelFactory implements Factory<SignInViewModel> {
  private final SignInModule module;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<ConfigActions> configActionsProvider;

  public SignInModule_ProvideSignInViewModelFactory(SignInModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConfigActions> configActionsProvider) {
    this.module = module;
    this.accountActionsProvider = accountActionsProvider;
    this.configActionsProvider = configActionsProvider;
  }

  @Override
  public SignInViewModel get() {
    return provideInstance(module, accountActionsProvider, configActionsProvider);
  }

  public static SignInViewModel provideInstance(SignInModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConfigActions> configActionsProvider) {
    // Both providers are asked on every call and nothing is cached in this factory, so each view
    // model may receive new dependency instances.
    return proxyProvideSignInViewModel(module, accountActionsProvider.get(), configActionsProvider.get());
  }

  /**
   * Only stores the module and providers; nothing is resolved until get() is called.
   */
  public static SignInModule_ProvideSignInViewModelFactory create(SignInModule module,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConfigActions> configActionsProvider) {
    return new SignInModule_ProvideSignInViewModelFactory(module, accountActionsProvider, configActionsProvider);
  }

  public static SignInViewModel proxyProvideSignInViewModel(SignInModule instance,
      AccountActions accountActions, ConfigActions configActions) {
    // A null from the module fails here with a NullPointerException carrying this message, because
    // the provides method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.provideSignInViewModel(accountActions, configActions), "Cannot return null from a non-@Nullable @Provides method");
  }
}
