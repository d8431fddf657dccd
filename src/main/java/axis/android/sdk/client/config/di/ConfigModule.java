/*
 * Tells Dagger how to build ConfigModel and ConfigActions, each scoped @Singleton so one instance
 * is shared per component. The ConfigActions provider receives that same ConfigModel, so configs
 * fetched through ConfigActions are visible to every class that reads ConfigModel.
 */
package axis.android.sdk.client.config.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ConfigModule {

    @Singleton
    @Provides
    @NonNull
    ConfigModel provideConfigModel(SessionManager sessionManager) {
        return new ConfigModel(sessionManager);
    }

    @Singleton
    @Provides
    @NonNull
    ConfigActions provideConfigActions(ApiHandler apiHandler,
                                       AccountModel accountModel,
                                       ConfigModel configModel,
                                       SessionManager sessionManager) {
        return new ConfigActions(apiHandler, accountModel, configModel, sessionManager);
    }
}
