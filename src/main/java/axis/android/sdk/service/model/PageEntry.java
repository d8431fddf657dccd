/*
 * Models one entry on a page, typed by TypeEnum, with optional text, images, an item summary, an
 * item list, people and free-form custom fields. Gson fills every field from JSON. Item, list and
 * people also have setters, so those three can be replaced after loading, while the rest are
 * read-only.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;

public class PageEntry {
    public enum TypeEnum {
        @SerializedName("ItemDetailEntry")
        ITEMDETAILENTRY("ItemDetailEntry"),

        @SerializedName("ListEntry")
        LISTENTRY("ListEntry"),

        @SerializedName("TextEntry")
        TEXTENTRY("TextEntry"),

        @SerializedName("ImageEntry")
        IMAGEENTRY("ImageEntry"),

        @SerializedName("PeopleEntry")
        PEOPLEENTRY("PeopleEntry"),

        @SerializedName("UserEntry")
        USERENTRY("UserEntry"),

        @SerializedName("CustomEntry")
        CUSTOMENTRY("CustomEntry");

        private String value;

        TypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("id")
    private String id = null;

    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("template")
    private String template = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("text")
    private String text = null;

    /**
     * String-keyed image map with string values; null, not empty, when the key is absent.
     */
    @SerializedName("images")
    private Map<String, String> images = null;

    @SerializedName("item")
    private ItemSummary item = null;

    @SerializedName("list")
    private ItemList list = null;

    @SerializedName("people")
    private List<Person> people = null;

    /**
     * Declared as Object, so Gson builds it from whatever JSON shape arrives (a map, list, string,
     * number or boolean), and callers must inspect its runtime type.
     */
    @SerializedName("customFields")
    private Object customFields = null;

    /**
     * Boxed Boolean: null when the JSON omits refreshable.
     */
    @SerializedName("refreshable")
    private Boolean refreshable = null;

    public String getId() {
        return id;
    }

    public TypeEnum getType() {
        return type;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public ItemSummary getItem() {
        return item;
    }

    /**
     * Replaces the item summary with the given reference; the ItemSummary object is held as
     * passed, not copied.
     */
    public void setItem(ItemSummary item) {
        this.item = item;
    }

    public ItemList getList() {
        return list;
    }

    public void setList(ItemList list) {
        this.list = list;
    }

    public List<Person> getPeople() {
        return people;
    }

    public void setPeople(List<Person> people) {
        this.people = people;
    }

    public Object getCustomFields() {
        return customFields;
    }

    public Boolean getRefreshable() {
        return refreshable;
    }
}
