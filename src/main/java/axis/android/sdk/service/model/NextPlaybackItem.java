package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class NextPlaybackItem {
  @SerializedName("next")
  private ItemSummary next = null;

  public ItemSummary getNext() {
    return next;
  }
}
