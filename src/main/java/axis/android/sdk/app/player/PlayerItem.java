/*
 * Carries what the player needs to start one piece of content. Four required strings are set in
 * the public constructor. Episode number, series id, page path and pin are optional strings set
 * later through setters, and the ItemSummary is optional too. It implements Parcelable so
 * instances can be passed between Android components. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, and CREATOR is the entry Android uses to
 * rebuild an instance.
 */
package axis.android.sdk.app.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.service.model.ItemSummary;

/**
 * PlayerItem Model
 */
public class PlayerItem implements Parcelable {
    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<PlayerItem> CREATOR = new Parcelable.Creator<PlayerItem>() {
        // Android calls this when unparcelling; it delegates to the private constructor, which
        // reads the fields back in write order.
        public PlayerItem createFromParcel(Parcel in) {
            return new PlayerItem(in);
        }

        public PlayerItem[] newArray(int size) {
            return new PlayerItem[size];
        }
    };
    private String contentType;
    private String customId;
    private String contentTitle;
    private String episodeNumber;
    private String seriesId;
    private String typeEnum;

    private String pagePath;
    private String pin;

    private ItemSummary itemSummary;

    public PlayerItem(@NonNull String contentType, @NonNull String customId, @NonNull String contentTitle, @NonNull
            String typeEnum) {

        this.contentType = contentType;
        this.customId = customId;
        this.contentTitle = contentTitle;
        this.typeEnum = typeEnum;
    }

    /**
     * Constructor to reconstruct the object from parcel
     *
     * @param in the input parcel
     */
    private PlayerItem(Parcel in) {

        // The read order must match writeToParcel exactly. Parcel strings are positional, so
        // adding, removing or reordering a field on one side only shifts every later value into
        // the wrong field.
        this.contentType = in.readString();
        this.customId = in.readString();
        this.contentTitle = in.readString();
        this.episodeNumber = in.readString();
        this.seriesId = in.readString();
        this.typeEnum = in.readString();
        this.pagePath = in.readString();
        this.pin = in.readString();
        // Uses ItemSummary's class loader so the nested Parcelable class can be resolved; a null
        // summary written by writeToParcel is read back as null.
        this.itemSummary = in.readParcelable(ItemSummary.class.getClassLoader());
    }

    public String getContentType() {
        return contentType;
    }

    public String getCustomId() {
        return customId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getTypeEnum() {
        return typeEnum;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getPin() {
        return pin;
    }

    /**
     * Null unless setItemSummary was called, or unless a non-null summary came through the parcel.
     */
    @Nullable
    public ItemSummary getItemSummary() {
        return itemSummary;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setItemSummary(ItemSummary itemSummary) {
        this.itemSummary = itemSummary;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * Method to write the fields of the object to parcel
     *
     * @param out   the output parcel
     * @param flags the flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(contentType);
        out.writeString(customId);
        out.writeString(contentTitle);
        out.writeString(episodeNumber);
        out.writeString(seriesId);
        out.writeString(typeEnum);
        out.writeString(pagePath);
        out.writeString(pin);
        // Written last, after all eight strings, to match the constructor's final readParcelable;
        // the flags are passed through to the nested object.
        out.writeParcelable(itemSummary, flags);
    }

    /**
     * Describe content kind of objects that include Parcelable fields. In this implementation 0 is fine.
     *
     * @return content description
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
