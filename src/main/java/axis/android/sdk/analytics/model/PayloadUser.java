package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * User part of an analytics payload: the session and user cids, locale, segments and user group.
 */
public class PayloadUser implements Parcelable {
    @SerializedName("sessionCid")
    private String sessionCid = "";

    @SerializedName("userCid")
    private String userCid = "";

    @SerializedName("locale")
    private String locale = "";

    @SerializedName("segments")
    private String segments = "";

    @SerializedName("userGroup")
    private String userGroup = "";

    public PayloadUser() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    PayloadUser(Parcel in) {
        sessionCid = (String) in.readValue(null);
        userCid = (String) in.readValue(null);
        locale = (String) in.readValue(null);
        segments = (String) in.readValue(null);
        userGroup = (String) in.readValue(null);
    }

   /**
     * Get sessionCid
     * @return sessionCid
    **/
    @ApiModelProperty(example = "null", required = true, value = "")
    public String getSessionCid() {
        return sessionCid;
    }

    public void setSessionCid(String sessionCid) {
        this.sessionCid = sessionCid;
    }

   /**
     * Get userCid
     * @return userCid
    **/
    @ApiModelProperty(example = "null", required = true, value = "")
    public String getUserCid() {
        return userCid;
    }

    public void setUserCid(String userCid) {
        this.userCid = userCid;
    }

   /**
     * Get locale
     * @return locale
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

   /**
     * Get segments
     * @return segments
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getSegments() {
        return segments;
    }

    public void setSegments(String segments) {
        this.segments = segments;
    }

   /**
     * Get userGroup
     * @return userGroup
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadUser payloadUser = (PayloadUser) o;
        return Objects.equals(this.sessionCid, payloadUser.sessionCid) &&
            Objects.equals(this.userCid, payloadUser.userCid) &&
            Objects.equals(this.locale, payloadUser.locale) &&
            Objects.equals(this.segments, payloadUser.segments) &&
            Objects.equals(this.userGroup, payloadUser.userGroup);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionCid, userCid, locale, segments, userGroup);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadUser {\n");
        
        sb.append("    sessionCid: ").append(toIndentedString(sessionCid)).append("\n");
        sb.append("    userCid: ").append(toIndentedString(userCid)).append("\n");
        sb.append("    locale: ").append(toIndentedString(locale)).append("\n");
        sb.append("    segments: ").append(toIndentedString(segments)).append("\n");
        sb.append("    userGroup: ").append(toIndentedString(userGroup)).append("\n");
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
        dest.writeValue(sessionCid);
        dest.writeValue(userCid);
        dest.writeValue(locale);
        dest.writeValue(segments);
        dest.writeValue(userGroup);
    }

    public static final Parcelable.Creator<PayloadUser> CREATOR = new Parcelable.Creator<PayloadUser>() {
        @Override
        public PayloadUser createFromParcel(Parcel in) {
            return new PayloadUser(in);
        }

        @Override
        public PayloadUser[] newArray(int size) {
            return new PayloadUser[size];
        }
    };

}
