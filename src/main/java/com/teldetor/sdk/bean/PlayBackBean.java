/*
 * Serializable holder for one playable item: the stream URL and backup URL, license link, title,
 * series, season and episode, genre, rating, advisory image and theme, and the playback position
 * with its duration. It extends NormalResponse. Most accessors read or write a field unchanged.
 * setAdvisoryImage rewrites the image path, and duration can only be written together with the
 * position through setPositionAndDuration. The item is considered online unless setOnline(false)
 * is called.
 */
package com.teldetor.sdk.bean;

import java.io.Serializable;

/**
 * Every field declared here is a primitive or a String, so all of them serialize. Fields inherited
 * from NormalResponse serialize only if that class is itself Serializable.
 */
public class PlayBackBean extends NormalResponse implements Serializable {
    private String advisoryImage;
    private int advisoryTheme;
    private String backupUrl;
    private String contentId;
    /**
     * Has no setter of its own; only setPositionAndDuration writes it.
     */
    private long duration;
    private int episodeNumber;
    private String genre;
    private boolean isFree;
    private boolean isHboLive;
    private boolean isTrailer;
    private long lastContinueWatchTime;
    private String licenseLink;
    private String rating;
    private int season;
    private String secondaryGenre;
    private String seriesId;
    private String subTitle;
    private String thumbnail;
    private String title;
    private String type;
    private String url;
    /**
     * Starts true for any instance created through the implicit no-argument constructor.
     */
    private boolean isOnline = true;

    public String getAdvisoryImage() {
        return advisoryImage;
    }

    public int getAdvisoryTheme() {
        return advisoryTheme;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public String getContentId() {
        return contentId;
    }

    public long getDuration() {
        return duration;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getGenre() {
        return genre;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isHboLive() {
        return isHboLive;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public long getLastContinueWatchTime() {
        return lastContinueWatchTime;
    }

    public String getLicenseLink() {
        return licenseLink;
    }

    public String getRating() {
        return rating;
    }

    public int getSeason() {
        return season;
    }

    public String getSecondaryGenre() {
        return secondaryGenre;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAdvisoryImage(String advisoryImage) {
        // Inserts a "480p/" segment after every "images/". For example, "cdn/images/rating.png"
        // becomes "cdn/images/480p/rating.png". The check for "480p" anywhere in the string means
        // a second call leaves that value unchanged instead of nesting the segment. A null value
        // is stored as null.
        if (advisoryImage != null && !advisoryImage.contains("480p")) {
            advisoryImage = advisoryImage.replace("images/", "images/480p/");
        }
        this.advisoryImage = advisoryImage;
    }

    public void setAdvisoryTheme(int advisoryTheme) {
        this.advisoryTheme = advisoryTheme;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHboLive(boolean hboLive) {
        isHboLive = hboLive;
    }

    public void setLastContinueWatchTime(long lastContinueWatchTime) {
        this.lastContinueWatchTime = lastContinueWatchTime;
    }

    public void setLicenseLink(String licenseLink) {
        this.licenseLink = licenseLink;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * Sets position and duration together, so both always come from the same caller. It is the
     * only way to change duration.
     */
    public void setPositionAndDuration(long lastContinueWatchTime, long duration) {
        this.lastContinueWatchTime = lastContinueWatchTime;
        this.duration = duration;

    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSecondaryGenre(String secondaryGenre) {
        this.secondaryGenre = secondaryGenre;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrailer(boolean trailer) {
        isTrailer = trailer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
