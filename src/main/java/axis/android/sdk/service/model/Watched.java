/*
 * Watched state of one item, used by Gson in both directions: a custom id, a position, a
 * fully-watched flag, and the first and last watch times. Every field has a plain getter and
 * setter.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

public class Watched {
    @SerializedName("customId")
    private String customId = null;

    @SerializedName("position")
    private Integer position = null;

    /**
     * Starts as false rather than null, so a response without this key reads as not fully watched.
     * An explicit JSON null still sets it to null.
     */
    @SerializedName("isFullyWatched")
    private Boolean isFullyWatched = false;

    @SerializedName("firstWatchedDate")
    private DateTime firstWatchedDate = null;

    @SerializedName("lastWatchedDate")
    private DateTime lastWatchedDate = null;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Boolean getIsFullyWatched() {
        return isFullyWatched;
    }

    public void setIsFullyWatched(Boolean isFullyWatched) {
        this.isFullyWatched = isFullyWatched;
    }

    public DateTime getFirstWatchedDate() {
        return firstWatchedDate;
    }

    public void setFirstWatchedDate(DateTime firstWatchedDate) {
        this.firstWatchedDate = firstWatchedDate;
    }

    public DateTime getLastWatchedDate() {
        return lastWatchedDate;
    }

    public void setLastWatchedDate(DateTime lastWatchedDate) {
        this.lastWatchedDate = lastWatchedDate;
    }
}
