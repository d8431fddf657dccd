/*
 * Holds one download as a greenDAO entity: each field is a column, and metadataBean is stored as a
 * String column through MetadataBeanConverter. DownloadTrackerImpl and DbUtils load these rows,
 * change the status, progress and flags through the setters, and save them again. The all-field
 * constructor lets every column be set in one step, the way a row is read back from the database,
 * while the empty constructor plus the setters build a new task. renew turns an existing task back
 * into a new, unsaved one, and getEpisodeTitle picks a display title from the stored metadata.
 */
package com.teldetor.sdk.greendao;

import com.teldetor.sdk.bean.response.MetadataBean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One partner download. Status: 0 requested, 1 waiting, 2 downloading, 3 paused, 4 completed,
 * 5 expired, 6 removed, -1 failed.
 */
@Entity
public class DownloadTaskBean {
    /**
     * Null means the object has not been inserted yet. With autoincrement, the database assigns
     * the key on insert, which renew relies on.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Kept as a single String column. Converting the whole MetadataBean to and from that String is
     * left to MetadataBeanConverter.
     */
    @Convert(converter = MetadataBeanConverter.class, columnType = String.class)
    private MetadataBean metadataBean;
    private String thumbnail;
    private String seriesThumbnail;
    private int seriesNumber;
    private int episodeNumber;
    private int episodeCount;
    /**
     * The tracker parses this URL into the URI that keys its download actions, pending removes and
     * row lookups. Rows without it are never downloaded or removed by the tracker.
     */
    private String url;
    private String licenseLink;
    /**
     * Sent to the backend to identify the content, and its UTF-8 bytes travel as the custom data
     * of download actions. It can be null.
     */
    private String contentId;
    private String contentType;
    private String seriesContentId;
    private String fileName;
    private String filePath;
    /**
     * Holds the status codes listed on the class. The setter accepts any int without checking.
     */
    private int status;
    /**
     * A length of time, not a point in time: renew adds it to the current time to get
     * fileExpirationTime.
     */
    private long downloadExpiryMillisecond;
    private long watchExpiryMillisecond;
    /**
     * An absolute time in milliseconds, or 0 when renew found no positive download expiry.
     */
    private long fileExpirationTime;
    private long watchExpirationTime;
    /**
     * Set to the current time by renew. The completion time below stays 0 until the tracker sees
     * the download complete.
     */
    private long downloadTime;
    private long downloadCompleteTime;
    private long copyrightTime;
    private String spAccountID;
    private String rating;
    private String advisoryImage;
    private long lastContinueWatchTime;
    private long duration;
    private boolean canDelete;
    private String genre;
    /**
     * Read as 0 to 100: the tracker compares it with 50 and writes 100 on completion. The setter
     * does not clamp it.
     */
    private float downloadPercentage;
    /**
     * Once set by the tracker it stays true. Only renew, or the setter, clears it.
     */
    private boolean complete50percent;
    /**
     * The tracker sets this to true in startDownload, and to false on pause and on remove.
     */
    private boolean canStartAuto;
    /**
     * These four flags are all cleared by renew, so whatever they track starts again for the
     * renewed task.
     */
    private boolean hadDownLicense;
    private boolean hadDownAdvisoryImage;
    private boolean hadDownThumbnailImage;
    private boolean hadDownSeriesImage;
    private boolean needSendContinueWatch;
    private boolean errorNotAllowRestart;
    private String sendContinueWatchTimeUtc;
    private String year;
    private String lang;
    private float score;
    private long timeoutDownloading;
    private long timeoutPaused;
    private long downloadingExpirationTime;
    private long pausedExpirationTime;
    private String seriesName;
    private int seasonNumber;

    /**
     * Assigns every column in declaration order with no checks or defaults, so a caller must pass
     * the arguments in exactly this order.
     */
    public DownloadTaskBean(Long id,
            MetadataBean metadataBean,
            String thumbnail,
            String seriesThumbnail,
            int seriesNumber,
            int episodeNumber,
            int episodeCount,
            String url,
            String licenseLink,
            String contentId,
            String contentType,
            String seriesContentId,
            String fileName,
            String filePath,
            int status,
            long downloadExpiryMillisecond,
            long watchExpiryMillisecond,
            long fileExpirationTime,
            long watchExpirationTime,
            long downloadTime,
            long downloadCompleteTime,
            long copyrightTime,
            String spAccountID,
            String rating,
            String advisoryImage,
            long lastContinueWatchTime,
            long duration,
            boolean canDelete,
            String genre,
            float downloadPercentage,
            boolean complete50percent,
            boolean canStartAuto,
            boolean hadDownLicense,
            boolean hadDownAdvisoryImage,
            boolean hadDownThumbnailImage,
            boolean hadDownSeriesImage,
            boolean needSendContinueWatch,
            boolean errorNotAllowRestart,
            String sendContinueWatchTimeUtc,
            String year,
            String lang,
            float score,
            long timeoutDownloading,
            long timeoutPaused,
            long downloadingExpirationTime,
            long pausedExpirationTime,
            String seriesName,
            int seasonNumber) {
        this.id = id;
        this.metadataBean = metadataBean;
        this.thumbnail = thumbnail;
        this.seriesThumbnail = seriesThumbnail;
        this.seriesNumber = seriesNumber;
        this.episodeNumber = episodeNumber;
        this.episodeCount = episodeCount;
        this.url = url;
        this.licenseLink = licenseLink;
        this.contentId = contentId;
        this.contentType = contentType;
        this.seriesContentId = seriesContentId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.status = status;
        this.downloadExpiryMillisecond = downloadExpiryMillisecond;
        this.watchExpiryMillisecond = watchExpiryMillisecond;
        this.fileExpirationTime = fileExpirationTime;
        this.watchExpirationTime = watchExpirationTime;
        this.downloadTime = downloadTime;
        this.downloadCompleteTime = downloadCompleteTime;
        this.copyrightTime = copyrightTime;
        this.spAccountID = spAccountID;
        this.rating = rating;
        this.advisoryImage = advisoryImage;
        this.lastContinueWatchTime = lastContinueWatchTime;
        this.duration = duration;
        this.canDelete = canDelete;
        this.genre = genre;
        this.downloadPercentage = downloadPercentage;
        this.complete50percent = complete50percent;
        this.canStartAuto = canStartAuto;
        this.hadDownLicense = hadDownLicense;
        this.hadDownAdvisoryImage = hadDownAdvisoryImage;
        this.hadDownThumbnailImage = hadDownThumbnailImage;
        this.hadDownSeriesImage = hadDownSeriesImage;
        this.needSendContinueWatch = needSendContinueWatch;
        this.errorNotAllowRestart = errorNotAllowRestart;
        this.sendContinueWatchTimeUtc = sendContinueWatchTimeUtc;
        this.year = year;
        this.lang = lang;
        this.score = score;
        this.timeoutDownloading = timeoutDownloading;
        this.timeoutPaused = timeoutPaused;
        this.downloadingExpirationTime = downloadingExpirationTime;
        this.pausedExpirationTime = pausedExpirationTime;
        this.seriesName = seriesName;
        this.seasonNumber = seasonNumber;
    }

    /**
     * Leaves every field at the Java default: null id, status 0, progress 0 and all flags false.
     */
    public DownloadTaskBean() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Setting a non-null id makes the next save act on that row instead of creating a new one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public MetadataBean getMetadataBean() {
        return this.metadataBean;
    }

    public void setMetadataBean(MetadataBean metadataBean) {
        this.metadataBean = metadataBean;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSeriesThumbnail() {
        return this.seriesThumbnail;
    }

    public void setSeriesThumbnail(String seriesThumbnail) {
        this.seriesThumbnail = seriesThumbnail;
    }

    public int getSeriesNumber() {
        return this.seriesNumber;
    }

    public void setSeriesNumber(int seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public int getEpisodeNumber() {
        return this.episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public int getEpisodeCount() {
        return this.episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLicenseLink() {
        return this.licenseLink;
    }

    public void setLicenseLink(String licenseLink) {
        this.licenseLink = licenseLink;
    }

    public String getContentId() {
        return this.contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSeriesContentId() {
        return this.seriesContentId;
    }

    public void setSeriesContentId(String seriesContentId) {
        this.seriesContentId = seriesContentId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * No check is made here, so a value that is not one of the listed codes is saved as it is.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadExpiryMillisecond() {
        return this.downloadExpiryMillisecond;
    }

    public void setDownloadExpiryMillisecond(long downloadExpiryMillisecond) {
        this.downloadExpiryMillisecond = downloadExpiryMillisecond;
    }

    public long getWatchExpiryMillisecond() {
        return this.watchExpiryMillisecond;
    }

    public void setWatchExpiryMillisecond(long watchExpiryMillisecond) {
        this.watchExpiryMillisecond = watchExpiryMillisecond;
    }

    public long getFileExpirationTime() {
        return this.fileExpirationTime;
    }

    public void setFileExpirationTime(long fileExpirationTime) {
        this.fileExpirationTime = fileExpirationTime;
    }

    public long getWatchExpirationTime() {
        return this.watchExpirationTime;
    }

    public void setWatchExpirationTime(long watchExpirationTime) {
        this.watchExpirationTime = watchExpirationTime;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadCompleteTime() {
        return this.downloadCompleteTime;
    }

    public void setDownloadCompleteTime(long downloadCompleteTime) {
        this.downloadCompleteTime = downloadCompleteTime;
    }

    public long getCopyrightTime() {
        return this.copyrightTime;
    }

    public void setCopyrightTime(long copyrightTime) {
        this.copyrightTime = copyrightTime;
    }

    public String getSpAccountID() {
        return this.spAccountID;
    }

    public void setSpAccountID(String spAccountID) {
        this.spAccountID = spAccountID;
    }

    public String getRating() {
        return this.rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getAdvisoryImage() {
        return this.advisoryImage;
    }

    public void setAdvisoryImage(String advisoryImage) {
        this.advisoryImage = advisoryImage;
    }

    public long getLastContinueWatchTime() {
        return this.lastContinueWatchTime;
    }

    public void setLastContinueWatchTime(long lastContinueWatchTime) {
        this.lastContinueWatchTime = lastContinueWatchTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getCanDelete() {
        return this.canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getGenre() {
        return this.genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public float getDownloadPercentage() {
        return this.downloadPercentage;
    }

    /**
     * Any float is stored; values outside 0 to 100 are not rejected.
     */
    public void setDownloadPercentage(float downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    public boolean getComplete50percent() {
        return this.complete50percent;
    }

    public void setComplete50percent(boolean complete50percent) {
        this.complete50percent = complete50percent;
    }

    /**
     * Boolean getters use the get prefix rather than is, so that they match the field names.
     */
    public boolean getCanStartAuto() {
        return this.canStartAuto;
    }

    public void setCanStartAuto(boolean canStartAuto) {
        this.canStartAuto = canStartAuto;
    }

    public boolean getHadDownLicense() {
        return this.hadDownLicense;
    }

    public void setHadDownLicense(boolean hadDownLicense) {
        this.hadDownLicense = hadDownLicense;
    }

    public boolean getHadDownAdvisoryImage() {
        return this.hadDownAdvisoryImage;
    }

    public void setHadDownAdvisoryImage(boolean hadDownAdvisoryImage) {
        this.hadDownAdvisoryImage = hadDownAdvisoryImage;
    }

    public boolean getHadDownThumbnailImage() {
        return this.hadDownThumbnailImage;
    }

    public void setHadDownThumbnailImage(boolean hadDownThumbnailImage) {
        this.hadDownThumbnailImage = hadDownThumbnailImage;
    }

    public boolean getHadDownSeriesImage() {
        return this.hadDownSeriesImage;
    }

    public void setHadDownSeriesImage(boolean hadDownSeriesImage) {
        this.hadDownSeriesImage = hadDownSeriesImage;
    }

    public boolean getNeedSendContinueWatch() {
        return this.needSendContinueWatch;
    }

    public void setNeedSendContinueWatch(boolean needSendContinueWatch) {
        this.needSendContinueWatch = needSendContinueWatch;
    }

    public boolean getErrorNotAllowRestart() {
        return this.errorNotAllowRestart;
    }

    public void setErrorNotAllowRestart(boolean errorNotAllowRestart) {
        this.errorNotAllowRestart = errorNotAllowRestart;
    }

    public String getSendContinueWatchTimeUtc() {
        return this.sendContinueWatchTimeUtc;
    }

    public void setSendContinueWatchTimeUtc(String sendContinueWatchTimeUtc) {
        this.sendContinueWatchTimeUtc = sendContinueWatchTimeUtc;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getLang() {
        return this.lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public float getScore() {
        return this.score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getTimeoutDownloading() {
        return this.timeoutDownloading;
    }

    public void setTimeoutDownloading(long timeoutDownloading) {
        this.timeoutDownloading = timeoutDownloading;
    }

    public long getTimeoutPaused() {
        return this.timeoutPaused;
    }

    public void setTimeoutPaused(long timeoutPaused) {
        this.timeoutPaused = timeoutPaused;
    }

    public long getDownloadingExpirationTime() {
        return this.downloadingExpirationTime;
    }

    public void setDownloadingExpirationTime(long downloadingExpirationTime) {
        this.downloadingExpirationTime = downloadingExpirationTime;
    }

    public long getPausedExpirationTime() {
        return this.pausedExpirationTime;
    }

    public void setPausedExpirationTime(long pausedExpirationTime) {
        this.pausedExpirationTime = pausedExpirationTime;
    }

    public String getSeriesName() {
        return this.seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    /**
     * Title of the episode in the given metadata language, e.g. "ENG"; falls back to the first
     * title when that language is missing, and to the file name when there is no metadata.
     */
    public String getEpisodeTitle(String lang) {
        // With no metadata the stored file name is returned, which may itself be null. Otherwise
        // the choice of title is left entirely to MetadataBean.getTitle.
        if (metadataBean == null) {
            return fileName;
        }
        return metadataBean.getTitle(lang);
    }

    /**
     * Makes this task a fresh download: a new row, waiting, nothing downloaded yet, and the file
     * expiry counted from now.
     */
    public void renew() {
        // A single timestamp is used for both the download time and the expiry, so they agree
        // exactly.
        long now = System.currentTimeMillis();
        // Clearing the id means the next insert creates a new row and leaves the old row
        // untouched.
        id = null;
        // Sets status 0, the first code in the class's list, rather than 1, which is what
        // startDownload later sets.
        status = 0;
        downloadPercentage = 0f;
        complete50percent = false;
        downloadTime = now;
        downloadCompleteTime = 0L;
        // For example, with now at 5000 and a download expiry of 3000, the file expires at 8000.
        // An expiry of 0 or less gives 0.
        fileExpirationTime = downloadExpiryMillisecond > 0 ? now + downloadExpiryMillisecond : 0L;
        // The watch expiry is cleared rather than recomputed, so it stays 0 until something else
        // sets it.
        watchExpirationTime = 0L;
        lastContinueWatchTime = 0L;
        needSendContinueWatch = false;
        // The URL, content id, metadata, file path, canStartAuto and the timeout fields are not
        // touched, so the renewed task points at the same content as before.
        errorNotAllowRestart = false;
        hadDownLicense = false;
        hadDownAdvisoryImage = false;
        hadDownThumbnailImage = false;
        hadDownSeriesImage = false;
    }
}
