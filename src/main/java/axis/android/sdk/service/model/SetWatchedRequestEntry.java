/*
 * One watched-status entry, a custom id and a position. Its setters return this, so an entry can
 * be built inline for SetWatchedRequest.addWatchedStatusItem.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class SetWatchedRequestEntry {
    @SerializedName("customId")
    private String customId = null;

    @SerializedName("position")
    private Integer position = null;

    public SetWatchedRequestEntry customId(String customId) {
        this.customId = customId;
        return this;
    }

    public SetWatchedRequestEntry position(Integer position) {
        this.position = position;
        return this;
    }
}
