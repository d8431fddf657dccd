/*
 * Search response read by Gson: a total count, movie and TV matches as ItemList values, and a list
 * of Person matches. Any field whose key is absent stays null.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SearchResults {
    @SerializedName("total")
    private Integer total = null;

    @SerializedName("movies")
    private ItemList movies = null;

    @SerializedName("tv")
    private ItemList tv = null;

    @SerializedName("people")
    private List<Person> people = null;

    public Integer getTotal() {
        return total;
    }

    public ItemList getMovies() {
        return movies;
    }

    public ItemList getTv() {
        return tv;
    }

    public List<Person> getPeople() {
        return people;
    }
}
