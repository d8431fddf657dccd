/*
 * Holds the page part of an analytics context as a mutable bean. Gson maps it to and from JSON
 * through the @SerializedName keys, and Android can pass it between components as a Parcelable.
 * Callers fill it through the chaining methods, which return this, or through the plain setters,
 * and getters hand back the stored references. writeToParcel and the Parcel constructor must walk
 * the ten fields in the same order, and equals, hashCode and toString each cover all ten.
 */
package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PayloadContextsItemPage implements Parcelable {
    /**
     * The String fields start as empty strings rather than null, but a setter or a Parcel read can
     * still make any of them null.
     */
    @SerializedName("title")
    private String title = "";

    @SerializedName("path")
    private String path = "";

    @SerializedName("id")
    private String id = "";

    @SerializedName("pageKey")
    private String pageKey = "";

    /**
     * Starts as an empty mutable list, so addKeywordsItem works on a freshly built page without
     * any setup.
     */
    @SerializedName("keywords")
    private List<String> keywords = new ArrayList<String>();

    /**
     * Unlike the String fields, template, entries and search start as null.
     */
    @SerializedName("template")
    private PayloadContextsItemPageTemplate template = null;

    @SerializedName("url")
    private String url = "";

    @SerializedName("referrer")
    private String referrer = "";

    @SerializedName("entries")
    private Integer entries = null;

    @SerializedName("search")
    private PayloadContextsItemPageSearch search = null;

    public PayloadContextsItemPage() {
    }

    /**
     * Rebuilds a page from a Parcel. Parcel values carry no field names, so each readValue must
     * match the writeToParcel call at the same position, and adding or reordering a field means
     * changing both methods together. A null that was written for any field reads back as null and
     * replaces the default.
     */
    PayloadContextsItemPage(Parcel in) {
        title = (String) in.readValue(null);
        path = (String) in.readValue(null);
        id = (String) in.readValue(null);
        pageKey = (String) in.readValue(null);
        keywords = (List<String>) in.readValue(null);
        // A nested Parcelable needs a class loader that can find its class, so the nested model's
        // own loader is passed here, and again for search.
        template = (PayloadContextsItemPageTemplate) in.readValue(PayloadContextsItemPageTemplate.class.getClassLoader());
        url = (String) in.readValue(null);
        referrer = (String) in.readValue(null);
        entries = (Integer) in.readValue(null);
        search = (PayloadContextsItemPageSearch) in.readValue(PayloadContextsItemPageSearch.class.getClassLoader());
    }

    /**
     * Fluent setter: stores the value and returns this so calls chain, e.g. new
     * PayloadContextsItemPage().title("Home").path("/") yields one page with both fields set.
     */
    public PayloadContextsItemPage title(String title) {
        this.title = title;
        return this;
    }

   /**
     * Get title
     * @return title
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PayloadContextsItemPage path(String path) {
        this.path = path;
        return this;
    }

   /**
     * Get path
     * @return path
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public PayloadContextsItemPage id(String id) {
        this.id = id;
        return this;
    }

   /**
     * Get id
     * @return id
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PayloadContextsItemPage pageKey(String pageKey) {
        this.pageKey = pageKey;
        return this;
    }

   /**
     * Get pageKey
     * @return pageKey
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    /**
     * Keeps the caller's list itself without copying it, so later changes to that list show up in
     * this page and in its equals and hashCode.
     */
    public PayloadContextsItemPage keywords(List<String> keywords) {
        this.keywords = keywords;
        return this;
    }

    /**
     * Appends to whatever list keywords holds now. If that list was replaced by null this throws
     * NullPointerException, and if it is unmodifiable it throws UnsupportedOperationException.
     */
    public PayloadContextsItemPage addKeywordsItem(String keywordsItem) {
        this.keywords.add(keywordsItem);
        return this;
    }

   /**
     * Get keywords
     * @return keywords
    **/
    @ApiModelProperty(example = "null", value = "")
    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public PayloadContextsItemPage template(PayloadContextsItemPageTemplate template) {
        this.template = template;
        return this;
    }

   /**
     * Get template
     * @return template
    **/
    @ApiModelProperty(example = "null", value = "")
    public PayloadContextsItemPageTemplate getTemplate() {
        return template;
    }

    public void setTemplate(PayloadContextsItemPageTemplate template) {
        this.template = template;
    }

    public PayloadContextsItemPage url(String url) {
        this.url = url;
        return this;
    }

   /**
     * Get url
     * @return url
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PayloadContextsItemPage referrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

   /**
     * Get referrer
     * @return referrer
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public PayloadContextsItemPage entries(Integer entries) {
        this.entries = entries;
        return this;
    }

   /**
     * Get entries
     * @return entries
    **/
    @ApiModelProperty(example = "null", value = "")
    public Integer getEntries() {
        return entries;
    }

    public void setEntries(Integer entries) {
        this.entries = entries;
    }

    public PayloadContextsItemPage search(PayloadContextsItemPageSearch search) {
        this.search = search;
        return this;
    }

   /**
     * Get search
     * @return search
    **/
    @ApiModelProperty(example = "null", value = "")
    public PayloadContextsItemPageSearch getSearch() {
        return search;
    }

    public void setSearch(PayloadContextsItemPageSearch search) {
        this.search = search;
    }


    /**
     * Comparing getClass means a subclass instance never equals a plain page. Objects.equals
     * treats two nulls as equal, so two new pages holding only their defaults compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadContextsItemPage payloadContextsItemPage = (PayloadContextsItemPage) o;
        return Objects.equals(this.title, payloadContextsItemPage.title) &&
            Objects.equals(this.path, payloadContextsItemPage.path) &&
            Objects.equals(this.id, payloadContextsItemPage.id) &&
            Objects.equals(this.pageKey, payloadContextsItemPage.pageKey) &&
            Objects.equals(this.keywords, payloadContextsItemPage.keywords) &&
            Objects.equals(this.template, payloadContextsItemPage.template) &&
            Objects.equals(this.url, payloadContextsItemPage.url) &&
            Objects.equals(this.referrer, payloadContextsItemPage.referrer) &&
            Objects.equals(this.entries, payloadContextsItemPage.entries) &&
            Objects.equals(this.search, payloadContextsItemPage.search);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal pages always get equal hash
        // codes.
        return Objects.hash(title, path, id, pageKey, keywords, template, url, referrer, entries, search);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadContextsItemPage {\n");
        
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    pageKey: ").append(toIndentedString(pageKey)).append("\n");
        // Multi-line values such as the list or the nested template are pushed one indent level
        // deeper by toIndentedString.
        sb.append("    keywords: ").append(toIndentedString(keywords)).append("\n");
        sb.append("    template: ").append(toIndentedString(template)).append("\n");
        sb.append("    url: ").append(toIndentedString(url)).append("\n");
        sb.append("    referrer: ").append(toIndentedString(referrer)).append("\n");
        sb.append("    entries: ").append(toIndentedString(entries)).append("\n");
        sb.append("    search: ").append(toIndentedString(search)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null field prints as the word null instead of throwing when toString is called on it.
        if (o == null) {
            return "null";
        }
        // Each newline gets four spaces after it. For example, a nested template line "    name:
        // a" becomes "        name: a", and its closing brace gains four leading spaces, so it
        // sits under the enclosing field label.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * writeValue writes a type tag before each value. The order of these calls is the contract
     * that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(path);
        dest.writeValue(id);
        dest.writeValue(pageKey);
        dest.writeValue(keywords);
        dest.writeValue(template);
        dest.writeValue(url);
        dest.writeValue(referrer);
        dest.writeValue(entries);
        dest.writeValue(search);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild pages from a Parcel. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PayloadContextsItemPage> CREATOR = new Parcelable.Creator<PayloadContextsItemPage>() {
        @Override
        public PayloadContextsItemPage createFromParcel(Parcel in) {
            return new PayloadContextsItemPage(in);
        }

        @Override
        public PayloadContextsItemPage[] newArray(int size) {
            return new PayloadContextsItemPage[size];
        }
    };

}
