/*
 * Wraps ContentModule.provideItemAction as a Factory for ItemActions. The constructor keeps the
 * module and four Providers. Each get() resolves the API handler, session manager, account model
 * and item model in that order and passes them through proxyProvideItemAction, which calls the
 * module and rejects a null result. The factory caches nothing, so any sharing of ItemActions or
 * ItemModel has to come from how the Providers themselves behave.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentModule_ProvideItemActionFactory implements Factory<ItemActions> {
  private final ContentModule module;

  private final Provider<ApiHandler> apiHandlerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AccountModel> accountModelProvider;

  /**
   * The Provider for the item model, typically wired to the ItemModel factory so that
   * provideItemAction receives the module's ItemModel.
   */
  private final Provider<ItemModel> itemModelProvider;

  /**
   * Stores the Providers without calling them; nothing is resolved until get().
   */
  public ContentModule_ProvideItemActionFactory(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<ItemModel> itemModelProvider) {
    this.module = module;
    this.apiHandlerProvider = apiHandlerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.accountModelProvider = accountModelProvider;
    this.itemModelProvider = itemModelProvider;
  }

  @Override
  public ItemActions get() {
    return provideInstance(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, itemModelProvider);
  }

  /**
   * Resolves all four dependencies up front; a failure in any Provider stops construction before
   * the module is called.
   */
  public static ItemActions provideInstance(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<ItemModel> itemModelProvider) {
    return proxyProvideItemAction(module, apiHandlerProvider.get(), sessionManagerProvider.get(), accountModelProvider.get(), itemModelProvider.get());
  }

  public static ContentModule_ProvideItemActionFactory create(ContentModule module,
      Provider<ApiHandler> apiHandlerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<AccountModel> accountModelProvider, Provider<ItemModel> itemModelProvider) {
    return new ContentModule_ProvideItemActionFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider, itemModelProvider);
  }

  /**
   * Lets a caller that already holds the four objects skip the Provider layer.
   */
  public static ItemActions proxyProvideItemAction(ContentModule instance, ApiHandler apiHandler,
      SessionManager sessionManager, AccountModel accountModel, ItemModel itemModel) {
    // Throws a NullPointerException with this message if provideItemAction returns null.
    return Preconditions.checkNotNull(instance.provideItemAction(apiHandler, sessionManager, accountModel, itemModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
