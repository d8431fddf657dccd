/*
 * Dagger factory that builds ConfigActions by taking an ApiHandler, AccountModel, ConfigModel and
 * SessionManager from their providers and passing them to ConfigModule.provideConfigActions. It
 * keeps no instance, so each get call builds a new ConfigActions. The static methods let the same
 * construction be reached without a factory object, and the final null check makes the
 * non-@Nullable provider method's result mandatory.
 */
package axis.android.sdk.client.config.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideConfigActionsFactory implements Factory<ConfigActions> {
    /**
     * Module instance whose provideConfigActions does the actual construction.
     */
    private final ConfigModule module;

    /**
     * Providers are only asked for their values inside get, not when the factory is built.
     */
    private final Provider<ApiHandler> apiHandlerProvider;

    private final Provider<AccountModel> accountModelProvider;

    private final Provider<ConfigModel> configModelProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    public ConfigModule_ProvideConfigActionsFactory(
            ConfigModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<AccountModel> accountModelProvider,
            Provider<ConfigModel> configModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        this.module = module;
        this.apiHandlerProvider = apiHandlerProvider;
        this.accountModelProvider = accountModelProvider;
        this.configModelProvider = configModelProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    @Override
    public ConfigActions get() {
        // Delegates to the static path, so get and direct static calls construct the object the
        // same way.
        return provideInstance(
                module,
                apiHandlerProvider,
                accountModelProvider,
                configModelProvider,
                sessionManagerProvider);
    }

    public static ConfigActions provideInstance(
            ConfigModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<AccountModel> accountModelProvider,
            Provider<ConfigModel> configModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        // Each provider's get runs here in argument order, so every dependency is resolved before
        // the module method is called.
        return proxyProvideConfigActions(
                module,
                apiHandlerProvider.get(),
                accountModelProvider.get(),
                configModelProvider.get(),
                sessionManagerProvider.get());
    }

    /**
     * Only stores the module and providers; nothing is resolved until get is called.
     */
    public static ConfigModule_ProvideConfigActionsFactory create(
            ConfigModule module,
            Provider<ApiHandler> apiHandlerProvider,
            Provider<AccountModel> accountModelProvider,
            Provider<ConfigModel> configModelProvider,
            Provider<SessionManager> sessionManagerProvider) {
        return new ConfigModule_ProvideConfigActionsFactory(
                module,
                apiHandlerProvider,
                accountModelProvider,
                configModelProvider,
                sessionManagerProvider);
    }

    public static ConfigActions proxyProvideConfigActions(
            ConfigModule instance,
            ApiHandler apiHandler,
            AccountModel accountModel,
            ConfigModel configModel,
            SessionManager sessionManager) {
        // checkNotNull throws a NullPointerException carrying this message if the module method
        // returns null.
        return Preconditions.checkNotNull(
                instance.provideConfigActions(
                        apiHandler, accountModel, configModel, sessionManager),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
