package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

public class ScheduleSummary {
  @SerializedName("startDate")
  private DateTime startDate = null;

  @SerializedName("endDate")
  private DateTime endDate = null;

  @SerializedName("live")
  private Boolean live = null;

  public DateTime getStartDate() {
    return startDate;
  }

  public DateTime getEndDate() {
    return endDate;
  }

  public Boolean getLive() {
    return live;
  }
}
