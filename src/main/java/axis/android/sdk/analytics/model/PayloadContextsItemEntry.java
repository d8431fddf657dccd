package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Page-entry part of an analytics payload context.
 */
public class PayloadContextsItemEntry implements Parcelable {
    @SerializedName("title")
    private String title = "";

    @SerializedName("template")
    private String template = "";

    @SerializedName("type")
    private String type = "";

    @SerializedName("text")
    private String text = "";

    public PayloadContextsItemEntry() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    PayloadContextsItemEntry(Parcel in) {
        title = (String) in.readValue(null);
        template = (String) in.readValue(null);
        type = (String) in.readValue(null);
        text = (String) in.readValue(null);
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
     * Get template
     * @return template
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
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

   /**
     * Get text
     * @return text
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadContextsItemEntry payloadContextsItemEntry = (PayloadContextsItemEntry) o;
        return Objects.equals(this.title, payloadContextsItemEntry.title) &&
            Objects.equals(this.template, payloadContextsItemEntry.template) &&
            Objects.equals(this.type, payloadContextsItemEntry.type) &&
            Objects.equals(this.text, payloadContextsItemEntry.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, template, type, text);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadContextsItemEntry {\n");
        
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    template: ").append(toIndentedString(template)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    text: ").append(toIndentedString(text)).append("\n");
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
        dest.writeValue(title);
        dest.writeValue(template);
        dest.writeValue(type);
        dest.writeValue(text);
    }

    public static final Parcelable.Creator<PayloadContextsItemEntry> CREATOR = new Parcelable.Creator<PayloadContextsItemEntry>() {
        @Override
        public PayloadContextsItemEntry createFromParcel(Parcel in) {
            return new PayloadContextsItemEntry(in);
        }

        @Override
        public PayloadContextsItemEntry[] newArray(int size) {
            return new PayloadContextsItemEntry[size];
        }
    };

}
