/*
 * Adds no state of its own: each constructor forwards to the client model's matching constructor.
 * The Parcelable plumbing is redefined so that objects read back from a Parcel are of this app
 * type rather than the client type.
 */
package axis.android.sdk.app.ui.dialogs.model;

import android.os.Parcel;

import androidx.annotation.Nullable;

import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.common.objects.functional.Action1;

/**
 * The app's name for the client's message dialog model (same texts, dismiss flag and button
 * callback), so app dialogs and the client's event bus share one model.
 */
public class MessageDialogUiModel extends axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel {

    public MessageDialogUiModel(String title, String message, String positiveButtonTitle) {
        super(title, message, positiveButtonTitle);
    }

    public MessageDialogUiModel(String title, String message, String positiveButtonTitle,
                                @Nullable Action1<ButtonAction> buttonAction) {
        super(title, message, positiveButtonTitle, buttonAction);
    }

    public MessageDialogUiModel(String title, String message, String positiveButtonTitle,
                                String negativeButtonTitle, @Nullable Action1<ButtonAction> buttonAction) {
        super(title, message, positiveButtonTitle, negativeButtonTitle, buttonAction);
    }

    /**
     * Unlike the others, this constructor feeds the seven-argument super constructor and passes
     * null in the slot between the negative button title and the callback.
     */
    public MessageDialogUiModel(String title, String message, String rentalMessage, String positiveButtonTitle,
                                String negativeButtonTitle, @Nullable Action1<ButtonAction> buttonAction) {
        super(title, message, rentalMessage, positiveButtonTitle, negativeButtonTitle, null, buttonAction);
    }

    /**
     * Reading is left entirely to the superclass; this class declares no fields, so nothing more
     * is read.
     */
    protected MessageDialogUiModel(Parcel in) {
        super(in);
    }

    /**
     * Android finds this static field by name when unparcelling, so it must create this subclass.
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
