/*
 * Plain mutable holder for one colour string and an optional opacity, written to a Parcel so it
 * can travel in a Bundle along with page entry data.
 */
package axis.android.sdk.client.ui.pageentry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A colour as "#RRGGBB" (or "#AARRGGBB") with an opacity percentage from 0 to 100. Either may be
 * null when the entry does not set it.
 */
public class ColorProperty implements Parcelable {

    private String color;
    private Double opacity;

    /**
     * Empty instance with both fields null. PageEntryProperties returns it when an entry defines
     * no colour.
     */
    public ColorProperty() {
    }

    public ColorProperty(String color, Double opacity) {
        this.color = color;
        this.opacity = opacity;
    }

    /**
     * Opacity uses readValue and writeValue rather than readDouble and writeDouble so that a null
     * opacity survives the round trip. Colour then opacity must stay in the same order on both
     * sides.
     */
    protected ColorProperty(Parcel in) {
        color = in.readString();
        opacity = (Double) in.readValue(Double.class.getClassLoader());
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Double getOpacity() {
        return opacity;
    }

    public void setOpacity(Double opacity) {
        this.opacity = opacity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeValue(opacity);
    }

    public static final Creator<ColorProperty> CREATOR = new Creator<ColorProperty>() {
        @Override
        public ColorProperty createFromParcel(Parcel in) {
            return new ColorProperty(in);
        }

        @Override
        public ColorProperty[] newArray(int size) {
            return new ColorProperty[size];
        }
    };
}
