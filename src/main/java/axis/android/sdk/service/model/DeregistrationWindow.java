/*
 * Gson model of a deregistration allowance: how many deregistrations remain, as a boxed Integer,
 * and when the window ends, as a Joda DateTime.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

public class DeregistrationWindow {
    @SerializedName("remaining")
    private Integer remaining = null;

    @SerializedName("endDate")
    private DateTime endDate = null;

    public Integer getRemaining() {
        return remaining;
    }

    public DateTime getEndDate() {
        return endDate;
    }
}
