package com.teldetor.sdk.bean.response;

import java.io.Serializable;

/**
 * One continue-watch entry: the content's ids and type, where playback stopped, its watch status
 * and when it was last updated. The field names match those of ContinueWatchRequest.
 */
public class ContinueWatchItem implements Serializable {
    private String contentId;
    private String contentType;
    private String tvseriesId;
    /**
     * resumeTime and updatedAt stay the Strings received; nothing here parses them into times, so
     * ordering or comparing entries needs that done elsewhere.
     */
    private String resumeTime;
    private String watchStatus;
    private String updatedAt;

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

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
