/*
 * Describes one resolved page: the sitemap entry it came from, the requested path, the single path
 * parameter name and value taken from it, and the template to render, plus a root flag, query
 * parameters and extras. It moves between Android components as a Parcelable, and convertTitle
 * puts the parameter value into the page title. Equality and hashing cover the summary, path,
 * parameter, template, root flag and query parameters.
 */
package axis.android.sdk.client.page;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.common.objects.Tuple3;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.PageSummary;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Objects;

public class PageRoute implements Parcelable {
    private PageSummary pageSummary;
    private String path;
    private String paramKey;
    private String paramValue;
    private String template;
    private boolean isRoot = false;
    private Map<String, String> queryParams;
    private Tuple3 extras;

    public PageRoute() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so any change on one side must be mirrored on the other.
     */
    protected PageRoute(Parcel in) {
        this.pageSummary = in.readParcelable(PageSummary.class.getClassLoader());
        this.path = in.readString();
        this.paramKey = in.readString();
        this.paramValue = in.readString();
        this.template = in.readString();
        // The root flag travels as one byte, 1 for true and 0 for false, matching the writeByte
        // call.
        this.isRoot = in.readByte() != 0;
    }

    public static final Creator<PageRoute> CREATOR = new Creator<PageRoute>() {
        @Override
        public PageRoute createFromParcel(Parcel in) {
            return new PageRoute(in);
        }

        @Override
        public PageRoute[] newArray(int size) {
            return new PageRoute[size];
        }
    };

    /**
     * isRoot stays false, and queryParams and extras stay null until their setters are called.
     */
    public PageRoute(PageSummary page, String path, String paramKey, String paramValue, String template) {
        pageSummary = page;
        this.path = path;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
        this.template = template;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pageSummary, flags);
        dest.writeString(path);
        dest.writeString(paramKey);
        dest.writeString(paramValue);
        dest.writeString(template);
        dest.writeByte((byte) (isRoot ? 1 : 0));
    }

    /**
     * Swaps the braced parameter name in the title for its value, e.g. title "Season {num}" with
     * paramKey "num" and paramValue "3" gives "Season 3"; the contains check looks for the bare
     * name, so a title that has the name without braces comes back unchanged from replace.
     */
    public String convertTitle() {
        String title = pageSummary.getTitle();
        if (!StringUtils.isNull(title) && paramKey != null && title.contains(getParamKey())) {
            return title.replace("{" + getParamKey() + "}", getParamValue());
        }

        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageRoute pageRoute = (PageRoute) o;
        // extras are left out here and in hashCode, so two routes that differ only in extras are
        // equal.
        return Objects.equals(pageSummary, pageRoute.pageSummary) &&
                Objects.equals(paramKey, pageRoute.paramKey) &&
                Objects.equals(paramValue, pageRoute.paramValue) &&
                Objects.equals(path, pageRoute.path) &&
                Objects.equals(template, pageRoute.template) &&
                Objects.equals(isRoot, pageRoute.isRoot) &&
                Objects.equals(queryParams, pageRoute.queryParams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageSummary, paramKey, paramValue, path, template, isRoot, queryParams);
    }

    @Override
    @NonNull
    public String toString() {
        // In MessageFormat the quoted '{' and '}' print literal braces, while {0} to {4} are
        // filled with the indented values.
        return MessageFormat.format("class PageRoute '{'\n" +
                        "    pageSummary: {0}\n" +
                        "    path: {1}\n" +
                        "    paramKey: {2}\n" +
                        "    paramValue: {3}\n" +
                        "    template: {4}\n" +
                        "'}'",
                toIndentedString(getPageSummary()),
                toIndentedString(getPath()),
                toIndentedString(getParamKey()),
                toIndentedString(getParamValue()),
                toIndentedString(getTemplate()));
    }

    private String toIndentedString(@Nullable Object o) {
        if (o == null) {
            return "null";
        }

        // Indents every line after the first by four spaces so a nested multi-line toString sits
        // inside this block.
        return o.toString().replace("\n", "\n    ");
    }

    public PageSummary getPageSummary() {
        return pageSummary;
    }

    public String getPath() {
        return path;
    }

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public Tuple3 getExtras() {
        return extras;
    }

    public void setExtras(Tuple3 extras) {
        this.extras = extras;
    }
}
