/*
 * Gson request body carrying a single minRatingPlaybackGuard value; if left null, Gson's default
 * settings omit it.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class AccountUpdateRequest {
    @SerializedName("minRatingPlaybackGuard")
    private String minRatingPlaybackGuard = null;

    public void setMinRatingPlaybackGuard(String minRatingPlaybackGuard) {
        this.minRatingPlaybackGuard = minRatingPlaybackGuard;
    }
}
