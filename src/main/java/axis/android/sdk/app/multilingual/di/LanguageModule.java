/*
 * Dagger module that supplies LanguageViewModel, building it from the injected ConfigActions and
 * SessionManager.
 */
package axis.android.sdk.app.multilingual.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.multilingual.viewmodel.LanguageViewModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigActions;

import dagger.Provides;

@dagger.Module
public class LanguageModule {

    /**
     * This method is unscoped, so each request builds a new view model, and it must not return
     * null.
     */
    @Provides
    @NonNull
    LanguageViewModel provideLanguageViewModel(ConfigActions configActions, SessionManager sessionManager) {
        return new LanguageViewModel(configActions, sessionManager);
    }
}
