/*
 * Models one navigation node with a label, path, optional content and a featured flag; children
 * holds further NavEntry objects, so Gson builds a tree of any depth from nested JSON.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class NavEntry {
    @SerializedName("label")
    private String label = null;

    @SerializedName("path")
    private String path = null;

    /**
     * Null rather than empty when the JSON has no children key, so code walking the tree must
     * check for null before iterating.
     */
    @SerializedName("children")
    private List<NavEntry> children = null;

    @SerializedName("content")
    private NavContent content = null;

    @SerializedName("featured")
    private Boolean featured = null;

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public List<NavEntry> getChildren() {
        return children;
    }

    public NavContent getContent() {
        return content;
    }

    public Boolean getFeatured() {
        return featured;
    }
}
