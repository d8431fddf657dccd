package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class Credit {
  public enum RoleEnum {
    @SerializedName("actor")
    ACTOR("actor"),

    @SerializedName("director")
    DIRECTOR("director"),

    @SerializedName("producer")
    PRODUCER("producer"),

    @SerializedName("writer")
    WRITER("writer");

    private String value;

    RoleEnum(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }

  @SerializedName("name")
  private String name = null;

  @SerializedName("character")
  private String character = null;

  @SerializedName("path")
  private String path = null;

  @SerializedName("role")
  private RoleEnum role = null;

  public String getName() {
    return name;
  }

  public String getCharacter() {
    return character;
  }

  public String getPath() {
    return path;
  }

  public RoleEnum getRole() {
    return role;
  }
}
