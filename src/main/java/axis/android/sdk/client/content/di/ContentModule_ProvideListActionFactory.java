/*
 * Wraps ContentModule.provideListAction as a Factory for ListActions. The constructor keeps the
 * module and four Providers. Each get() resolves the API handler, session manager, account model
 * and list model in that order and passes them to proxyProvideListAction, which calls the module
 * and rejects null. Nothing is cached here, so each get() builds a new ListActions unless the
 * caller wraps the factory in something that reuses results.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentModule_ProvideListActionFactory implements Factory<ListActions> {
  private final ContentModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<ListModel> listModelProvider;

  /**
   * Stores the Providers only; no dependency is requested until get() is called.
   */
  public ContentModule_ProvideListActionFactory(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<ListModel> listModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.listModelProvider = listModelProvider;
  }

  @Override
  public ListActions get() {
    return provideInstance(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, listModelProvider);
  }

  /**
   * Resolves every dependency before the module method runs; an exception from any Provider means
   * no ListActions is created.
   */
  public static ListActions provideInstance(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<ListModel> listModelProvider) {
    return proxyProvideListAction(module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get(), listModelProvider.get());
  }

  public static ContentModule_ProvideListActionFactory create(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<ListModel> listModelProvider) {
    return new ContentModule_ProvideListActionFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, listModelProvider);
  }

  /**
   * Skips the Provider layer for callers that already hold resolved instances.
   */
  public static ListActions proxyProvideListAction(ContentModule instance, ApiHandler apiHandler,
      SessionManager sessionManager, AccountModel accountModel, ListModel listModel) {
    // Throws a NullPointerException with this message on a null return from the module.
    return Preconditions.checkNotNull(instance.provideListAction(apiHandler, sessionManager, accountModel, listModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
