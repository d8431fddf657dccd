package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;

public class ItemSummary {
  public enum TypeEnum {
    @SerializedName("movie")
    MOVIE("movie"),

    @SerializedName("show")
    SHOW("show"),

    @SerializedName("season")
    SEASON("season"),

    @SerializedName("episode")
    EPISODE("episode"),

    @SerializedName("trailer")
    TRAILER("trailer"),

    @SerializedName("program")
    PROGRAM("program"),

    @SerializedName("link")
    LINK("link"),

    @SerializedName("channel")
    CHANNEL("channel");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }

  @SerializedName("id")
  private String id = null;

  @SerializedName("type")
  private TypeEnum type = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("path")
  private String path = null;

  @SerializedName("images")
  private Map<String, String> images = null;

  @SerializedName("customId")
  private String customId = null;

  @SerializedName("customFields")
  private Object customFields = null;

  @SerializedName("duration")
  private Integer duration = null;

  @SerializedName("episodeName")
  private String episodeName = null;

  @SerializedName("episodeNumber")
  private Integer episodeNumber = null;

  @SerializedName("seasonNumber")
  private Integer seasonNumber = null;

  @SerializedName("seasonId")
  private String seasonId = null;

  @SerializedName("shortDescription")
  private String shortDescription = null;

  @SerializedName("offers")
  private List<Offer> offers = null;

  @SerializedName("badge")
  private String badge = null;

  @SerializedName("classification")
  private ClassificationSummary classification = null;

  @SerializedName("actualSchedule")
  private ScheduleSummary actualSchedule = null;

  @SerializedName("eventDate")
  private DateTime eventDate = null;

  @SerializedName("averageUserRating")
  private Double averageUserRating = null;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public Map<String, String> getImages() {
    return images;
  }

  public void setImages(Map<String, String> images) {
    this.images = images;
  }

  public String getCustomId() {
    return customId;
  }

  public void setCustomId(String customId) {
    this.customId = customId;
  }

  public Object getCustomFields() {
    return customFields;
  }

  public void setCustomFields(Object customFields) {
    this.customFields = customFields;
  }

  public Integer getDuration() {
    return duration;
  }

  public String getEpisodeName() {
    return episodeName;
  }

  public Integer getEpisodeNumber() {
    return episodeNumber;
  }

  public Integer getSeasonNumber() {
    return seasonNumber;
  }

  public String getSeasonId() {
    return seasonId;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public List<Offer> getOffers() {
    return offers;
  }

  public void setOffers(List<Offer> offers) {
    this.offers = offers;
  }

  public String getBadge() {
    return badge;
  }

  public ClassificationSummary getClassification() {
    return classification;
  }

  public ScheduleSummary getActualSchedule() {
    return actualSchedule;
  }

  public DateTime getEventDate() {
    return eventDate;
  }

  public Double getAverageUserRating() {
    return averageUserRating;
  }
}
