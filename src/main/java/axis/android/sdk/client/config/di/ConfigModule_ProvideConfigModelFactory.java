/*
 * Dagger factory that builds ConfigModel by taking a SessionManager from its provider and passing
 * it to ConfigModule.provideConfigModel. It keeps no instance, so each get builds a new model.
 */
package axis.android.sdk.client.config.di;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideConfigModelFactory implements Factory<ConfigModel> {
    private final ConfigModule module;

    private final Provider<SessionManager> sessionManagerProvider;

    public ConfigModule_ProvideConfigModelFactory(
            ConfigModule module, Provider<SessionManager> sessionManagerProvider) {
        this.module = module;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    @Override
    public ConfigModel get() {
        return provideInstance(module, sessionManagerProvider);
    }

    public static ConfigModel provideInstance(
            ConfigModule module, Provider<SessionManager> sessionManagerProvider) {
        // The SessionManager is fetched from its provider on each call, only when a model is
        // actually requested.
        return proxyProvideConfigModel(module, sessionManagerProvider.get());
    }

    public static ConfigModule_ProvideConfigModelFactory create(
            ConfigModule module, Provider<SessionManager> sessionManagerProvider) {
        return new ConfigModule_ProvideConfigModelFactory(module, sessionManagerProvider);
    }

    public static ConfigModel proxyProvideConfigModel(
            ConfigModule instance, SessionManager sessionManager) {
        // Throws a NullPointerException with this message if provideConfigModel returns null.
        return Preconditions.checkNotNull(
                instance.provideConfigModel(sessionManager),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
