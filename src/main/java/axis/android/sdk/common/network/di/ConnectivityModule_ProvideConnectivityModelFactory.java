/*
 * Dagger factory that makes a ConnectivityModel by calling the module's provide method on each
 * get. It keeps no instance, so repeated calls give new models unless a scoping wrapper caches the
 * result.
 */
package axis.android.sdk.common.network.di;

import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectivityModule_ProvideConnectivityModelFactory implements Factory<ConnectivityModel> {
    private final ConnectivityModule module;

    public ConnectivityModule_ProvideConnectivityModelFactory(ConnectivityModule module) {
        this.module = module;
    }

    @Override
    public ConnectivityModel get() {
        return provideInstance(module);
    }

    public static ConnectivityModel provideInstance(ConnectivityModule module) {
        ConnectivityModel result = proxyProvideConnectivityModel(module);
        return result;
    }

    public static ConnectivityModule_ProvideConnectivityModelFactory create(
            ConnectivityModule module) {
        return new ConnectivityModule_ProvideConnectivityModelFactory(module);
    }

    public static ConnectivityModel proxyProvideConnectivityModel(ConnectivityModule instance) {
        // A null from the module fails here with NullPointerException rather than reaching the
        // consumer.
        return Preconditions.checkNotNull(instance.provideConnectivityModel(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
