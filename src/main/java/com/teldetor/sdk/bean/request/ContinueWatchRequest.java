package com.teldetor.sdk.bean.request;

/**
 * Body for ApiService.updateContinueWatch. The session values name the user and profile, while
 * contentId, contentType, tvseriesId, resumeTime and watchStatus describe the playback point to
 * store. Its playback fields have the same names as those of ContinueWatchItem.
 */
public class ContinueWatchRequest {
    /**
     * Unlike DeleteExceededDeviceRequest, this body carries the sessionToken itself.
     */
    private String sessionToken;
    private String channelPartnerID;
    private String multiProfileId;
    private String contentId;
    private String contentType;
    private String tvseriesId;
    /**
     * resumeTime and watchStatus are Strings, so their format is whatever the caller writes;
     * nothing here parses or checks them.
     */
    private String resumeTime;
    private String watchStatus;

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

    public String getTvseriesId() {
        return tvseriesId;
    }

    public void setTvseriesId(String tvseriesId) {
        this.tvseriesId = tvseriesId;
    }

    public String getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(String resumeTime) {
        this.resumeTime = resumeTime;
    }

    public String getWatchStatus() {
        return watchStatus;
    }

    public void setWatchStatus(String watchStatus) {
        this.watchStatus = watchStatus;
    }

}
