/*
 * Dagger module that gives the graph one SearchActions per component scope, built from the network
 * handler, session manager and account model the graph already supplies.
 */
package axis.android.sdk.client.search.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.search.SearchActions;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SearchModule {

    /**
     * Singleton scope means every injection site in the component shares this instance.
     */
    @Singleton
    @Provides
    @NonNull
    SearchActions provideSearchActions(ApiHandler apiHandler,
                                       SessionManager sessionManager,
                                       AccountModel accountModel) {
        return new SearchActions(apiHandler, sessionManager, accountModel);
    }
}
