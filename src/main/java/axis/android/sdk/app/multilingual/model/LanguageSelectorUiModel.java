/*
 * Carries the data for the language picker: the language names, the index that starts checked, and
 * a callback that takes the chosen index. Only the names and the index go through a Parcel, in
 * that order, so a model rebuilt by CREATOR has a null selectedAction.
 */
package axis.android.sdk.app.multilingual.model;

import android.os.Parcel;
import android.os.Parcelable;

import axis.android.sdk.common.objects.functional.Action1;

import java.util.List;

public class LanguageSelectorUiModel implements Parcelable {

    private List<String> languages;
    /**
     * Index in the languages list to check when the dialog opens.
     */
    private int defaultPosition;
    /**
     * Receives the tapped index. It is held only in memory and may be null.
     */
    private Action1<Integer> selectedAction;


    public LanguageSelectorUiModel(List<String> languages, int defaultPosition, Action1<Integer> selectedAction) {
        this.languages = languages;
        this.defaultPosition = defaultPosition;
        this.selectedAction = selectedAction;
    }

    /**
     * Reads the list and then the int, in the order writeToParcel writes them. Changing the order
     * on either side breaks restore.
     */
    protected LanguageSelectorUiModel(Parcel in) {
        languages = in.createStringArrayList();
        defaultPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(languages);
        dest.writeInt(defaultPosition);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<LanguageSelectorUiModel> CREATOR = new Creator<LanguageSelectorUiModel>() {
        @Override
        public LanguageSelectorUiModel createFromParcel(Parcel in) {
            return new LanguageSelectorUiModel(in);
        }

        @Override
        public LanguageSelectorUiModel[] newArray(int size) {
            return new LanguageSelectorUiModel[size];
        }
    };

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public Action1<Integer> getSelectedAction() {
        return selectedAction;
    }

    public void setSelectedAction(Action1<Integer> selectedAction) {
        this.selectedAction = selectedAction;
    }

}
