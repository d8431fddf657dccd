package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Item part of an analytics payload context.
 */
public class PayloadContextsItemItem implements Parcelable {
    @SerializedName("id")
    private String id = "";

    @SerializedName("title")
    private String title = "";

    @SerializedName("path")
    private String path = "";

    @SerializedName("type")
    private String type = "";

    public PayloadContextsItemItem() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    PayloadContextsItemItem(Parcel in) {
        id = (String) in.readValue(null);
        title = (String) in.readValue(null);
        path = (String) in.readValue(null);
        type = (String) in.readValue(null);
    }

   /**
     * Get id
     * @return id
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

   /**
     * Get title
     * @return title
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

   /**
     * Get path
     * @return path
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

   /**
     * Get type
     * @return type
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadContextsItemItem payloadContextsItemItem = (PayloadContextsItemItem) o;
        return Objects.equals(this.id, payloadContextsItemItem.id) &&
            Objects.equals(this.title, payloadContextsItemItem.title) &&
            Objects.equals(this.path, payloadContextsItemItem.path) &&
            Objects.equals(this.type, payloadContextsItemItem.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, path, type);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadContextsItemItem {\n");
        
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(path);
        dest.writeValue(type);
    }

    public static final Parcelable.Creator<PayloadContextsItemItem> CREATOR = new Parcelable.Creator<PayloadContextsItemItem>() {
        @Override
        public PayloadContextsItemItem createFromParcel(Parcel in) {
            return new PayloadContextsItemItem(in);
        }

        @Override
        public PayloadContextsItemItem[] newArray(int size) {
            return new PayloadContextsItemItem[size];
        }
    };

}
