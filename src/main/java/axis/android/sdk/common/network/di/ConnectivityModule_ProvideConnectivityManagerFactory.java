/*
 * Dagger factory that makes a ConnectivityManager through ConnectivityModule. get passes the
 * module and the model provider to provideInstance, which asks the provider for a model and calls
 * the module's provide method. The factory caches nothing itself, so each get builds a new
 * manager; sharing a single one is left to whatever scoping wraps this factory.
 */
package axis.android.sdk.common.network.di;

import axis.android.sdk.common.network.ConnectivityManager;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
    private final ConnectivityModule module;
    private final Provider<ConnectivityModel> connectivityModelProvider;

    public ConnectivityModule_ProvideConnectivityManagerFactory(
            ConnectivityModule module,
            Provider<ConnectivityModel> connectivityModelProvider
    ) {
        this.module = module;
        this.connectivityModelProvider = connectivityModelProvider;
    }

    @Override
    public ConnectivityManager get() {
        return provideInstance(module, connectivityModelProvider);
    }

    public static ConnectivityManager provideInstance(
            ConnectivityModule module,
            Provider<ConnectivityModel> provider
    ) {
        ConnectivityManager result = proxyProvideConnectivityManager(module, provider.get());
        return result;
    }

    public static ConnectivityModule_ProvideConnectivityManagerFactory create(
            ConnectivityModule module,
            Provider<ConnectivityModel> connectivityModelProvider) {
        return new ConnectivityModule_ProvideConnectivityManagerFactory(
                module,
                connectivityModelProvider);
    }

    public static ConnectivityManager proxyProvideConnectivityManager(
            ConnectivityModule instance,
            ConnectivityModel connectivityModel) {
        // checkNotNull throws NullPointerException with this message if the module returns null,
        // because the provide method is not marked nullable.
        return Preconditions.checkNotNull(instance.provideConnectivityManager(connectivityModel), "Cannot return null from a non-@Nullable @Provides method");
    }
}
