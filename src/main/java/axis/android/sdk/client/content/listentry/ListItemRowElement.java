/*
 * Wraps either an item summary or a title with its images as one element of a list row, together
 * with watched state and header and edit-mode flags. The toString output renders the content and
 * the header flag in an indented block.
 */
package axis.android.sdk.client.content.listentry;

import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Watched;

import java.text.MessageFormat;
import java.util.Map;

@SuppressWarnings("squid:S1709")
public class ListItemRowElement {

    private ItemSummary itemSummary;
    private Watched watched;
    private String title;
    private Map<String, String> images;
    private boolean isHeaderAvailable;
    private boolean isEditMode;

    /**
     * Builds a title-and-images element. The item summary stays null.
     */
    public ListItemRowElement(String title, Map<String, String> images) {
        this.title = title;
        this.images = images;
    }

    /**
     * Builds an element backed by an item summary. The title and images stay null.
     */
    public ListItemRowElement(ItemSummary itemSummary) {
        this.itemSummary = itemSummary;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getImages() {
        return images;
    }


    public ItemSummary getItemSummary() {
        return itemSummary;
    }

    public Watched getWatched() {
        return watched;
    }

    public void setWatched(Watched watched) {
        this.watched = watched;
    }

    public boolean isHeaderAvailable() {
        return isHeaderAvailable;
    }

    public void setHeaderAvailable(boolean headerAvailable) {
        isHeaderAvailable = headerAvailable;
    }

    /**
     * Renders null as "null" and indents every continuation line of a multi-line value by four
     * spaces, so nested output lines up inside the block.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public String toString() {
        // In MessageFormat, '{' and '}' produce literal braces, while {0} to {3} are replaced by
        // the arguments. Watched state and edit mode are not included in the output.
        return MessageFormat.format("class ListItemRowElement '{'\n" +
                "    itemSummary:     {0}\n" +
                "    title:     {1}\n" +
                "    images:     {2}\n" +
                "    isHeaderAvailable:     {3}\n" +
                "'}'",
                toIndentedString(itemSummary),
                toIndentedString(title),
                toIndentedString(images),
                toIndentedString(isHeaderAvailable));
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }
}
