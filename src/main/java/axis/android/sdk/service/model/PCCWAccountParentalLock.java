/*
 * Holds one enabled flag from JSON, null when the key is absent, with a getter only.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class PCCWAccountParentalLock {
    @SerializedName("enabled")
    private Boolean enabled = null;

    public Boolean getEnabled() {
        return enabled;
    }
}
