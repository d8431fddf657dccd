package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class ClassificationSummary {
  @SerializedName("code")
  private String code = null;

  @SerializedName("name")
  private String name = null;

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }
}
