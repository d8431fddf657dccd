/*
 * Request body carrying watched-status entries. Entries are added one at a time through a chaining
 * method that returns the request.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class SetWatchedRequest {
    @SerializedName("watchedStatus")
    private List<SetWatchedRequestEntry> watchedStatus = null;

    public SetWatchedRequest addWatchedStatusItem(SetWatchedRequestEntry watchedStatusItem) {
        // The list is made on the first add, so a request with no entries has a null list.
        if (this.watchedStatus == null) {
            this.watchedStatus = new ArrayList<SetWatchedRequestEntry>();
        }
        this.watchedStatus.add(watchedStatusItem);
        return this;
    }
}
