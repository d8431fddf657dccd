package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.greendao.DownloadTaskBean;

/**
 * Content detail returned by getContentDetail, carrying the identity, episode position, display
 * fields, expiry values and metadata of one item. Besides the getters and setters,
 * buildDownloadBean copies these fields into a new DownloadTaskBean. It adds the URLs, account and
 * file values passed to it and, when a SeriesDetailResp is given, series data from it. Each task
 * holds the ContentBean's values as they were when the task was built.
 */
public class ContentBean extends NormalResponse {
    private String contentId;
    private String contentType;
    private String tvseriesId;
    /**
     * seasonNumber and episodeNumber are ints, 0 when absent; buildDownloadBean passes
     * seasonNumber to both setSeasonNumber and setSeriesNumber.
     */
    private int seasonNumber;
    private int episodeNumber;
    private String thumbnail;
    private String rating;
    private String genre;
    private String year;
    private float score;
    private long duration;
    private long downloadExpiryMillisecond;
    private long watchExpiryMillisecond;
    private long copyrightTime;
    private MetadataBean metadata;

    /**
     * Builds the local download task of this content. The series detail, when given, supplies the
     * series name, picture and episode count; a null file path or name is filled in by the
     * download tracker when the download starts.
     */
    public DownloadTaskBean buildDownloadBean(String url, String licenseLink, String advisoryImage,
                                              String spAccountID, SeriesDetailResp seriesDetail,
                                              String filePath, String fileName) {
        // Each call makes a new task, so two calls yield two separate tasks for the same
        // contentId.
        DownloadTaskBean taskBean = new DownloadTaskBean();
        taskBean.setContentId(contentId);
        taskBean.setContentType(contentType);
        taskBean.setSeriesContentId(tvseriesId);
        taskBean.setSeasonNumber(seasonNumber);
        taskBean.setSeriesNumber(seasonNumber);
        taskBean.setEpisodeNumber(episodeNumber);
        taskBean.setMetadataBean(metadata);
        taskBean.setThumbnail(thumbnail);
        taskBean.setRating(rating);
        taskBean.setGenre(genre);
        taskBean.setYear(year);
        taskBean.setScore(score);
        taskBean.setDuration(duration);
        taskBean.setUrl(url);
        taskBean.setLicenseLink(licenseLink);
        taskBean.setAdvisoryImage(advisoryImage);
        taskBean.setSpAccountID(spAccountID);
        taskBean.setDownloadExpiryMillisecond(downloadExpiryMillisecond);
        taskBean.setWatchExpiryMillisecond(watchExpiryMillisecond);
        // Without a copyright end date the task never expires on copyright.
        taskBean.setCopyrightTime(copyrightTime > 0 ? copyrightTime : Long.MAX_VALUE);
        taskBean.setFilePath(filePath);
        taskBean.setFileName(fileName);
        // canDelete and canStartAuto start true on every task built here, whatever the content.
        taskBean.setCanDelete(true);
        taskBean.setCanStartAuto(true);
        // With a null seriesDetail, the series name, series thumbnail and episode count keep
        // DownloadTaskBean's defaults; seriesContentId is still taken from tvseriesId.
        if (seriesDetail != null) {
            taskBean.setSeriesName(seriesDetail.getTitle());
            taskBean.setSeriesThumbnail(seriesDetail.getThumbnail());
            taskBean.setEpisodeCount(seriesDetail.getEpisodeCount());
        }
        // renew runs last, after all the setters and the series block; new setters belong above it
        // so the task is fully filled when it runs.
        taskBean.renew();
        return taskBean;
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

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDownloadExpiryMillisecond() {
        return downloadExpiryMillisecond;
    }

    public void setDownloadExpiryMillisecond(long downloadExpiryMillisecond) {
        this.downloadExpiryMillisecond = downloadExpiryMillisecond;
    }

    public long getWatchExpiryMillisecond() {
        return watchExpiryMillisecond;
    }

    public void setWatchExpiryMillisecond(long watchExpiryMillisecond) {
        this.watchExpiryMillisecond = watchExpiryMillisecond;
    }

    public long getCopyrightTime() {
        return copyrightTime;
    }

    public void setCopyrightTime(long copyrightTime) {
        this.copyrightTime = copyrightTime;
    }

    public MetadataBean getMetadata() {
        return metadata;
    }

    public void setMetadata(MetadataBean metadata) {
        this.metadata = metadata;
    }

}
