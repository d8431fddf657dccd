/*
 * One watch-list entry, which also extends NormalResponse. It holds a record ID, a session token,
 * a channel partner ID, a profile ID, a content ID and type, a status and nested device details.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;

public class WatchListBean extends NormalResponse {
    /**
     * The underscore carries into the accessor names, which are get_id and set_id.
     */
    private String _id;
    /**
     * Kept as plain text and returned by getSessionToken exactly as set.
     */
    private String sessionToken;
    private String channelPartnerID;
    private String multiProfileId;
    private String contentId;
    private String contentType;
    /**
     * Free text; no values are checked here.
     */
    private String status;
    /**
     * A Serializable DeviceDetailsBean, which is null until set.
     */
    private DeviceDetailsBean deviceDetails;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getChannelPartnerID() {
        return channelPartnerID;
    }

    public void setChannelPartnerID(String channelPartnerID) {
        this.channelPartnerID = channelPartnerID;
    }

    public String getMultiProfileId() {
        return multiProfileId;
    }

    public void setMultiProfileId(String multiProfileId) {
        this.multiProfileId = multiProfileId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DeviceDetailsBean getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(DeviceDetailsBean deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

}
