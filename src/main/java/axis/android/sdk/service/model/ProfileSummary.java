package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProfileSummary {
  @SerializedName("id")
  private String id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("pinEnabled")
  private Boolean pinEnabled = null;

  @SerializedName("purchaseEnabled")
  private Boolean purchaseEnabled = null;

  @SerializedName("color")
  private String color = null;

  @SerializedName("segments")
  private List<String> segments = null;

  @SerializedName("isActive")
  private Boolean isActive = null;

  @SerializedName("marketingEnabled")
  private Boolean marketingEnabled = null;

  @SerializedName("maxRatingContentFilter")
  private String maxRatingContentFilter = null;

  @SerializedName("minRatingPlaybackGuard")
  private String minRatingPlaybackGuard = null;

  @SerializedName("languageCode")
  private String languageCode = null;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Boolean getPinEnabled() {
    return pinEnabled;
  }

  public void setPinEnabled(Boolean pinEnabled) {
    this.pinEnabled = pinEnabled;
  }

  public Boolean getPurchaseEnabled() {
    return purchaseEnabled;
  }

  public void setPurchaseEnabled(Boolean purchaseEnabled) {
    this.purchaseEnabled = purchaseEnabled;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public List<String> getSegments() {
    return segments;
  }

  public void setSegments(List<String> segments) {
    this.segments = segments;
  }

  public Boolean getIsActive() {
    return isActive;
  }

  public void setIsActive(Boolean isActive) {
    this.isActive = isActive;
  }

  public Boolean getMarketingEnabled() {
    return marketingEnabled;
  }

  public void setMarketingEnabled(Boolean marketingEnabled) {
    this.marketingEnabled = marketingEnabled;
  }

  public String getMaxRatingContentFilter() {
    return maxRatingContentFilter;
  }

  public void setMaxRatingContentFilter(String maxRatingContentFilter) {
    this.maxRatingContentFilter = maxRatingContentFilter;
  }

  public String getMinRatingPlaybackGuard() {
    return minRatingPlaybackGuard;
  }

  public void setMinRatingPlaybackGuard(String minRatingPlaybackGuard) {
    this.minRatingPlaybackGuard = minRatingPlaybackGuard;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }
}
