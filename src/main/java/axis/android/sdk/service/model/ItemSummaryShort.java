/*
 * Holds a short summary of an item as read from JSON by Gson: a title, a string-keyed image map, a
 * badge and a duration, each null until the JSON supplies it, with getters only.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class ItemSummaryShort {
    @SerializedName("title")
    private String title = null;

    @SerializedName("images")
    private Map<String, String> images = null;

    @SerializedName("badge")
    private String badge = null;

    @SerializedName("duration")
    private Integer duration = null;

    public String getTitle() {
        return title;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public String getBadge() {
        return badge;
    }

    public Integer getDuration() {
        return duration;
    }
}
