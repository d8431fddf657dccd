/*
 * Core item model that Gson fills from JSON and that also implements Parcelable, so an item can be
 * passed between Android components. Parceling writes all twenty fields with Parcel.writeValue in
 * one fixed order, and CREATOR hands the Parcel to a constructor that reads them back in that same
 * order. Setters exist for only eight fields (id, type, title, path, images, custom id, custom
 * fields and offers), so client code cannot change the rest. ItemDetail extends this class with
 * further fields.
 */
package axis.android.sdk.service.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;

public class ItemSummary implements Parcelable {
    public enum TypeEnum {
        @SerializedName("movie")
        MOVIE("movie"),

        @SerializedName("show")
        SHOW("show"),

        @SerializedName("season")
        SEASON("season"),

        @SerializedName("episode")
        EPISODE("episode"),

        @SerializedName("trailer")
        TRAILER("trailer"),

        @SerializedName("program")
        PROGRAM("program"),

        @SerializedName("link")
        LINK("link"),

        @SerializedName("channel")
        CHANNEL("channel");

        private String value;

        TypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("id")
    private String id = null;

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("path")
    private String path = null;

    @SerializedName("images")
    private Map<String, String> images = null;

    @SerializedName("customId")
    private String customId = null;

    /**
     * Typed as Object, so Gson stores whatever JSON shape arrives. For parceling, the stored value
     * must be a type Parcel.writeValue can marshal, such as a map, list or string, or
     * writeToParcel throws a RuntimeException.
     */
    @SerializedName("customFields")
    private Object customFields = null;

    @SerializedName("duration")
    private Integer duration = null;

    @SerializedName("episodeName")
    private String episodeName = null;

    @SerializedName("episodeNumber")
    private Integer episodeNumber = null;

    @SerializedName("seasonNumber")
    private Integer seasonNumber = null;

    @SerializedName("seasonId")
    private String seasonId = null;

    @SerializedName("shortDescription")
    private String shortDescription = null;

    @SerializedName("offers")
    private List<Offer> offers = null;

    @SerializedName("badge")
    private String badge = null;

    @SerializedName("classification")
    private ClassificationSummary classification = null;

    @SerializedName("actualSchedule")
    private ScheduleSummary actualSchedule = null;

    @SerializedName("eventDate")
    private DateTime eventDate = null;

    /**
     * BigDecimal keeps the rating exactly as parsed, so 4.35 stays 4.35 instead of becoming the
     * nearest double.
     */
    @SerializedName("averageUserRating")
    private BigDecimal averageUserRating = null;

    @SerializedName("tagline")
    private String tagline = null;

    public ItemSummary() {
    }

    /**
     * Each readValue is given this class's loader so Parcelable and Serializable values can be
     * resolved, such as ClassificationSummary, the enum, DateTime and BigDecimal. The read order
     * must match writeToParcel step for step: reading one field early shifts every later one, and
     * the casts then fail with ClassCastException.
     */
    ItemSummary(Parcel in) {
        id = (String) in.readValue(ItemSummary.class.getClassLoader());
        type = (TypeEnum) in.readValue(ItemSummary.class.getClassLoader());
        title = (String) in.readValue(ItemSummary.class.getClassLoader());
        path = (String) in.readValue(ItemSummary.class.getClassLoader());
        // Unchecked cast: Parcel rebuilds a written Map as a HashMap, and the generic types are
        // not checked at runtime, so the keys and values are assumed to be strings.
        images = (Map<String, String>) in.readValue(ItemSummary.class.getClassLoader());
        customId = (String) in.readValue(ItemSummary.class.getClassLoader());
        customFields = (Object) in.readValue(ItemSummary.class.getClassLoader());
        duration = (Integer) in.readValue(ItemSummary.class.getClassLoader());
        episodeName = (String) in.readValue(ItemSummary.class.getClassLoader());
        episodeNumber = (Integer) in.readValue(ItemSummary.class.getClassLoader());
        seasonNumber = (Integer) in.readValue(ItemSummary.class.getClassLoader());
        seasonId = (String) in.readValue(ItemSummary.class.getClassLoader());
        shortDescription = (String) in.readValue(ItemSummary.class.getClassLoader());
        // The same kind of unchecked cast for the list; Parcel restores each Offer element
        // according to how writeValue stored it.
        offers = (List<Offer>) in.readValue(ItemSummary.class.getClassLoader());
        badge = (String) in.readValue(ItemSummary.class.getClassLoader());
        classification = (ClassificationSummary) in.readValue(ItemSummary.class.getClassLoader());
        actualSchedule = (ScheduleSummary) in.readValue(ItemSummary.class.getClassLoader());
        eventDate = (DateTime) in.readValue(ItemSummary.class.getClassLoader());
        averageUserRating = (BigDecimal) in.readValue(ItemSummary.class.getClassLoader());
        tagline = (String) in.readValue(ItemSummary.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TypeEnum getType() {
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public Object getCustomFields() {
        return customFields;
    }

    public void setCustomFields(Object customFields) {
        this.customFields = customFields;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public String getBadge() {
        return badge;
    }

    public ClassificationSummary getClassification() {
        return classification;
    }

    public ScheduleSummary getActualSchedule() {
        return actualSchedule;
    }

    public DateTime getEventDate() {
        return eventDate;
    }

    public BigDecimal getAverageUserRating() {
        return averageUserRating;
    }

    public String getTagline() {
        return tagline;
    }

    /**
     * writeValue tags each value with its type, so a null field is written as a null marker and
     * read back as null. To add a field, put it at the same position here and in the Parcel
     * constructor. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(id);
        out.writeValue(type);
        out.writeValue(title);
        out.writeValue(path);
        out.writeValue(images);
        out.writeValue(customId);
        out.writeValue(customFields);
        out.writeValue(duration);
        out.writeValue(episodeName);
        out.writeValue(episodeNumber);
        out.writeValue(seasonNumber);
        out.writeValue(seasonId);
        out.writeValue(shortDescription);
        out.writeValue(offers);
        out.writeValue(badge);
        out.writeValue(classification);
        out.writeValue(actualSchedule);
        out.writeValue(eventDate);
        out.writeValue(averageUserRating);
        out.writeValue(tagline);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this required static creator to unparcel. createFromParcel builds a plain
     * ItemSummary, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ItemSummary> CREATOR = new Parcelable.Creator<ItemSummary>() {
        @Override
        public ItemSummary createFromParcel(Parcel in) {
            return new ItemSummary(in);
        }

        @Override
        public ItemSummary[] newArray(int size) {
            return new ItemSummary[size];
        }
    };
}
