/*
 * Carries what a message dialog shows: a title, a message, an optional rental message, up to three
 * button titles and a flag for closing after a button press. The public constructors fill the
 * unused parts with null and all pass through the protected seven-argument one, which always sets
 * the dismiss flag to true. The Parcel constructor and writeToParcel must keep the same field
 * order so an instance can be rebuilt from a Parcel.
 */
package axis.android.sdk.client.ui.dialogs.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import axis.android.sdk.common.objects.functional.Action1;

/**
 * Texts of a message dialog and the callback for its buttons. Only the texts and the dismiss flag
 * are written to a Parcel; the callback lives in memory only and is null after the dialog is
 * re-created from saved state.
 */
public class MessageDialogUiModel implements Parcelable {

    private final String title;
    private final String message;
    private final String rentalMessage;
    private final String positiveButtonTitle;
    private final String negativeButtonTitle;
    private final String neutralButtonTitle;
    private final boolean dismissOnAction;
    /**
     * Not written by writeToParcel, so code that reads it after a restore must handle null.
     */
    @Nullable
    private transient Action1<ButtonAction> buttonAction;

    /**
     * Single-button form: the negative, neutral and rental parts are null and there is no
     * callback.
     */
    public MessageDialogUiModel(String title, String message, String positiveButtonTitle) {
        this(title, message, null, positiveButtonTitle, null, null, null);
    }

    public MessageDialogUiModel(String title, String message, String positiveButtonTitle,
                                @Nullable Action1<ButtonAction> buttonAction) {
        this(title, message, null, positiveButtonTitle, null, null, buttonAction);
    }

    public MessageDialogUiModel(String title, String message, String positiveButtonTitle,
                                String negativeButtonTitle, @Nullable Action1<ButtonAction> buttonAction) {
        this(title, message, null, positiveButtonTitle, negativeButtonTitle, null, buttonAction);
    }

    /** Three buttons: positive, negative, and a neutral one that only closes the dialog. */
    public MessageDialogUiModel(String title, String message, String positiveButtonTitle, String negativeButtonTitle,
                                String neutralButtonTitle, @Nullable Action1<ButtonAction> buttonAction) {
        this(title, message, null, positiveButtonTitle, negativeButtonTitle, neutralButtonTitle, buttonAction);
    }

    /**
     * The only constructor that sets rentalMessage, and it is reachable only from subclasses.
     * dismissOnAction has no parameter and is true for every instance built here.
     */
    protected MessageDialogUiModel(String title, String message, String rentalMessage, String positiveButtonTitle,
                                   String negativeButtonTitle, String neutralButtonTitle, @Nullable Action1<ButtonAction> buttonAction) {
        this.title = title;
        this.message = message;
        this.rentalMessage = rentalMessage;
        this.positiveButtonTitle = positiveButtonTitle;
        this.negativeButtonTitle = negativeButtonTitle;
        this.neutralButtonTitle = neutralButtonTitle;
        this.buttonAction = buttonAction;
        this.dismissOnAction = true;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving one line in either
     * method shifts every later value into the wrong field. buttonAction is left null.
     */
    protected MessageDialogUiModel(Parcel in) {
        title = in.readString();
        message = in.readString();
        rentalMessage = in.readString();
        positiveButtonTitle = in.readString();
        negativeButtonTitle = in.readString();
        neutralButtonTitle = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        dismissOnAction = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getRentalMessage() {
        return rentalMessage;
    }

    public String getPositiveButtonTitle() {
        return positiveButtonTitle;
    }

    public String getNegativeButtonTitle() {
        return negativeButtonTitle;
    }

    public String getNeutralButtonTitle() {
        return neutralButtonTitle;
    }

    public boolean isDismissOnAction() {
        return dismissOnAction;
    }

    @Nullable
    public Action1<ButtonAction> getButtonAction() {
        return buttonAction;
    }

    /**
     * No file descriptors are written, so no special content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(rentalMessage);
        dest.writeString(positiveButtonTitle);
        dest.writeString(negativeButtonTitle);
        dest.writeString(neutralButtonTitle);
        dest.writeByte((byte) (dismissOnAction ? 1 : 0));
    }

    /**
     * Required by Parcelable: it rebuilds an instance through the Parcel constructor and sizes
     * arrays for typed array reads.
     */
    public static final Creator<MessageDialogUiModel> CREATOR = new Creator<MessageDialogUiModel>() {
        @Override
        public MessageDialogUiModel createFromParcel(Parcel in) {
            return new MessageDialogUiModel(in);
        }

        @Override
        public MessageDialogUiModel[] newArray(int size) {
            return new MessageDialogUiModel[size];
        }
    };
}
