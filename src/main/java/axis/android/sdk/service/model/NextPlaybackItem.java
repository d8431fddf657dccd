/*
 * Wraps the ItemDetail read from the JSON key next; null when absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class NextPlaybackItem {
    @SerializedName("next")
    private ItemDetail next = null;

    public ItemDetail getNext() {
        return next;
    }
}
