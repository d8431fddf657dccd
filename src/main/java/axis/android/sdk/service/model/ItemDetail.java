/*
 * Full item model that Gson reads from JSON. On top of the ItemSummary fields it adds a
 * description, the related show and season, nested season and episode lists, counts, release year,
 * genres, credits, custom metadata, trailers and themes. Every added field is exposed through
 * getters only, so an instance reflects the JSON it was built from.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ItemDetail extends ItemSummary {
    @SerializedName("description")
    private String description = null;

    /**
     * The field type is the class itself, so an item can carry its season or show as another
     * ItemDetail. Gson parses each nested object the same way, and a nested object may hold
     * further nesting.
     */
    @SerializedName("season")
    private ItemDetail season = null;

    @SerializedName("show")
    private ItemDetail show = null;

    /**
     * Held as an ItemList rather than a plain list, so these nested collections bring their own
     * size, paging, title and other list fields.
     */
    @SerializedName("seasons")
    private ItemList seasons = null;

    @SerializedName("episodes")
    private ItemList episodes = null;

    @SerializedName("availableSeasonCount")
    private Integer availableSeasonCount = null;

    @SerializedName("episodeCount")
    private Integer episodeCount = null;

    @SerializedName("releaseYear")
    private Integer releaseYear = null;

    @SerializedName("copyright")
    private String copyright = null;

    /**
     * genres and genrePaths are separate lists, and nothing in this class ties an entry in one to
     * an entry in the other by index.
     */
    @SerializedName("genres")
    private List<String> genres = null;

    @SerializedName("genrePaths")
    private List<String> genrePaths = null;

    @SerializedName("totalUserRatings")
    private Integer totalUserRatings = null;

    @SerializedName("credits")
    private List<Credit> credits = null;

    @SerializedName("customMetadata")
    private List<ItemCustomMetadata> customMetadata = null;

    @SerializedName("trailers")
    private List<ItemSummary> trailers = null;

    @SerializedName("themes")
    private List<Theme> themes = null;

    public String getDescription() {
        return description;
    }

    public ItemDetail getSeason() {
        return season;
    }

    public ItemDetail getShow() {
        return show;
    }

    public ItemList getSeasons() {
        return seasons;
    }

    public ItemList getEpisodes() {
        return episodes;
    }

    public Integer getAvailableSeasonCount() {
        return availableSeasonCount;
    }

    public Integer getEpisodeCount() {
        return episodeCount;
    }

    public Integer getReleaseYear() {
        return releaseYear;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<String> getGenres() {
        return genres;
    }

    public List<String> getGenrePaths() {
        return genrePaths;
    }

    public Integer getTotalUserRatings() {
        return totalUserRatings;
    }

    public List<Credit> getCredits() {
        return credits;
    }

    public List<ItemCustomMetadata> getCustomMetadata() {
        return customMetadata;
    }

    public List<ItemSummary> getTrailers() {
        return trailers;
    }

    public List<Theme> getThemes() {
        return themes;
    }
}
