/*
 * Dagger Factory that builds SearchActions by fetching an ApiHandler, a SessionManager and an
 * AccountModel from their Providers and passing them to SearchModule.provideSearchActions. get
 * delegates to the static provideInstance, which resolves the providers and hands over to
 * proxyProvideSearchActions for the module call and the null check. No instance is cached here;
 * each get resolves the providers and calls the module again.
 */
package axis.android.sdk.client.search.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.search.SearchActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchActionsFactory implements Factory<SearchActions> {
    private final SearchModule module;
    private final Provider<ApiHandler> apiHandlerProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<AccountModel> accountModelProvider;

    public SearchModule_ProvideSearchActionsFactory(
            SearchModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AccountModel> accountModelProvider) {
        this.module = module;
        this.apiHandlerProvider = apiHandlerProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.accountModelProvider = accountModelProvider;
    }

    @Override
    public SearchActions get() {
        return provideInstance(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider);
    }

    public static SearchActions provideInstance(
            SearchModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AccountModel> accountModelProvider) {
        // Providers are resolved in parameter order, apiHandler first, each at this moment rather
        // than at construction.
        return proxyProvideSearchActions(
                module,
                apiHandlerProvider.get(),
                sessionManagerProvider.get(),
                accountModelProvider.get());
    }

    public static SearchModule_ProvideSearchActionsFactory create(
            SearchModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AccountModel> accountModelProvider) {
        // Same as calling the constructor; it only stores the arguments.
        return new SearchModule_ProvideSearchActionsFactory(module, apiHandlerProvider, sessionManagerProvider, accountModelProvider);
    }

    public static SearchActions proxyProvideSearchActions(
            SearchModule instance,
            ApiHandler apiHandler,
            SessionManager sessionManager,
            AccountModel accountModel) {
        // A null from the module method becomes a NullPointerException with this message instead
        // of a null SearchActions being passed on.
        return Preconditions.checkNotNull(instance.provideSearchActions(apiHandler, sessionManager, accountModel), "Cannot return null from a non-@Nullable @Provides method");
    }
}
