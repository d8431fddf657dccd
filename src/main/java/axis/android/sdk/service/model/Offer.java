/*
 * Describes an offer by its scopes, ownership kind, price, start and end dates, delivery type, and
 * play and rental periods, as read by Gson from JSON. It can also be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the eight
 * fields in the same order, because readValue returns values by position; CREATOR connects the two
 * for the platform.
 */
package axis.android.sdk.service.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import org.joda.time.DateTime;

public class Offer implements Parcelable {
    public enum OwnershipEnum {
        @SerializedName("Free")
        FREE("Free"),

        @SerializedName("None")
        NONE("None"),

        @SerializedName("Own")
        OWN("Own"),

        @SerializedName("Rent")
        RENT("Rent");

        private String value;

        OwnershipEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Has the same constants as MediaFile.DeliveryTypeEnum but is a distinct type, so a value of
     * one cannot be assigned to the other without mapping by name or string.
     */
    public enum DeliveryTypeEnum {
        @SerializedName("Stream")
        STREAM("Stream"),

        @SerializedName("Download")
        DOWNLOAD("Download");

        private String value;

        DeliveryTypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("scopes")
    private List<String> scopes = null;

    @SerializedName("ownership")
    private OwnershipEnum ownership = null;

    /**
     * Boxed Float, so a missing price stays null instead of reading as 0.0.
     */
    @SerializedName("price")
    private Float price = null;

    @SerializedName("startDate")
    private DateTime startDate = null;

    @SerializedName("endDate")
    private DateTime endDate = null;

    @SerializedName("deliveryType")
    private DeliveryTypeEnum deliveryType = null;

    @SerializedName("playPeriod")
    private Integer playPeriod = null;

    @SerializedName("rentalPeriod")
    private Integer rentalPeriod = null;

    /**
     * Leaves every field null; Gson can fill them from JSON through this no-argument constructor.
     */
    public Offer() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; readValue is positional, so
     * reordering either side shifts values into the wrong fields and the casts can fail.
     */
    Offer(Parcel in) {
        // Unchecked cast: readValue returns a plain List, so the element types are not verified
        // here.
        scopes = (List<String>) in.readValue(Offer.class.getClassLoader());
        ownership = (OwnershipEnum) in.readValue(Offer.class.getClassLoader());
        price = (Float) in.readValue(Offer.class.getClassLoader());
        startDate = (DateTime) in.readValue(Offer.class.getClassLoader());
        endDate = (DateTime) in.readValue(Offer.class.getClassLoader());
        deliveryType = (DeliveryTypeEnum) in.readValue(Offer.class.getClassLoader());
        playPeriod = (Integer) in.readValue(Offer.class.getClassLoader());
        rentalPeriod = (Integer) in.readValue(Offer.class.getClassLoader());
    }

    public List<String> getScopes() {
        return scopes;
    }

    public OwnershipEnum getOwnership() {
        return ownership;
    }

    public Float getPrice() {
        return price;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public DeliveryTypeEnum getDeliveryType() {
        return deliveryType;
    }

    public Integer getPlayPeriod() {
        return playPeriod;
    }

    public Integer getRentalPeriod() {
        return rentalPeriod;
    }

    /**
     * Writes each field with writeValue, which records a type tag before the value, so null fields
     * survive the round trip and come back as null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(scopes);
        out.writeValue(ownership);
        out.writeValue(price);
        out.writeValue(startDate);
        out.writeValue(endDate);
        out.writeValue(deliveryType);
        out.writeValue(playPeriod);
        out.writeValue(rentalPeriod);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
