package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * App details of an analytics session: name, version, build and environment.
 */
public class PayloadSessionApp implements Parcelable {
    @SerializedName("name")
    private String name = "";

    @SerializedName("version")
    private String version = "";

    @SerializedName("build")
    private String build = "";

    @SerializedName("env")
    private String env = "";

    public PayloadSessionApp() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    PayloadSessionApp(Parcel in) {
        name = (String) in.readValue(null);
        version = (String) in.readValue(null);
        build = (String) in.readValue(null);
        env = (String) in.readValue(null);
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
     * Get version
     * @return version
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

   /**
     * Get build
     * @return build
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

   /**
     * Get env
     * @return env
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadSessionApp payloadSessionApp = (PayloadSessionApp) o;
        return Objects.equals(this.name, payloadSessionApp.name) &&
            Objects.equals(this.version, payloadSessionApp.version) &&
            Objects.equals(this.build, payloadSessionApp.build) &&
            Objects.equals(this.env, payloadSessionApp.env);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version, build, env);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadSessionApp {\n");
        
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    build: ").append(toIndentedString(build)).append("\n");
        sb.append("    env: ").append(toIndentedString(env)).append("\n");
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
        dest.writeValue(name);
        dest.writeValue(version);
        dest.writeValue(build);
        dest.writeValue(env);
    }

    public static final Parcelable.Creator<PayloadSessionApp> CREATOR = new Parcelable.Creator<PayloadSessionApp>() {
        @Override
        public PayloadSessionApp createFromParcel(Parcel in) {
            return new PayloadSessionApp(in);
        }

        @Override
        public PayloadSessionApp[] newArray(int size) {
            return new PayloadSessionApp[size];
        }
    };

}
