/*
 * Holds an item's schedule window, a start and end DateTime plus a live flag, which Gson fills
 * from the startDate, endDate and live keys. The same object is passed between Android components
 * as a Parcelable. The parcel constructor must read the three values in the order writeToParcel
 * writes them, and CREATOR links the two.
 */
package axis.android.sdk.service.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

public class ScheduleSummary implements Parcelable {
    @SerializedName("startDate")
    private DateTime startDate = null;

    @SerializedName("endDate")
    private DateTime endDate = null;

    @SerializedName("live")
    private Boolean live = null;

    public ScheduleSummary() {
    }

    ScheduleSummary(Parcel in) {
        // The reads follow writeToParcel's order: start, end, live. Swapping any two would cast
        // the wrong value.
        startDate = (DateTime) in.readValue(ScheduleSummary.class.getClassLoader());
        endDate = (DateTime) in.readValue(ScheduleSummary.class.getClassLoader());
        live = (Boolean) in.readValue(ScheduleSummary.class.getClassLoader());
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public Boolean getLive() {
        return live;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue also records nulls, so a missing date comes back as null. DateTime goes
        // through the parcel's Serializable path.
        out.writeValue(startDate);
        out.writeValue(endDate);
        out.writeValue(live);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<ScheduleSummary> CREATOR = new Parcelable.Creator<ScheduleSummary>() {
        @Override
        public ScheduleSummary createFromParcel(Parcel in) {
            return new ScheduleSummary(in);
        }

        @Override
        public ScheduleSummary[] newArray(int size) {
            return new ScheduleSummary[size];
        }
    };
}
