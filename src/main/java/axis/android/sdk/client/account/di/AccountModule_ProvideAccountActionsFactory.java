/*
 * Adapts AccountModule.provideAccountActions to Dagger's Factory interface. It stores one Provider
 * per dependency and resolves nothing until get() is called. Then provideInstance pulls a value
 * from every provider and hands the plain values to proxyProvideAccountActions, which calls the
 * module method and rejects a null result. get() keeps no instance of its own, so each call
 * invokes the module method again.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.enddate.NmafEndDateService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountActionsFactory
    implements Factory<AccountActions> {
  /**
   * Module whose provideAccountActions method builds the result.
   */
  private final AccountModule module;

  /**
   * Providers are held, not resolved, so building this factory creates none of the dependencies.
   */
  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<AuthActions> authActionsProvider;

  private final Provider<ProfileActions> profileActionsProvider;

  private final Provider<ResumePointService> resumePointServiceProvider;

  private final Provider<NmafEndDateService> nmafEndDateServiceProvider;

  public AccountModule_ProvideAccountActionsFactory(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ResumePointService> resumePointServiceProvider,
      Provider<NmafEndDateService> nmafEndDateServiceProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.authActionsProvider = authActionsProvider;
    this.profileActionsProvider = profileActionsProvider;
    this.resumePointServiceProvider = resumePointServiceProvider;
    this.nmafEndDateServiceProvider = nmafEndDateServiceProvider;
  }

  /**
   * Delegates to the static path, so callers holding only providers can use provideInstance
   * without a factory instance.
   */
  @Override
  public AccountActions get() {
    return provideInstance(
        module,
        apiHandlerProvider,
        sessionManagerProvider,
        accountModelProvider,
        authActionsProvider,
        profileActionsProvider,
        resumePointServiceProvider,
        nmafEndDateServiceProvider);
  }

  /**
   * Java evaluates the arguments left to right, so the providers are queried in the listed order:
   * ApiHandler first, then SessionManager, AccountModel, AuthActions, ProfileActions,
   * ResumePointService and finally NmafEndDateService. This matters if obtaining one of them has
   * side effects.
   */
  public static AccountActions provideInstance(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ResumePointService> resumePointServiceProvider,
      Provider<NmafEndDateService> nmafEndDateServiceProvider) {
    return proxyProvideAccountActions(
        module,
        apiHandlerProvider.get(),
        sessionManagerProvider.get(),
        accountModelProvider.get(),
        authActionsProvider.get(),
        profileActionsProvider.get(),
        resumePointServiceProvider.get(),
        nmafEndDateServiceProvider.get());
  }

  /**
   * Only wraps the given providers; no dependency is created until get() runs.
   */
  public static AccountModule_ProvideAccountActionsFactory create(
      AccountModule module,
      Provider<ApiHandler> apiHandlerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AuthActions> authActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ResumePointService> resumePointServiceProvider,
      Provider<NmafEndDateService> nmafEndDateServiceProvider) {
    return new AccountModule_ProvideAccountActionsFactory(
        module,
        apiHandlerProvider,
        sessionManagerProvider,
        accountModelProvider,
        authActionsProvider,
        profileActionsProvider,
        resumePointServiceProvider,
        nmafEndDateServiceProvider);
  }

  /**
   * Takes already resolved values and calls the module method directly. The module's result is
   * returned unchanged unless it is null.
   */
  public static AccountActions proxyProvideAccountActions(
      AccountModule instance,
      ApiHandler apiHandler,
      SessionManager sessionManager,
      AccountModel accountModel,
      AuthActions authActions,
      ProfileActions profileActions,
      ResumePointService resumePointService,
      NmafEndDateService nmafEndDateService) {
    // A null return from the module throws NullPointerException with this message instead of
    // leaking null to injection sites.
    return Preconditions.checkNotNull(
        instance.provideAccountActions(
            apiHandler,
            sessionManager,
            accountModel,
            authActions,
            profileActions,
            resumePointService,
            nmafEndDateService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
