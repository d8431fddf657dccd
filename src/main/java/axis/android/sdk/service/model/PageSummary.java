package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class PageSummary {
  @SerializedName("key")
  private String key = null;

  @SerializedName("path")
  private String path = null;

  @SerializedName("template")
  private String template = null;

  @SerializedName("title")
  private String title = null;

  public String getKey() {
    return key;
  }

  public String getPath() {
    return path;
  }

  public String getTemplate() {
    return template;
  }

  public String getTitle() {
    return title;
  }
}
