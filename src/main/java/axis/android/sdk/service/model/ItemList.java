/*
 * Gson model of a page of items. It holds list metadata (id, title, description, tagline, path,
 * images, custom fields and themes), the item summaries themselves, paging data, a size, a
 * parameter string and the item types the list holds. Unlike most models here it has setters for
 * id, path, size, items, paging and parameter, so client code can build or adjust a list, for
 * example by adding items one at a time with addItemsItem.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemList {
    /**
     * Uses the same eight wire strings as ItemSummary.TypeEnum but is a separate type, so
     * converting between the two must go through the string value or the constant name, not a
     * cast.
     */
    public enum ItemTypesEnum {
        @SerializedName("movie")
        MOVIE("movie"),

        @SerializedName("show")
        SHOW("show"),

        @SerializedName("season")
        SEASON("season"),

        @SerializedName("episode")
        EPISODE("episode"),

        @SerializedName("trailer")
        TRAILER("trailer"),

        @SerializedName("program")
        PROGRAM("program"),

        @SerializedName("link")
        LINK("link"),

        @SerializedName("channel")
        CHANNEL("channel");

        private String value;

        ItemTypesEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("id")
    private String id = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("tagline")
    private String tagline = null;

    @SerializedName("path")
    private String path = null;

    /**
     * A boxed Integer set on its own, apart from items; nothing here keeps it equal to
     * items.size() after setItems or addItemsItem.
     */
    @SerializedName("size")
    private Integer size = null;

    @SerializedName("items")
    private List<ItemSummary> items = null;

    @SerializedName("paging")
    private Pagination paging = null;

    @SerializedName("parameter")
    private String parameter = null;

    @SerializedName("images")
    private Map<String, String> images = null;

    @SerializedName("customFields")
    private Object customFields = null;

    @SerializedName("themes")
    private List<Theme> themes = null;

    @SerializedName("itemTypes")
    private List<ItemTypesEnum> itemTypes = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTagline() {
        return tagline;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * Creates the list on first use, then appends and returns this. After setItems, the item goes
     * into the caller's list, which must accept add. Adding two items to a fresh list gives
     * items.size() of 2 while getSize() stays null.
     */
    public ItemList addItemsItem(ItemSummary itemsItem) {
        if (this.items == null) {
            this.items = new ArrayList<ItemSummary>();
        }
        this.items.add(itemsItem);
        return this;
    }

    public List<ItemSummary> getItems() {
        return items;
    }

    public void setItems(List<ItemSummary> items) {
        this.items = items;
    }

    public Pagination getPaging() {
        return paging;
    }

    public void setPaging(Pagination paging) {
        this.paging = paging;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public Object getCustomFields() {
        return customFields;
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public List<ItemTypesEnum> getItemTypes() {
        return itemTypes;
    }
}
