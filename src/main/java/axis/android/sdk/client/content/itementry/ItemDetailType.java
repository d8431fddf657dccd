/*
 * Maps the server's item detail type names to enum constants and back, using a reverse lookup
 * table built once when the class loads.
 */
package axis.android.sdk.client.content.itementry;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public enum ItemDetailType {

    @SuppressWarnings("unused")
    MOVIE_DETAIL("MovieDetail"),
    @SuppressWarnings("unused")
    EPISODE_DETAIL("EpisodeDetail"),
    @SuppressWarnings("unused")
    PROGRAM_DETAIL("ProgramDetail"),
    @SuppressWarnings("unused")
    SCHEDULE_DETAIL("ScheduleDetail"),
    SEASON_DETAIL("SeasonDetail"),
    @SuppressWarnings("unused")
    SHOW_DETAIL("ShowDetail");

    private String value;

    ItemDetailType(String value) {
        this.value = value;
    }
    /**
     * Java initializes every enum constant before this field and the static block below, so
     * values() is fully populated when the table is filled.
     */
    private static final Map<String, ItemDetailType> lookup = new HashMap<>();

    static {
        for (ItemDetailType itemDetailType : ItemDetailType.values()) {
            lookup.put(itemDetailType.getItemDetailTypeValue(), itemDetailType);
        }
    }

    /**
     * Matching is exact and case-sensitive: "SeasonDetail" returns SEASON_DETAIL, but
     * "seasondetail", null or any unknown name returns null.
     */
    @Nullable
    public static ItemDetailType fromString(String value) {
        return lookup.get(value);
    }

    public String getItemDetailTypeValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
