/*
 * Gson model of a bookmark: a custom id and its creation time as a Joda DateTime, both null when
 * absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

public class Bookmark {
    @SerializedName("customId")
    private String customId = null;

    @SerializedName("creationDate")
    private DateTime creationDate = null;

    public String getCustomId() {
        return customId;
    }

    public DateTime getCreationDate() {
        return creationDate;
    }
}
