/*
 * Dagger module that supplies the auth dialogs' dependencies; each provider builds a new object on
 * every call and has no scope, so every request gets a separate instance.
 */
package axis.android.sdk.app.common.auth.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.common.auth.viewmodel.ConfirmPasswordViewModel;
import axis.android.sdk.app.common.auth.viewmodel.ConfirmPinDialogViewModelFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class CommonAuthModule {

    @Provides
    @NonNull
    ConfirmPasswordViewModel provideConfirmPasswordModule() {
        return new ConfirmPasswordViewModel();
    }

    @Provides
    @NonNull
    ConfirmPinDialogViewModelFactory provideConfirmPinDialogViewModelFactory() {
        return new ConfirmPinDialogViewModelFactory();
    }
}
