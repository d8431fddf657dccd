/*
 * A user's rating of one item, read by Gson. Both fields are null when their keys are missing.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class UserRating {
    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("rating")
    private Integer rating = null;

    public String getItemId() {
        return itemId;
    }

    public Integer getRating() {
        return rating;
    }
}
