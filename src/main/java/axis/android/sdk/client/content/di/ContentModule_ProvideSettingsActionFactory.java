/*
 * Wraps ContentModule.provideSettingsAction as a Factory for PccwActions. The constructor keeps
 * the module and four Providers. Each get() resolves the API handler, Pccw model, account model
 * and session manager in that order, matching the module method's parameter order, and passes them
 * through a proxy that calls the module and rejects null. No result is cached by this class.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.PccwModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentModule_ProvideSettingsActionFactory implements Factory<PccwActions> {
  private final ContentModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<PccwModel> pccwModelProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Only stores the Providers; resolution is deferred until get().
   */
  public ContentModule_ProvideSettingsActionFactory(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<PccwModel> pccwModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.pccwModelProvider = pccwModelProvider;
    this.accountModelProvider = accountModelProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public PccwActions get() {
    return provideInstance(module, apiHandlerProvider, pccwModelProvider, accountModelProvider, sessionManagerProvider);
  }

  /**
   * All four Providers are asked before the module method runs; if one throws, the later ones are
   * not asked.
   */
  public static PccwActions provideInstance(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<PccwModel> pccwModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<SessionManager> sessionManagerProvider) {
    // The session manager is passed last here, matching provideSettingsAction, which differs from
    // the order used by the item and list factories.
    return proxyProvideSettingsAction(module, apiHandlerProvider.get(), pccwModelProvider.get(), accountModelProvider.get(), sessionManagerProvider.get());
  }

  public static ContentModule_ProvideSettingsActionFactory create(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<PccwModel> pccwModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new ContentModule_ProvideSettingsActionFactory(module, apiHandlerProvider, pccwModelProvider, accountModelProvider, sessionManagerProvider);
  }

  /**
   * Lets callers that hold resolved instances build PccwActions without Providers.
   */
  public static PccwActions proxyProvideSettingsAction(ContentModule instance,
      ApiHandler apiHandler, PccwModel pccwModel, AccountModel accountModel,
      SessionManager SessionManager) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideSettingsAction(apiHandler, pccwModel, accountModel, SessionManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
