/*
 * Gson wrapper whose only field is a list of ItemSchedule entries, null when absent.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ItemScheduleList {
    @SerializedName("schedules")
    private List<ItemSchedule> schedules = null;

    public List<ItemSchedule> getSchedules() {
        return schedules;
    }
}
