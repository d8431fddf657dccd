/*
 * Supplies a new ConfirmPinDialogViewModel for every request, whatever class is passed in.
 */
package axis.android.sdk.app.common.auth.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

public class ConfirmPinDialogViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public ConfirmPinDialogViewModel create(@NonNull Class modelClass) {
        return new ConfirmPinDialogViewModel();
    }
}
