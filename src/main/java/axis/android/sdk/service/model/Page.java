/*
 * Models a page read by Gson, with identity fields (id, key, path, template, title), a list of
 * PageEntry rows, and an optional item detail, themes and item list. The class has no setters, so
 * its values come from deserialization, and any absent key leaves its field null.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Page {
    @SerializedName("id")
    private String id = null;

    @SerializedName("key")
    private String key = null;

    @SerializedName("path")
    private String path = null;

    @SerializedName("template")
    private String template = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("entries")
    private List<PageEntry> entries = null;

    /**
     * The JSON decides which of item, themes and list are present alongside entries; nothing here
     * checks that any of them is set.
     */
    @SerializedName("item")
    private ItemDetail item = null;

    @SerializedName("themes")
    private List<Theme> themes = null;

    @SerializedName("list")
    private ItemList list = null;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public List<PageEntry> getEntries() {
        return entries;
    }

    public ItemList getList() {
        return list;
    }

    public ItemDetail getItem() {
        return item;
    }

    public List<Theme> getThemes() {
        return themes;
    }
}
