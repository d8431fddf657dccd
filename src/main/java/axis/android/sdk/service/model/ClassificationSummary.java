/*
 * Compact classification with a code and a name. Gson reads it from JSON, and it implements
 * Parcelable so it can travel inside a parceled ItemSummary between Android components.
 */
package axis.android.sdk.service.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class ClassificationSummary implements Parcelable {
    @SerializedName("code")
    private String code = null;

    @SerializedName("name")
    private String name = null;

    public ClassificationSummary() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, code then name; swapping
     * either side would put the name into code.
     */
    ClassificationSummary(Parcel in) {
        code = (String) in.readValue(ClassificationSummary.class.getClassLoader());
        name = (String) in.readValue(ClassificationSummary.class.getClassLoader());
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(code);
        out.writeValue(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ClassificationSummary> CREATOR = new Parcelable.Creator<ClassificationSummary>() {
        @Override
        public ClassificationSummary createFromParcel(Parcel in) {
            return new ClassificationSummary(in);
        }

        @Override
        public ClassificationSummary[] newArray(int size) {
            return new ClassificationSummary[size];
        }
    };
}
