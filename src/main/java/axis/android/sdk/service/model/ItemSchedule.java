/*
 * Gson model of one scheduled slot: start and end times as Joda DateTime values and the short item
 * summary shown in that slot, all null when absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

public class ItemSchedule {
    @SerializedName("startDate")
    private DateTime startDate = null;

    @SerializedName("endDate")
    private DateTime endDate = null;

    @SerializedName("item")
    private ItemSummaryShort item = null;

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public ItemSummaryShort getItem() {
        return item;
    }
}
