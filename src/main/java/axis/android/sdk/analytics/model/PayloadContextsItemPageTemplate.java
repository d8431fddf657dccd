/*
 * Describes a page template as a small bean of a name and two flags, mapped by Gson and passed as
 * a Parcelable, and stored in the page model's template field. The chaining methods return this,
 * while the setters return nothing. writeToParcel and the Parcel constructor share one fixed field
 * order.
 */
package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class PayloadContextsItemPageTemplate implements Parcelable {
    @SerializedName("name")
    private String name = "";

    /**
     * The flags are boxed Booleans that start as false. A setter or a Parcel read can still leave
     * one null, and unboxing that null into a boolean throws NullPointerException.
     */
    @SerializedName("isSystem")
    private Boolean isSystem = false;

    @SerializedName("isStatic")
    private Boolean isStatic = false;

    public PayloadContextsItemPageTemplate() {
    }

    /**
     * Reads name, isSystem and isStatic in exactly the order writeToParcel writes them. A mismatch
     * would cast a String to Boolean or the reverse and throw ClassCastException.
     */
    PayloadContextsItemPageTemplate(Parcel in) {
        name = (String) in.readValue(null);
        isSystem = (Boolean) in.readValue(null);
        isStatic = (Boolean) in.readValue(null);
    }

    public PayloadContextsItemPageTemplate name(String name) {
        this.name = name;
        return this;
    }

   /**
     * Get name
     * @return name
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Chaining form, e.g. new PayloadContextsItemPageTemplate().name("home").isSystem(true)
     * returns the same instance with both values set.
     */
    public PayloadContextsItemPageTemplate isSystem(Boolean isSystem) {
        this.isSystem = isSystem;
        return this;
    }

   /**
     * Get isSystem
     * @return isSystem
    **/
    @ApiModelProperty(example = "null", value = "")
    public Boolean getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(Boolean isSystem) {
        this.isSystem = isSystem;
    }

    public PayloadContextsItemPageTemplate isStatic(Boolean isStatic) {
        this.isStatic = isStatic;
        return this;
    }

   /**
     * Get isStatic
     * @return isStatic
    **/
    @ApiModelProperty(example = "null", value = "")
    public Boolean getIsStatic() {
        return isStatic;
    }

    public void setIsStatic(Boolean isStatic) {
        this.isStatic = isStatic;
    }


    /**
     * Equal only to an instance of exactly this class with the same name and flags. Two null flags
     * compare equal to each other, but a null flag never equals false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadContextsItemPageTemplate payloadContextsItemPageTemplate = (PayloadContextsItemPageTemplate) o;
        return Objects.equals(this.name, payloadContextsItemPageTemplate.name) &&
            Objects.equals(this.isSystem, payloadContextsItemPageTemplate.isSystem) &&
            Objects.equals(this.isStatic, payloadContextsItemPageTemplate.isStatic);
    }

    @Override
    public int hashCode() {
        // Covers the same three fields as equals, so equal templates always share a hash code.
        return Objects.hash(name, isSystem, isStatic);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadContextsItemPageTemplate {\n");
        
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    isSystem: ").append(toIndentedString(isSystem)).append("\n");
        sb.append("    isStatic: ").append(toIndentedString(isStatic)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null prints as the word null.
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline, so multi-line values stay indented under their
        // label.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order name, isSystem, isStatic must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(isSystem);
        dest.writeValue(isStatic);
    }

    /**
     * The static CREATOR that Android looks up by name to unparcel this class; newArray yields an
     * array of nulls.
     */
    public static final Parcelable.Creator<PayloadContextsItemPageTemplate> CREATOR = new Parcelable.Creator<PayloadContextsItemPageTemplate>() {
        @Override
        public PayloadContextsItemPageTemplate createFromParcel(Parcel in) {
            return new PayloadContextsItemPageTemplate(in);
        }

        @Override
        public PayloadContextsItemPageTemplate[] newArray(int size) {
            return new PayloadContextsItemPageTemplate[size];
        }
    };

}
