/*
 * Dagger module that builds a DrawerViewModel from the ConfigActions and AccountActions the graph
 * supplies; it is unscoped, so each request gets a new one.
 */
package axis.android.sdk.app.drawer.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.drawer.viewmodel.DrawerViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;

import dagger.Provides;

@dagger.Module
public class DrawerModule {

    @Provides
    @NonNull
    DrawerViewModel provideDrawerViewModel(ConfigActions configActions, AccountActions accountActions) {
        return new DrawerViewModel(configActions, accountActions);
    }
}
