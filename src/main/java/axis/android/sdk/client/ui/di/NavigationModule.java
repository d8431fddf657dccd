/*
 * Dagger module that gives the component one shared NavigationManager, created without
 * dependencies on first request.
 */
package axis.android.sdk.client.ui.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.ui.NavigationManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class NavigationModule {

    @Singleton
    @Provides
    @NonNull
    NavigationManager provideNavigationManager() {
        return new NavigationManager();
    }
}
