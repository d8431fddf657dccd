/*
 * Request body for creating a profile, with a name, a pin flag and a segment list filled through
 * setters only. Gson writes each field under its annotated key and by default leaves out any that
 * are still null.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProfileCreationRequest {
    @SerializedName("name")
    private String name = null;

    @SerializedName("pinEnabled")
    private Boolean pinEnabled = null;

    @SerializedName("segments")
    private List<String> segments = null;

    public void setName(String name) {
        this.name = name;
    }

    public void setPinEnabled(Boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }

    public void setSegments(List<String> segments) {
        this.segments = segments;
    }
}
