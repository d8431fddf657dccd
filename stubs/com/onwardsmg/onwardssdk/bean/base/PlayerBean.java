// Stand-in for com.onwardsmg.onwardssdk.bean.base.PlayerBean of the partner's Onwards reporting
// SDK, which no registry serves: the playback part of a player report, sent as JSON.
package com.onwardsmg.onwardssdk.bean.base;

public class PlayerBean {
    private String contentType;
    private String contentID;
    private String videoURL;
    private String playerStatus;
    private boolean online;
    private boolean free;
    private long playtimeInSec;
    private long contentDurationInSec;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setPlayerStatus(String playerStatus) {
        this.playerStatus = playerStatus;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setPlaytimeInSec(long playtimeInSec) {
        this.playtimeInSec = playtimeInSec;
    }

    public void setContentDurationInSec(long contentDurationInSec) {
        this.contentDurationInSec = contentDurationInSec;
    }
}
