/*
 * Carries a payment error title and message as a Parcelable, so both can be written into a Parcel
 * and rebuilt on the other side.
 */
package axis.android.sdk.app.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorPaymentModel implements Parcelable {
    private String errorTitle;
    private String errorMessage;

    ErrorPaymentModel(String errorTitle, String errorMessage) {
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
    }

    /**
     * Reads in the same order that writeToParcel writes, title then message. Changing one order
     * without the other swaps or misreads the fields.
     */
    private ErrorPaymentModel(Parcel in) {
        errorTitle = in.readString();
        errorMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorTitle);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ErrorPaymentModel> CREATOR = new Creator<ErrorPaymentModel>() {
        @Override
        public ErrorPaymentModel createFromParcel(Parcel in) {
            return new ErrorPaymentModel(in);
        }

        @Override
        public ErrorPaymentModel[] newArray(int size) {
            return new ErrorPaymentModel[size];
        }
    };

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
