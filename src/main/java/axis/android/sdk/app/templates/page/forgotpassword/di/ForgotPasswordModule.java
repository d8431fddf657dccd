/*
 * Dagger module that builds a ForgotPasswordViewModel from the account actions and connectivity
 * model supplied by the component.
 */
package axis.android.sdk.app.templates.page.forgotpassword.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.Module;
import dagger.Provides;

@Module
public class ForgotPasswordModule {
    /**
     * Carries no scope annotation, so every call returns a new view model.
     */
    @Provides
    @NonNull
    ForgotPasswordViewModel provideForgotPasswordViewModel(AccountActions accountActions, ConnectivityModel connectivityModel) {
        return new ForgotPasswordViewModel(accountActions, connectivityModel);
    }
}
