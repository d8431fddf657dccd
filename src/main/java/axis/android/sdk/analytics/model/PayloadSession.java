package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Session part of an analytics payload: the session and user cids, the browser user agent and
 * the app details. Gson maps it to and from JSON, and Parcel carries it inside a Payload.
 */
public class PayloadSession implements Parcelable {
    @SerializedName("sessionCid")
    private String sessionCid = "";

    @SerializedName("userCid")
    private String userCid = "";

    @SerializedName("userAgent")
    private String userAgent = "";

    @SerializedName("app")
    private PayloadSessionApp app = null;

    public PayloadSession() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    PayloadSession(Parcel in) {
        sessionCid = (String) in.readValue(null);
        userCid = (String) in.readValue(null);
        userAgent = (String) in.readValue(null);
        app = (PayloadSessionApp) in.readValue(PayloadSessionApp.class.getClassLoader());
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
     * Get userAgent
     * @return userAgent
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

   /**
     * Get app
     * @return app
    **/
    @ApiModelProperty(example = "null", value = "")
    public PayloadSessionApp getApp() {
        return app;
    }

    public void setApp(PayloadSessionApp app) {
        this.app = app;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadSession payloadSession = (PayloadSession) o;
        return Objects.equals(this.sessionCid, payloadSession.sessionCid) &&
            Objects.equals(this.userCid, payloadSession.userCid) &&
            Objects.equals(this.userAgent, payloadSession.userAgent) &&
            Objects.equals(this.app, payloadSession.app);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionCid, userCid, userAgent, app);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadSession {\n");
        
        sb.append("    sessionCid: ").append(toIndentedString(sessionCid)).append("\n");
        sb.append("    userCid: ").append(toIndentedString(userCid)).append("\n");
        sb.append("    userAgent: ").append(toIndentedString(userAgent)).append("\n");
        sb.append("    app: ").append(toIndentedString(app)).append("\n");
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
        dest.writeValue(userAgent);
        dest.writeValue(app);
    }

    public static final Parcelable.Creator<PayloadSession> CREATOR = new Parcelable.Creator<PayloadSession>() {
        @Override
        public PayloadSession createFromParcel(Parcel in) {
            return new PayloadSession(in);
        }

        @Override
        public PayloadSession[] newArray(int size) {
            return new PayloadSession[size];
        }
    };

}
