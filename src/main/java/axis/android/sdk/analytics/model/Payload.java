/*
 * Holds one analytics upload: a session id, a send time, optional user and session objects, and
 * ordered lists of context and event items. Gson maps each field to the JSON key in its
 * annotation. The fluent setters return the same instance, so a payload can be built in one
 * chained expression. It also implements Android Parcelable, so writeToParcel and the Parcel
 * constructor must handle the six fields in the same order.
 */
package axis.android.sdk.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Payload implements Parcelable {
  @SerializedName("sessionCid")
  private String sessionCid = "";

  @SerializedName("dateSent")
  private Integer dateSent = null;

  @SerializedName("user")
  private PayloadUser user = null;

  @SerializedName("session")
  private PayloadSession session = null;

  /**
   * Starts as an empty mutable list so addContextsItem works without a prior setter call; events
   * starts the same way.
   */
  @SerializedName("contexts")
  private List<PayloadContextsItem> contexts = new ArrayList<>();

  @SerializedName("events")
  private List<PayloadEventsItem> events = new ArrayList<>();

  public Payload() {

  }

  /**
   * Rebuilds a payload from a parcel written by writeToParcel, reading values in exactly the order
   * they were written; reordering either side would put values in the wrong fields or fail the
   * casts.
   */
  Payload(Parcel in) {
    sessionCid = (String) in.readValue(null);
    dateSent = (Integer) in.readValue(null);
    user = (PayloadUser) in.readValue(PayloadUser.class.getClassLoader());
    session = (PayloadSession) in.readValue(PayloadSession.class.getClassLoader());
    contexts = (List<PayloadContextsItem>) in.readValue(PayloadContextsItem.class.getClassLoader());
    events = (List<PayloadEventsItem>) in.readValue(PayloadEventsItem.class.getClassLoader());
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

  /**
   * Same assignment as setSessionCid but returns this for chaining, e.g. new
   * Payload().sessionCid(id).dateSent(t); the other fluent setters follow this pattern.
   */
  public Payload sessionCid(String sessionCid) {
    this.sessionCid = sessionCid;
    return this;
  }

  /**
   * Get dateSent
   * @return dateSent
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Integer getDateSent() {
    return dateSent;
  }

  public void setDateSent(Integer dateSent) {
    this.dateSent = dateSent;
  }

  public Payload dateSent(Integer dateSent) {
    this.dateSent = dateSent;
    return this;
  }

  /**
   * Get user
   * @return user
   **/
  @ApiModelProperty(example = "null", value = "")
  public PayloadUser getUser() {
    return user;
  }

  public void setUser(PayloadUser user) {
    this.user = user;
  }

  public Payload user(PayloadUser user) {
    this.user = user;
    return this;
  }

  /**
   * Get session
   * @return session
   **/
  @ApiModelProperty(example = "null", value = "")
  public PayloadSession getSession() {
    return session;
  }

  public void setSession(PayloadSession session) {
    this.session = session;
  }

  public Payload session(PayloadSession session) {
    this.session = session;
    return this;
  }

  /**
   * Get contexts
   * @return contexts
   **/
  @ApiModelProperty(example = "null", value = "")
  public List<PayloadContextsItem> getContexts() {
    return contexts;
  }

  /**
   * Stores the caller's list itself, not a copy, so later addContextsItem calls change that list;
   * after setContexts(null), addContextsItem throws NullPointerException.
   */
  public void setContexts(List<PayloadContextsItem> contexts) {
    this.contexts = contexts;
  }

  public Payload contexts(List<PayloadContextsItem> contexts) {
    this.contexts = contexts;
    return this;
  }

  /**
   * Appends to the current list in place and returns this; duplicate items are kept as separate
   * entries.
   */
  public Payload addContextsItem(PayloadContextsItem contextsItem) {
    this.contexts.add(contextsItem);
    return this;
  }

  /**
   * Get events
   * @return events
   **/
  @ApiModelProperty(example = "null", value = "")
  public List<PayloadEventsItem> getEvents() {
    return events;
  }

  public void setEvents(List<PayloadEventsItem> events) {
    this.events = events;
  }

  public Payload events(List<PayloadEventsItem> events) {
    this.events = events;
    return this;
  }

  public Payload addEventsItem(PayloadEventsItem eventsItem) {
    this.events.add(eventsItem);
    return this;
  }


  /**
   * Requires the exact same runtime class, so a subclass instance never matches, then compares all
   * six fields with Objects.equals, where a null field matches only null.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Payload payload = (Payload) o;
    return Objects.equals(this.sessionCid, payload.sessionCid) &&
        Objects.equals(this.dateSent, payload.dateSent) &&
        Objects.equals(this.user, payload.user) &&
        Objects.equals(this.session, payload.session) &&
        Objects.equals(this.contexts, payload.contexts) &&
        Objects.equals(this.events, payload.events);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal payloads get equal hash codes.
    return Objects.hash(sessionCid, dateSent, user, session, contexts, events);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Payload {\n");

    sb.append("    sessionCid: ").append(toIndentedString(sessionCid)).append("\n");
    sb.append("    dateSent: ").append(toIndentedString(dateSent)).append("\n");
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
    sb.append("    session: ").append(toIndentedString(session)).append("\n");
    sb.append("    contexts: ").append(toIndentedString(contexts)).append("\n");
    sb.append("    events: ").append(toIndentedString(events)).append("\n");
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
    // Indents every line after the first, e.g. a nested value printing "a", newline, "b" comes
    // back with four spaces before "b", so it lines up under its field label.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must match the Parcel constructor: sessionCid, dateSent, user, session,
    // contexts, events.
    dest.writeValue(sessionCid);
    dest.writeValue(dateSent);
    dest.writeValue(user);
    dest.writeValue(session);
    dest.writeValue(contexts);
    dest.writeValue(events);
  }

  @Override
  public int describeContents() {
    // Zero reports no special contents such as file descriptors in the parcel.
    return 0;
  }

  /**
   * Lets Android recreate payloads through the package-private constructor and allocate typed
   * arrays of them.
   */
  public static final Parcelable.Creator<Payload> CREATOR = new Parcelable.Creator<Payload>() {

    @Override
    public Payload createFromParcel(Parcel source) {
      return new Payload(source);
    }

    @Override
    public Payload[] newArray(int size) {
      return new Payload[size];
    }
  };
}
