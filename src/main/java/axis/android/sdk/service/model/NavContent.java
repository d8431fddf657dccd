/*
 * Pairs an item list with an image type string as the content of a NavEntry; both are bound by
 * Gson and stay null when absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class NavContent {
    @SerializedName("list")
    private ItemList list = null;

    @SerializedName("imageType")
    private String imageType = null;

    public ItemList getList() {
        return list;
    }

    public String getImageType() {
        return imageType;
    }
}
