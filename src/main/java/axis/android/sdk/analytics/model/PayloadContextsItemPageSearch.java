package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Search details of a page context, parceled inside PayloadContextsItemPage through its own
 * CREATOR. Nothing in the app fills it, so it carries no fields and Gson sends it as {}.
 */
public class PayloadContextsItemPageSearch implements Parcelable {

    public PayloadContextsItemPageSearch() {
    }

    PayloadContextsItemPageSearch(Parcel in) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "class PayloadContextsItemPageSearch {\n}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PayloadContextsItemPageSearch> CREATOR = new Parcelable.Creator<PayloadContextsItemPageSearch>() {
        @Override
        public PayloadContextsItemPageSearch createFromParcel(Parcel in) {
            return new PayloadContextsItemPageSearch(in);
        }

        @Override
        public PayloadContextsItemPageSearch[] newArray(int size) {
            return new PayloadContextsItemPageSearch[size];
        }
    };

}
