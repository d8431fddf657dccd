/*
 * Models one analytics event for Gson JSON mapping and Android parceling. It holds an event type
 * from the nested TypeEnum, a boxed timestamp, seven String fields named for context, session,
 * user, page, entry, list and item, and a free-form detail object. Callers build an event through
 * the chaining methods or the setters, and the Parcel constructor reads the ten fields back in the
 * order writeToParcel writes them. TypeEnum keeps each constant's JSON text, so Gson and toString
 * produce the same strings.
 */
package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class PayloadEventsItem implements Parcelable {
    /**
     * type, timestamp and detail start as null, while the seven *Cid strings start as empty
     * strings.
     */
    @SerializedName("type")
    private TypeEnum type = null;

    @SerializedName("timestamp")
    private Integer timestamp = null;

    @SerializedName("contextCid")
    private String contextCid = "";

    @SerializedName("sessionCid")
    private String sessionCid = "";

    @SerializedName("userCid")
    private String userCid = "";

    @SerializedName("pageCid")
    private String pageCid = "";

    @SerializedName("entryCid")
    private String entryCid = "";

    @SerializedName("listCid")
    private String listCid = "";

    @SerializedName("itemCid")
    private String itemCid = "";

    /**
     * Can hold any object. Gson serializes it by its runtime type and fills it with plain maps,
     * lists, strings, numbers or booleans when reading JSON. For parceling it must be a kind that
     * Parcel.writeValue can write.
     */
    @SerializedName("detail")
    private Object detail = null;

    public PayloadEventsItem() {
    }

    /**
     * The reads must follow writeToParcel field by field: type, timestamp, the seven *Cid strings,
     * then detail. Any reorder shifts every later value into the wrong field.
     */
    PayloadEventsItem(Parcel in) {
        type = (TypeEnum) in.readValue(null);
        timestamp = (Integer) in.readValue(null);
        contextCid = (String) in.readValue(null);
        sessionCid = (String) in.readValue(null);
        userCid = (String) in.readValue(null);
        pageCid = (String) in.readValue(null);
        entryCid = (String) in.readValue(null);
        listCid = (String) in.readValue(null);
        itemCid = (String) in.readValue(null);
        detail = (Object) in.readValue(null);
    }

    /**
     * Chaining example: new
     * PayloadEventsItem().type(TypeEnum.PAGE_VIEWED).sessionCid("s1").userCid("u1") returns the
     * same instance after each call.
     */
    public PayloadEventsItem type(TypeEnum type) {
        this.type = type;
        return this;
    }

   /**
     * Get type
     * @return type
    **/
    @ApiModelProperty(example = "null", required = true, value = "")
    public TypeEnum getType() {
        // The required = true above only marks the Swagger description. Nothing in this class
        // rejects a null type.
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * A boxed Integer, so it may be null and holds at most 2147483647. The class applies no unit
     * or range check.
     */
    public PayloadEventsItem timestamp(Integer timestamp) {
        this.timestamp = timestamp;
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

    public PayloadEventsItem contextCid(String contextCid) {
        this.contextCid = contextCid;
        return this;
    }

   /**
     * Get contextCid
     * @return contextCid
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getContextCid() {
        return contextCid;
    }

    public void setContextCid(String contextCid) {
        this.contextCid = contextCid;
    }

    /**
     * sessionCid and userCid are marked required like type and timestamp, but they start as empty
     * strings, which a null check alone would not catch.
     */
    public PayloadEventsItem sessionCid(String sessionCid) {
        this.sessionCid = sessionCid;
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

    public PayloadEventsItem userCid(String userCid) {
        this.userCid = userCid;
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

    public PayloadEventsItem pageCid(String pageCid) {
        this.pageCid = pageCid;
        return this;
    }

   /**
     * Get pageCid
     * @return pageCid
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getPageCid() {
        return pageCid;
    }

    public void setPageCid(String pageCid) {
        this.pageCid = pageCid;
    }

    public PayloadEventsItem entryCid(String entryCid) {
        this.entryCid = entryCid;
        return this;
    }

   /**
     * Get entryCid
     * @return entryCid
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getEntryCid() {
        return entryCid;
    }

    public void setEntryCid(String entryCid) {
        this.entryCid = entryCid;
    }

    public PayloadEventsItem listCid(String listCid) {
        this.listCid = listCid;
        return this;
    }

   /**
     * Get listCid
     * @return listCid
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getListCid() {
        return listCid;
    }

    public void setListCid(String listCid) {
        this.listCid = listCid;
    }

    public PayloadEventsItem itemCid(String itemCid) {
        this.itemCid = itemCid;
        return this;
    }

   /**
     * Get itemCid
     * @return itemCid
    **/
    @ApiModelProperty(example = "null", value = "")
    public String getItemCid() {
        return itemCid;
    }

    public void setItemCid(String itemCid) {
        this.itemCid = itemCid;
    }

    /**
     * Stored as given with no copy, so a mutable detail that the caller changes later also changes
     * this event.
     */
    public PayloadEventsItem detail(Object detail) {
        this.detail = detail;
        return this;
    }

   /**
     * Get detail
     * @return detail
    **/
    @ApiModelProperty(example = "null", value = "")
    public Object getDetail() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    /**
     * Compares the exact class and all ten fields with Objects.equals. detail uses its own equals,
     * so two events whose detail maps hold the same entries are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayloadEventsItem payloadEventsItem = (PayloadEventsItem) o;
        return Objects.equals(this.type, payloadEventsItem.type) &&
            Objects.equals(this.timestamp, payloadEventsItem.timestamp) &&
            Objects.equals(this.contextCid, payloadEventsItem.contextCid) &&
            Objects.equals(this.sessionCid, payloadEventsItem.sessionCid) &&
            Objects.equals(this.userCid, payloadEventsItem.userCid) &&
            Objects.equals(this.pageCid, payloadEventsItem.pageCid) &&
            Objects.equals(this.entryCid, payloadEventsItem.entryCid) &&
            Objects.equals(this.listCid, payloadEventsItem.listCid) &&
            Objects.equals(this.itemCid, payloadEventsItem.itemCid) &&
            Objects.equals(this.detail, payloadEventsItem.detail);
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, so equal events always share a hash code. A mutable
        // detail changed after the event is put in a HashSet changes that hash.
        return Objects.hash(type, timestamp, contextCid, sessionCid, userCid, pageCid, entryCid, listCid, itemCid, detail);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PayloadEventsItem {\n");
        
        // type prints through TypeEnum.toString, so PAGE_VIEWED shows as Page Viewed.
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
        sb.append("    contextCid: ").append(toIndentedString(contextCid)).append("\n");
        sb.append("    sessionCid: ").append(toIndentedString(sessionCid)).append("\n");
        sb.append("    userCid: ").append(toIndentedString(userCid)).append("\n");
        sb.append("    pageCid: ").append(toIndentedString(pageCid)).append("\n");
        sb.append("    entryCid: ").append(toIndentedString(entryCid)).append("\n");
        sb.append("    listCid: ").append(toIndentedString(listCid)).append("\n");
        sb.append("    itemCid: ").append(toIndentedString(itemCid)).append("\n");
        // A multi-line detail gets four extra spaces after each newline through toIndentedString.
        sb.append("    detail: ").append(toIndentedString(detail)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null prints as the word null rather than throwing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Each writeValue writes a type tag and then the value. If detail is of a type that writeValue
     * does not support, this throws RuntimeException partway through the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(timestamp);
        dest.writeValue(contextCid);
        dest.writeValue(sessionCid);
        dest.writeValue(userCid);
        dest.writeValue(pageCid);
        dest.writeValue(entryCid);
        dest.writeValue(listCid);
        dest.writeValue(itemCid);
        dest.writeValue(detail);
    }

    /**
     * The static CREATOR that Parcelable requires; newArray returns an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<PayloadEventsItem> CREATOR = new Parcelable.Creator<PayloadEventsItem>() {
        @Override
        public PayloadEventsItem createFromParcel(Parcel in) {
            return new PayloadEventsItem(in);
        }

        @Override
        public PayloadEventsItem[] newArray(int size) {
            return new PayloadEventsItem[size];
        }
    };

    /**
     * Gets or Sets type
     */
    public enum TypeEnum {
        @SerializedName("App Started") APP_STARTED("App Started"),@SerializedName("App Ready") APP_READY("App Ready"),@SerializedName("App Suspended") APP_SUSPENDED("App Suspended"),@SerializedName("App Restored") APP_RESTORED("App Restored"),@SerializedName("App Closed") APP_CLOSED("App Closed"),@SerializedName("App Offline") APP_OFFLINE("App Offline"),@SerializedName("App Online") APP_ONLINE("App Online"),@SerializedName("User Identified") USER_IDENTIFIED("User Identified"),@SerializedName("User Profile Selected") USER_PROFILE_SELECTED("User Profile Selected"),@SerializedName("User Signed Out") USER_SIGNED_OUT("User Signed Out"),@SerializedName("User Actioned") USER_ACTIONED("User Actioned"),@SerializedName("User Registering") USER_REGISTERING("User Registering"),@SerializedName("User Registered") USER_REGISTERED("User Registered"),@SerializedName("Server Error") SERVER_ERROR("Server Error"),@SerializedName("Client Error") CLIENT_ERROR("Client Error"),@SerializedName("System Error") SYSTEM_ERROR("System Error"),@SerializedName("Unknown Error") UNKNOWN_ERROR("Unknown Error"),@SerializedName("Resource Error") RESOURCE_ERROR("Resource Error"),@SerializedName("Page Viewed") PAGE_VIEWED("Page Viewed"),@SerializedName("Searched") SEARCHED("Searched"),@SerializedName("Entry Viewed") ENTRY_VIEWED("Entry Viewed"),@SerializedName("Entry Interacted") ENTRY_INTERACTED("Entry Interacted"),@SerializedName("Item Viewed") ITEM_VIEWED("Item Viewed"),@SerializedName("Item Focused") ITEM_FOCUSED("Item Focused"),@SerializedName("Item Clicked") ITEM_CLICKED("Item Clicked"),@SerializedName("Item Detail Viewed") ITEM_DETAIL_VIEWED("Item Detail Viewed"),@SerializedName("Item Watched") ITEM_WATCHED("Item Watched"),@SerializedName("Item Actioned") ITEM_ACTIONED("Item Actioned"),@SerializedName("Item Bookmarked") ITEM_BOOKMARKED("Item Bookmarked"),@SerializedName("Item Rated") ITEM_RATED("Item Rated"),@SerializedName("Item Offered") ITEM_OFFERED("Item Offered"),@SerializedName("Item Rented") ITEM_RENTED("Item Rented"),@SerializedName("Item Owned") ITEM_OWNED("Item Owned"),@SerializedName("Video Initialized") VIDEO_INITIALIZED("Video Initialized"),@SerializedName("Video Requested") VIDEO_REQUESTED("Video Requested"),@SerializedName("Video Progressed") VIDEO_PROGRESSED("Video Progressed"),@SerializedName("Video Started") VIDEO_STARTED("Video Started"),@SerializedName("Video Completed") VIDEO_COMPLETED("Video Completed"),@SerializedName("Video Error") VIDEO_ERROR("Video Error"),@SerializedName("Video Actioned") VIDEO_ACTIONED("Video Actioned"),@SerializedName("Video Buffered") VIDEO_BUFFERED("Video Buffered"),@SerializedName("Video Paused") VIDEO_PAUSED("Video Paused"),@SerializedName("Video Resumed") VIDEO_RESUMED("Video Resumed"),@SerializedName("Video Seeked") VIDEO_SEEKED("Video Seeked"),@SerializedName("Video Restarted") VIDEO_RESTARTED("Video Restarted"),@SerializedName("Video Chainplayed") VIDEO_CHAINPLAYED("Video Chainplayed");

        /**
         * Set once per constant from the literal in its declaration, so it is never null.
         */
        private String value;

        /**
         * An enum constructor is implicitly private, so only the constants above call it.
         */
        TypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // String.valueOf would print "null" for a null value, but every constant passes a
            // literal.
            return String.valueOf(value);
        }
    }
}
