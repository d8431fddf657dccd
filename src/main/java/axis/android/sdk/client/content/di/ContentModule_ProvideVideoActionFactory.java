/*
 * Wraps ContentModule.provideVideoAction as a Factory for VideoActions. Each get() resolves the
 * API handler, session manager and account model in that order and passes them to a proxy that
 * calls the module and rejects null. Unlike the item and list factories, no model Provider is
 * involved. No result is cached here.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.content.itementry.VideoActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentModule_ProvideVideoActionFactory implements Factory<VideoActions> {
  private final ContentModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AccountModel> accountModelProvider;

  /**
   * Stores the three Providers without asking any of them for a value.
   */
  public ContentModule_ProvideVideoActionFactory(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
  }

  @Override
  public VideoActions get() {
    return provideInstance(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider);
  }

  /**
   * Resolves all three dependencies first; an exception from any Provider prevents construction.
   */
  public static VideoActions provideInstance(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider) {
    return proxyProvideVideoAction(module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get());
  }

  public static ContentModule_ProvideVideoActionFactory create(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider) {
    return new ContentModule_ProvideVideoActionFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider);
  }

  /**
   * Takes resolved instances directly, bypassing the Provider layer.
   */
  public static VideoActions proxyProvideVideoAction(ContentModule instance, ApiHandler apiHandler,
      SessionManager sessionManager, AccountModel accountModel) {
    // Throws a NullPointerException with this message if provideVideoAction returns null.
    return Preconditions.checkNotNull(instance.provideVideoAction(apiHandler, sessionManager, accountModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
