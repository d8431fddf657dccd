/*
 * Tells Dagger how to build a SignInViewModel from the AccountActions and ConfigActions in the
 * graph. The method has no scope annotation, so each request builds a new view model.
 */
package axis.android.sdk.app.templates.page.signin.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.page.signin.SignInViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;

import dagger.Module;
import dagger.Provides;

@Module
public class SignInModule {

    @Provides
    @NonNull
    SignInViewModel provideSignInViewModel(
            AccountActions accountActions,
            ConfigActions configActions) {
        return new SignInViewModel(accountActions, configActions);
    }
}
