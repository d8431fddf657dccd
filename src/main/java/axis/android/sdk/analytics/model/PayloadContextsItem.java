/*
 * Describes one context record in an analytics payload: a type tag, ids for the context, session
 * and user, a timestamp, and up to four nested detail objects, one named after each type. The enum
 * constants and every field carry Gson names that set the JSON keys, and fluent setters return the
 * same instance for chained construction. Parcelable support writes the nine fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. The code does not link the
 * contextType value to which detail object is set; callers may fill any combination.
 */
package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class PayloadContextsItem implements Parcelable {
  /**
   * The kind of object a context describes.
   */
  public enum ContextTypeEnum {
    /**
     * Each constant's SerializedName sets the JSON string Gson reads and writes, e.g. LIST is sent
     * as "list"; the constructor argument repeats that string for toString.
     */
    @SerializedName("page")
    PAGE("page"),
    @SerializedName("entry")
    ENTRY("entry"),
    @SerializedName("list")
    LIST("list"),
    @SerializedName("item")
    ITEM("item");

    /**
     * Holds the wire string so that toString returns "page" rather than the constant name PAGE.
     */
    private String value;

    ContextTypeEnum(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      // value is always one of the four literals passed by the constants, so valueOf never
      // receives null here.
      return String.valueOf(value);
    }
  }

  /**
   * Starts null; toString then prints "null" for it, and equals treats two unset types as
   * matching.
   */
  @SerializedName("contextType")
  private ContextTypeEnum contextType = null;

  @SerializedName("contextCid")
  private String contextCid = "";

  @SerializedName("sessionCid")
  private String sessionCid = "";

  @SerializedName("userCid")
  private String userCid = "";

  @SerializedName("timestamp")
  private Integer timestamp = null;

  /**
   * The four detail fields match the four enum values by name, and each stays null unless it is
   * set.
   */
  @SerializedName("page")
  private PayloadContextsItemPage page = null;

  @SerializedName("entry")
  private PayloadContextsItemEntry entry = null;

  @SerializedName("list")
  private PayloadContextsItemList list = null;

  @SerializedName("item")
  private PayloadContextsItemItem item = null;

  public PayloadContextsItem() {

  }

  /**
   * Reads the nine values in the same order writeToParcel wrote them. The enum and the plain
   * values use the default class loader, while each nested object uses its own class's loader.
   */
  PayloadContextsItem(Parcel in) {
    contextType = (ContextTypeEnum) in.readValue(null);
    contextCid = (String) in.readValue(null);
    sessionCid = (String) in.readValue(null);
    userCid = (String) in.readValue(null);
    timestamp = (Integer) in.readValue(null);
    page = (PayloadContextsItemPage) in.readValue(PayloadContextsItemPage.class.getClassLoader());
    entry = (PayloadContextsItemEntry) in.readValue(PayloadContextsItemEntry.class.getClassLoader());
    list = (PayloadContextsItemList) in.readValue(PayloadContextsItemList.class.getClassLoader());
    item = (PayloadContextsItemItem) in.readValue(PayloadContextsItemItem.class.getClassLoader());
  }

  /**
   * Get contextType
   * @return contextType
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public ContextTypeEnum getContextType() {
    return contextType;
  }

  public void setContextType(ContextTypeEnum contextType) {
    this.contextType = contextType;
  }

  /**
   * Fluent form of setContextType that returns this, e.g. new
   * PayloadContextsItem().contextType(ContextTypeEnum.PAGE).page(p); every field has one such
   * method.
   */
  public PayloadContextsItem contextType(ContextTypeEnum contextType) {
    this.contextType = contextType;
    return this;
  }

  /**
   * Get contextCid
   * @return contextCid
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getContextCid() {
    return contextCid;
  }

  public void setContextCid(String contextCid) {
    this.contextCid = contextCid;
  }

  public PayloadContextsItem contextCid(String contextCid) {
    this.contextCid = contextCid;
    return this;
  }

  /**
   * Get sessionCid
   * @return sessionCid
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getSessionCid() {
    return sessionCid;
  }

  public void setSessionCid(String sessionCid) {
    this.sessionCid = sessionCid;
  }

  public PayloadContextsItem sessionCid(String sessionCid) {
    this.sessionCid = sessionCid;
    return this;
  }

  /**
   * Get userCid
   * @return userCid
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getUserCid() {
    return userCid;
  }

  public void setUserCid(String userCid) {
    this.userCid = userCid;
  }

  public PayloadContextsItem userCid(String userCid) {
    this.userCid = userCid;
    return this;
  }

  /**
   * Get timestamp
   * @return timestamp
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Integer getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Integer timestamp) {
    this.timestamp = timestamp;
  }

  public PayloadContextsItem timestamp(Integer timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  /**
   * Get page
   * @return page
   **/
  @ApiModelProperty(example = "null", value = "")
  public PayloadContextsItemPage getPage() {
    return page;
  }

  public void setPage(PayloadContextsItemPage page) {
    this.page = page;
  }

  public PayloadContextsItem page(PayloadContextsItemPage page) {
    this.page = page;
    return this;
  }

  /**
   * Get entry
   * @return entry
   **/
  @ApiModelProperty(example = "null", value = "")
  public PayloadContextsItemEntry getEntry() {
    return entry;
  }

  public void setEntry(PayloadContextsItemEntry entry) {
    this.entry = entry;
  }

  public PayloadContextsItem entry(PayloadContextsItemEntry entry) {
    this.entry = entry;
    return this;
  }

  /**
   * Get list
   * @return list
   **/
  @ApiModelProperty(example = "null", value = "")
  public PayloadContextsItemList getList() {
    return list;
  }

  public void setList(PayloadContextsItemList list) {
    this.list = list;
  }

  public PayloadContextsItem list(PayloadContextsItemList list) {
    this.list = list;
    return this;
  }

  /**
   * Get item
   * @return item
   **/
  @ApiModelProperty(example = "null", value = "")
  public PayloadContextsItemItem getItem() {
    return item;
  }

  public void setItem(PayloadContextsItemItem item) {
    this.item = item;
  }

  public PayloadContextsItem item(PayloadContextsItemItem item) {
    this.item = item;
    return this;
  }


  /**
   * Requires the same runtime class and compares all nine fields with Objects.equals, so two items
   * that differ only in a detail object unrelated to their type are still not equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PayloadContextsItem payloadContextsItem = (PayloadContextsItem) o;
    return Objects.equals(this.contextType, payloadContextsItem.contextType) &&
        Objects.equals(this.contextCid, payloadContextsItem.contextCid) &&
        Objects.equals(this.sessionCid, payloadContextsItem.sessionCid) &&
        Objects.equals(this.userCid, payloadContextsItem.userCid) &&
        Objects.equals(this.timestamp, payloadContextsItem.timestamp) &&
        Objects.equals(this.page, payloadContextsItem.page) &&
        Objects.equals(this.entry, payloadContextsItem.entry) &&
        Objects.equals(this.list, payloadContextsItem.list) &&
        Objects.equals(this.item, payloadContextsItem.item);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal items share a hash code and behave
    // consistently as set members or map keys.
    return Objects.hash(contextType, contextCid, sessionCid, userCid, timestamp, page, entry, list, item);
  }


  /**
   * Builds a debug string with one line per field; the enum prints through its own toString, so a
   * page context shows "contextType: page".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PayloadContextsItem {\n");

    sb.append("    contextType: ").append(toIndentedString(contextType)).append("\n");
    sb.append("    contextCid: ").append(toIndentedString(contextCid)).append("\n");
    sb.append("    sessionCid: ").append(toIndentedString(sessionCid)).append("\n");
    sb.append("    userCid: ").append(toIndentedString(userCid)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    page: ").append(toIndentedString(page)).append("\n");
    sb.append("    entry: ").append(toIndentedString(entry)).append("\n");
    sb.append("    list: ").append(toIndentedString(list)).append("\n");
    sb.append("    item: ").append(toIndentedString(item)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Shifts nested lines right by four spaces, so the second and later lines of a nested object's
    // output sit under its label; a null field becomes the text null.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Writes contextType, contextCid, sessionCid, userCid, timestamp, page, entry, list, item; a new
   * field must go at the same position both here and in the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(contextType);
    dest.writeValue(contextCid);
    dest.writeValue(sessionCid);
    dest.writeValue(userCid);
    dest.writeValue(timestamp);
    dest.writeValue(page);
    dest.writeValue(entry);
    dest.writeValue(list);
    dest.writeValue(item);
  }

  @Override
  public int describeContents() {
    // Returns zero, reporting no file descriptors or other special contents.
    return 0;
  }

  /**
   * Android uses this creator to unparcel items through the package-private constructor and to
   * make typed arrays, e.g. newArray(3) returns three null slots.
   */
  public static final Parcelable.Creator<PayloadContextsItem> CREATOR = new Parcelable.Creator<PayloadContextsItem>() {

    @Override
    public PayloadContextsItem createFromParcel(Parcel source) {
      return new PayloadContextsItem(source);
    }

    @Override
    public PayloadContextsItem[] newArray(int size) {
      return new PayloadContextsItem[size];
    }
  };
}
