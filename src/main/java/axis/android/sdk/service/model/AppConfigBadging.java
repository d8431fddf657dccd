/*
 * Gson model of badge settings for entitled and unentitled content: a Boolean switch and a badge
 * string for each case.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class AppConfigBadging {
    /**
     * A boxed Boolean has three states: true, false, or null when the key is absent. Unboxing a
     * null into a boolean throws NullPointerException.
     */
    @SerializedName("tvodEntitledBadgingEnabled")
    private Boolean tvodEntitledBadgingEnabled = null;

    @SerializedName("tvodEntitledBadge")
    private String tvodEntitledBadge = null;

    @SerializedName("tvodUnentitledBadgingEnabled")
    private Boolean tvodUnentitledBadgingEnabled = null;

    @SerializedName("tvodUnentitledBadge")
    private String tvodUnentitledBadge = null;

    public Boolean getTvodEntitledBadgingEnabled() {
        return tvodEntitledBadgingEnabled;
    }

    public String getTvodEntitledBadge() {
        return tvodEntitledBadge;
    }

    public Boolean getTvodUnentitledBadgingEnabled() {
        return tvodUnentitledBadgingEnabled;
    }

    public String getTvodUnentitledBadge() {
        return tvodUnentitledBadge;
    }
}
