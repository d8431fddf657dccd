package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class NavContent {
  @SerializedName("list")
  private ItemList list = null;

  public ItemList getList() {
    return list;
  }
}
