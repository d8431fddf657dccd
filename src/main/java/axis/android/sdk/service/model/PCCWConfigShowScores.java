/*
 * Holds one enabled flag bound by Gson, which can be read and also changed through the setter.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class PCCWConfigShowScores {
    @SerializedName("enabled")
    private Boolean enabled = null;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
