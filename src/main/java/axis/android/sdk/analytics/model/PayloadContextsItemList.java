package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * List part of an analytics payload context.
 */
public class PayloadContextsItemList implements Parcelable {
    @SerializedName("id")
    private String id = "";

    @SerializedName("title")
    private String title = "";

    @SerializedName("path")
    private String path = "";

    @SerializedName("size")
    private Integer size = null;

    public PayloadContextsItemList() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    PayloadContextsItemList(Parcel in) {
        id = (String) in.readValue(null);
        title = (String) in.readValue(null);
        path = (String) in.readValue(null);
        size = (Integer) in.readValue(null);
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
     * Get size
     * @return size
    **/
    @ApiModelProperty(example = "null", value = "")
    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadContextsItemList payloadContextsItemList = (PayloadContextsItemList) o;
        return Objects.equals(this.id, payloadContextsItemList.id) &&
            Objects.equals(this.title, payloadContextsItemList.title) &&
            Objects.equals(this.path, payloadContextsItemList.path) &&
            Objects.equals(this.size, payloadContextsItemList.size);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, path, size);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadContextsItemList {\n");
        
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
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
        dest.writeValue(size);
    }

    public static final Parcelable.Creator<PayloadContextsItemList> CREATOR = new Parcelable.Creator<PayloadContextsItemList>() {
        @Override
        public PayloadContextsItemList createFromParcel(Parcel in) {
            return new PayloadContextsItemList(in);
        }

        @Override
        public PayloadContextsItemList[] newArray(int size) {
            return new PayloadContextsItemList[size];
        }
    };

}
