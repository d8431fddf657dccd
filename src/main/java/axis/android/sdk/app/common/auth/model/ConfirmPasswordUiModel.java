/*
 * Carries the dialog texts across a Parcel in a fixed order: title, then message, then button
 * title. The Parcel constructor reads them back in the same order, so any new field must be
 * written and read at the same position in both places. The callback is never written to the
 * Parcel, so a copy rebuilt through CREATOR has a null confirm action.
 */
package axis.android.sdk.app.common.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import axis.android.sdk.common.objects.functional.Action2;

/**
 * Texts of the confirm-password dialog and the callback that receives the pressed button with the
 * entered password. Only the texts are written to a Parcel; the callback lives in memory only.
 */
public class ConfirmPasswordUiModel implements Parcelable {

    public enum ButtonAction {
        /**
         * The only action the callback can be given.
         */
        CONFIRM
    }

    private final String title;
    private final String message;
    private final String positiveButtonTitle;
    @Nullable
    private transient Action2<ButtonAction, String> confirmAction;

    public ConfirmPasswordUiModel(String title, String message, String positiveButtonTitle,
                                  @Nullable Action2<ButtonAction, String> confirmAction) {
        this.title = title;
        this.message = message;
        this.positiveButtonTitle = positiveButtonTitle;
        this.confirmAction = confirmAction;
    }

    protected ConfirmPasswordUiModel(Parcel in) {
        title = in.readString();
        message = in.readString();
        positiveButtonTitle = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonTitle() {
        return positiveButtonTitle;
    }

    @Nullable
    public Action2<ButtonAction, String> getConfirmAction() {
        return confirmAction;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(positiveButtonTitle);
    }

    /**
     * Android uses this to rebuild the model from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<ConfirmPasswordUiModel> CREATOR = new Creator<ConfirmPasswordUiModel>() {
        @Override
        public ConfirmPasswordUiModel createFromParcel(Parcel in) {
            return new ConfirmPasswordUiModel(in);
        }

        @Override
        public ConfirmPasswordUiModel[] newArray(int size) {
            return new ConfirmPasswordUiModel[size];
        }
    };
}
