/*
 * Builds ConfirmPasswordUiModel instances from a title, an email, error text and a button
 * callback, and is annotated as a singleton for injection. It holds no state: writeToParcel writes
 * nothing and the Parcel constructor reads nothing, so an instance recreated through CREATOR is
 * simply a fresh, empty one.
 */
package axis.android.sdk.app.common.auth.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import axis.android.sdk.app.common.auth.model.ConfirmPasswordUiModel;
import axis.android.sdk.common.objects.functional.Action2;

import javax.inject.Singleton;

@Singleton
public class ConfirmPasswordViewModel implements Parcelable {

    public ConfirmPasswordViewModel() {
    }

    /**
     * The callback is handed to the model as given; it is typed to receive a button action
     * together with a string.
     */
    public ConfirmPasswordUiModel createConfirmPasswordUiModel(String title,
                                                               String email,
                                                               String errorText,
                                                               Action2<ConfirmPasswordUiModel.ButtonAction,
                                                                       String> buttonAction) {
        return new ConfirmPasswordUiModel(title, email, errorText, buttonAction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ConfirmPasswordViewModel(Parcel in) {
    }

    public static final Parcelable.Creator<ConfirmPasswordViewModel> CREATOR = new Parcelable.Creator<ConfirmPasswordViewModel>() {
        @Override
        public ConfirmPasswordViewModel createFromParcel(Parcel source) {
            return new ConfirmPasswordViewModel(source);
        }

        @Override
        public ConfirmPasswordViewModel[] newArray(int size) {
            return new ConfirmPasswordViewModel[size];
        }
    };
}
