/*
 * Dagger module that builds one ConnectivityModel and one ConnectivityManager per component. It
 * hands the manager the application context and the model the component provides, so the manager
 * and any other consumer share that model.
 */
package axis.android.sdk.common.network.di;

import android.app.Application;

import androidx.annotation.NonNull;

import axis.android.sdk.common.network.ConnectivityManager;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ConnectivityModule {
    private final Application application;

    public ConnectivityModule(@NonNull Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    @NonNull
    ConnectivityManager provideConnectivityManager(@NonNull ConnectivityModel connectivityModel) {
        return new ConnectivityManager(application, connectivityModel);
    }

    @Provides
    @Singleton
    @NonNull
    ConnectivityModel provideConnectivityModel() {
        return new ConnectivityModel();
    }
}
