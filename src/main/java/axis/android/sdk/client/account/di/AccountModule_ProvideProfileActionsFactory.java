/*
 * Factory adapter for AccountModule.provideProfileActions. It keeps four dependency providers and
 * resolves them only inside provideInstance. It then passes the resolved values through
 * proxyProvideProfileActions to the module method, and a null result fails with
 * NullPointerException. The object holds no built instance, so every get() runs the module method
 * again.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideProfileActionsFactory implements Factory<ProfileActions> {
  private final AccountModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Supplies the profile state that is also given to AccountModel and ResumePointService in the
   * module.
   */
  private final Provider<ProfileModel> profileModelProvider;

  /**
   * Supplies the AccountModel built from the same ProfileModel.
   */
  private final Provider<AccountModel> accountModelProvider;

  public AccountModule_ProvideProfileActionsFactory(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.profileModelProvider = profileModelProvider;
    this.accountModelProvider = accountModelProvider;
  }

  @Override
  public ProfileActions get() {
    return provideInstance(
        module,
        apiHandlerProvider,
        sessionManagerProvider,
        profileModelProvider,
        accountModelProvider);
  }

  public static ProfileActions provideInstance(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider) {
    // Providers are asked in order: ApiHandler, then SessionManager, then ProfileModel, then
    // AccountModel. AccountModel comes last although it also depends on ProfileModel.
    return proxyProvideProfileActions(
        module,
        apiHandlerProvider.get(),
        sessionManagerProvider.get(),
        profileModelProvider.get(),
        accountModelProvider.get());
  }

  public static AccountModule_ProvideProfileActionsFactory create(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider) {
    return new AccountModule_ProvideProfileActionsFactory(
        module,
        apiHandlerProvider,
        sessionManagerProvider,
        profileModelProvider,
        accountModelProvider);
  }

  /**
   * Works on resolved values only and forwards them in the module method's parameter order, which
   * differs from the order the factory stores them in.
   */
  public static ProfileActions proxyProvideProfileActions(
      AccountModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      ProfileModel profileModel,
      AccountModel accountModel) {
    return Preconditions.checkNotNull(
        instance.provideProfileActions(apiHandler, sessionManager, profileModel, accountModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
