/*
 * Holds a profile's full state as read by Gson: identity, color, flags, segments, rating limits,
 * language, and three string-keyed maps holding Watched records, Integer ratings and DateTime
 * bookmarks. Only the watched map has a setter, so it alone can be swapped after loading.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;

public class ProfileDetail {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("pinEnabled")
    private Boolean pinEnabled = null;

    @SerializedName("purchaseEnabled")
    private Boolean purchaseEnabled = null;

    @SerializedName("color")
    private String color = null;

    @SerializedName("segments")
    private List<String> segments = null;

    @SerializedName("isActive")
    private Boolean isActive = null;

    @SerializedName("marketingEnabled")
    private Boolean marketingEnabled = null;

    /**
     * Both rating limits are kept as plain strings; nothing in this class compares or orders them.
     */
    @SerializedName("maxRatingContentFilter")
    private String maxRatingContentFilter = null;

    @SerializedName("minRatingPlaybackGuard")
    private String minRatingPlaybackGuard = null;

    @SerializedName("languageCode")
    private String languageCode = null;

    /**
     * For each key, Gson builds a Watched object as the value; the map is null, not empty, when
     * the key is absent.
     */
    @SerializedName("watched")
    private Map<String, Watched> watched = null;

    @SerializedName("rated")
    private Map<String, Integer> rated = null;

    /**
     * Gson has no built-in adapter for Joda DateTime, so how these values parse depends on how the
     * Gson instance is configured.
     */
    @SerializedName("bookmarked")
    private Map<String, DateTime> bookmarked = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getPinEnabled() {
        return pinEnabled;
    }

    public Boolean getPurchaseEnabled() {
        return purchaseEnabled;
    }

    public String getColor() {
        return color;
    }

    public List<String> getSegments() {
        return segments;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public Boolean getMarketingEnabled() {
        return marketingEnabled;
    }

    public String getMaxRatingContentFilter() {
        return maxRatingContentFilter;
    }

    public String getMinRatingPlaybackGuard() {
        return minRatingPlaybackGuard;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public Map<String, Watched> getWatched() {
        return watched;
    }

    /**
     * Replaces the whole map by reference, so later changes to the passed map show through
     * getWatched.
     */
    public void setWatched(Map<String, Watched> watched) {
        this.watched = watched;
    }

    public Map<String, Integer> getRated() {
        return rated;
    }

    public Map<String, DateTime> getBookmarked() {
        return bookmarked;
    }
}
