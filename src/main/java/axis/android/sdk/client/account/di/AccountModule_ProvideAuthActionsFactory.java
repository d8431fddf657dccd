/*
 * Factory adapter for AccountModule.provideAuthActions. It holds providers for the ApiHandler and
 * SessionManager, resolves both on each get(), passes them to the module method and throws if the
 * result is null. Creating the factory resolves nothing; the AuthActions constructor, which builds
 * the API service, runs only when get() is called.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.base.network.ApiHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAuthActionsFactory implements Factory<AuthActions> {
  private final AccountModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AccountModule_ProvideAuthActionsFactory(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AuthActions get() {
    return provideInstance(module, apiHandlerProvider, sessionManagerProvider);
  }

  public static AuthActions provideInstance(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    // ApiHandler is resolved before SessionManager, following Java's left-to-right argument
    // evaluation.
    return proxyProvideAuthActions(module, apiHandlerProvider.get(), sessionManagerProvider.get());
  }

  public static AccountModule_ProvideAuthActionsFactory create(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AccountModule_ProvideAuthActionsFactory(
        module, apiHandlerProvider, sessionManagerProvider);
  }

  public static AuthActions proxyProvideAuthActions(
      AccountModule instance, ApiHandler apiHandler, SessionManager sessionManager) {
    // Null results from the module are turned into a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        instance.provideAuthActions(apiHandler, sessionManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
