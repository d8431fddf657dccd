/*
 * Carries the state of a download video quality dialog: the quality that is currently selected and
 * a callback that receives a pair of the pressed button action and the chosen quality. It
 * implements Parcelable, and CREATOR rebuilds instances through the Parcel constructor.
 */
package axis.android.sdk.app.templates.page.account.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

import axis.android.sdk.client.model.DownloadVideoQuality;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import io.reactivex.functions.Consumer;

public class VideoQualityDialogUiModel implements Parcelable {
    private DownloadVideoQuality qualitySelected;
    /**
     * Called with the pressed button and the selected quality together, so one handler can handle
     * both confirm and cancel.
     */
    private Consumer<Pair<ButtonAction, DownloadVideoQuality>> confirmAction;

    public VideoQualityDialogUiModel(DownloadVideoQuality qualitySelected, Consumer<Pair<ButtonAction, DownloadVideoQuality>> confirmAction) {
        this.qualitySelected = qualitySelected;
        this.confirmAction = confirmAction;
    }

    /**
     * The standard Parcelable factory: createFromParcel delegates to the Parcel constructor, and
     * newArray allocates an array of the requested size.
     */
    public static final Creator<VideoQualityDialogUiModel> CREATOR = new Creator<VideoQualityDialogUiModel>() {
        @Override
        public VideoQualityDialogUiModel createFromParcel(Parcel source) {
            return new VideoQualityDialogUiModel(source);
        }

        @Override
        public VideoQualityDialogUiModel[] newArray(int size) {
            return new VideoQualityDialogUiModel[size];
        }
    };

    public DownloadVideoQuality getQualitySelected() {
        return qualitySelected;
    }

    /**
     * Replaces the selected quality, for example when the user picks another option before
     * confirming.
     */
    public void setQualitySlected(DownloadVideoQuality qualitySelected) {
        this.qualitySelected = qualitySelected;
    }

    public Consumer<Pair<ButtonAction, DownloadVideoQuality>> getConfirmAction() {
        return confirmAction;
    }

    public void setConfirmAction(Consumer<Pair<ButtonAction, DownloadVideoQuality>> confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public VideoQualityDialogUiModel(Parcel in) {

    }
}
