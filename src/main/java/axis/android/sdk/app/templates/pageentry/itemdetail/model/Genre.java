package axis.android.sdk.app.templates.pageentry.itemdetail.model;

/**
 * A genre of an item: its display name and the path of the page that lists it.
 */
public class Genre {
    private final String name;
    private final String path;

    public Genre(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
