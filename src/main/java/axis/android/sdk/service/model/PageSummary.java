/*
 * Summarises a page by key, path, template, title and two flags. Instances are read by Gson, built
 * through chained setters, passed between Android components as a Parcelable, and compared by
 * value. The Parcel constructor must read the six fields in the order writeToParcel writes them.
 * equals and hashCode use the same six fields, so instances work as map keys or set members as
 * long as they are not changed afterwards.
 */
package axis.android.sdk.service.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class PageSummary implements Parcelable {
    @SerializedName("key")
    private String key = null;

    @SerializedName("path")
    private String path = null;

    @SerializedName("template")
    private String template = null;

    @SerializedName("title")
    private String title = null;

    /**
     * Boxed, so isStatic and isSystemPage can each be true, false or null.
     */
    @SerializedName("isStatic")
    private Boolean isStatic = null;

    @SerializedName("isSystemPage")
    private Boolean isSystemPage = null;

    public PageSummary() {
    }

    /**
     * Reads in the order key, path, template, title, isStatic, isSystemPage to mirror
     * writeToParcel; changing one order without the other moves values into the wrong fields.
     */
    PageSummary(Parcel in) {
        key = (String) in.readValue(PageSummary.class.getClassLoader());
        path = (String) in.readValue(PageSummary.class.getClassLoader());
        template = (String) in.readValue(PageSummary.class.getClassLoader());
        title = (String) in.readValue(PageSummary.class.getClassLoader());
        isStatic = (Boolean) in.readValue(PageSummary.class.getClassLoader());
        isSystemPage = (Boolean) in.readValue(PageSummary.class.getClassLoader());
    }

    /**
     * Fluent setter: it returns this so calls chain, for example new
     * PageSummary().key(k).title(t).
     */
    public PageSummary key(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public PageSummary template(String template) {
        this.template = template;
        return this;
    }

    public String getTemplate() {
        return template;
    }

    public PageSummary title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shares its name with the field, and Java keeps the two apart, so isStatic(true) sets the
     * field and returns this.
     */
    public PageSummary isStatic(Boolean isStatic) {
        this.isStatic = isStatic;
        return this;
    }

    public PageSummary isSystemPage(Boolean isSystemPage) {
        this.isSystemPage = isSystemPage;
        return this;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(key);
        out.writeValue(path);
        out.writeValue(template);
        out.writeValue(title);
        out.writeValue(isStatic);
        out.writeValue(isSystemPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances: createFromParcel calls the Parcel constructor, and
     * newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<PageSummary> CREATOR = new Parcelable.Creator<PageSummary>() {
        @Override
        public PageSummary createFromParcel(Parcel in) {
            return new PageSummary(in);
        }

        @Override
        public PageSummary[] newArray(int size) {
            return new PageSummary[size];
        }
    };

    /**
     * Two summaries are equal when they are the same class and all six fields match under
     * Objects.equals, which treats two nulls as equal; using getClass rather than instanceof means
     * a subclass instance never equals a PageSummary.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PageSummary other = (PageSummary) o;
        return Objects.equals(this.key, other.key) &&
                Objects.equals(this.path, other.path) &&
                Objects.equals(this.template, other.template) &&
                Objects.equals(this.title, other.title) &&
                Objects.equals(this.isStatic, other.isStatic) &&
                Objects.equals(this.isSystemPage, other.isSystemPage);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects always share a hash;
        // Objects.hash counts a null field as 0.
        return Objects.hash(key, path, template, title, isStatic, isSystemPage);
    }

    /**
     * Builds a multi-line dump with one field per line, indented four spaces, for example a line
     * key: home followed by path: null when path is unset.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PageSummary {\n");
        sb.append("    key: ").append(toIndentedString(key)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("    template: ").append(toIndentedString(template)).append("\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    isStatic: ").append(toIndentedString(isStatic)).append("\n");
        sb.append("    isSystemPage: ").append(toIndentedString(isSystemPage)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns the text null for a null value; otherwise it indents every line after the first by
     * four more spaces, so multi-line nested values stay aligned inside the block.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
