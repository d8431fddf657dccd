/*
 * Carries the summary fields of a profile (id, name, flags, color, segments, rating limits,
 * language). Instances are read by Gson, editable through plain setters, and passed between
 * Android components as a Parcelable. It has the same first eleven fields as ProfileDetail but no
 * watched, rated or bookmarked maps. It defines no equals or hashCode, so two instances compare by
 * identity.
 */
package axis.android.sdk.service.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProfileSummary implements Parcelable {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("pinEnabled")
    private Boolean pinEnabled = null;

    @SerializedName("purchaseEnabled")
    private Boolean purchaseEnabled = null;

    @SerializedName("color")
    private String color = null;

    @SerializedName("segments")
    private List<String> segments = null;

    @SerializedName("isActive")
    private Boolean isActive = null;

    @SerializedName("marketingEnabled")
    private Boolean marketingEnabled = null;

    @SerializedName("maxRatingContentFilter")
    private String maxRatingContentFilter = null;

    @SerializedName("minRatingPlaybackGuard")
    private String minRatingPlaybackGuard = null;

    @SerializedName("languageCode")
    private String languageCode = null;

    /**
     * Leaves every field null; Gson or the setters fill them.
     */
    public ProfileSummary() {
    }

    /**
     * Reads the eleven fields in the same order writeToParcel writes them; readValue is
     * positional, so a new field must be added at the same place on both sides.
     */
    ProfileSummary(Parcel in) {
        id = (String) in.readValue(ProfileSummary.class.getClassLoader());
        name = (String) in.readValue(ProfileSummary.class.getClassLoader());
        pinEnabled = (Boolean) in.readValue(ProfileSummary.class.getClassLoader());
        purchaseEnabled = (Boolean) in.readValue(ProfileSummary.class.getClassLoader());
        color = (String) in.readValue(ProfileSummary.class.getClassLoader());
        // Unchecked cast of the list that readValue returns; its element types are not checked
        // here.
        segments = (List<String>) in.readValue(ProfileSummary.class.getClassLoader());
        isActive = (Boolean) in.readValue(ProfileSummary.class.getClassLoader());
        marketingEnabled = (Boolean) in.readValue(ProfileSummary.class.getClassLoader());
        maxRatingContentFilter = (String) in.readValue(ProfileSummary.class.getClassLoader());
        minRatingPlaybackGuard = (String) in.readValue(ProfileSummary.class.getClassLoader());
        languageCode = (String) in.readValue(ProfileSummary.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getPinEnabled() {
        return pinEnabled;
    }

    public void setPinEnabled(Boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }

    public Boolean getPurchaseEnabled() {
        return purchaseEnabled;
    }

    public void setPurchaseEnabled(Boolean purchaseEnabled) {
        this.purchaseEnabled = purchaseEnabled;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<String> getSegments() {
        return segments;
    }

    /**
     * Stores the caller's list by reference, so later edits to that list change this profile too.
     */
    public void setSegments(List<String> segments) {
        this.segments = segments;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getMarketingEnabled() {
        return marketingEnabled;
    }

    public void setMarketingEnabled(Boolean marketingEnabled) {
        this.marketingEnabled = marketingEnabled;
    }

    public String getMaxRatingContentFilter() {
        return maxRatingContentFilter;
    }

    public void setMaxRatingContentFilter(String maxRatingContentFilter) {
        this.maxRatingContentFilter = maxRatingContentFilter;
    }

    public String getMinRatingPlaybackGuard() {
        return minRatingPlaybackGuard;
    }

    public void setMinRatingPlaybackGuard(String minRatingPlaybackGuard) {
        this.minRatingPlaybackGuard = minRatingPlaybackGuard;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Writes each field with a type tag via writeValue, so null fields round-trip as null; the
     * order here fixes the order in which the Parcel constructor must read.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(id);
        out.writeValue(name);
        out.writeValue(pinEnabled);
        out.writeValue(purchaseEnabled);
        out.writeValue(color);
        // writeValue writes a List as its size followed by tagged elements, so each segment string
        // carries its own tag.
        out.writeValue(segments);
        out.writeValue(isActive);
        out.writeValue(marketingEnabled);
        out.writeValue(maxRatingContentFilter);
        out.writeValue(minRatingPlaybackGuard);
        out.writeValue(languageCode);
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances: createFromParcel calls the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<ProfileSummary> CREATOR = new Parcelable.Creator<ProfileSummary>() {
        @Override
        public ProfileSummary createFromParcel(Parcel in) {
            return new ProfileSummary(in);
        }

        @Override
        public ProfileSummary[] newArray(int size) {
            return new ProfileSummary[size];
        }
    };
}
