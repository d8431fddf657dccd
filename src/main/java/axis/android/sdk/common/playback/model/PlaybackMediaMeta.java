/*
 * Holds the metadata for one playable item: text fields, season and episode details, image URLs
 * keyed by ImagePreference, local file paths, download progress and the playback URL. Fields are
 * package-private, so PlaybackMediaMetaBuilder in the same package can assign the images map
 * directly while every other field goes through setters. A static override map is shared by every
 * instance. getPlaybackUrl looks up the current customId in that map, so a URL installed through
 * applyOverrides replaces the stored URL for all matching items at read time. getMediaSourceType
 * falls back to FILE when no type was set.
 */
package axis.android.sdk.common.playback.model;

import androidx.annotation.NonNull;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class PlaybackMediaMeta {
    boolean isTrailer;
    String title;
    String description;
    String episodeDescription;
    String nextEpisodeName;
    String nextEpisodeDescription;
    String nextSeasonEpisodeSummary;
    int duration;
    long fileSize;
    /**
     * Keyed by ImagePreference. Each image getter reads one key and returns null when that key was
     * never put. build() in the builder replaces this EnumMap with the builder's HashMap.
     */
    Map<ImagePreference, String> images = new EnumMap<>(ImagePreference.class);
    String playbackUrl;
    /**
     * Static, so one map serves every instance. It is keyed by customId, and applyOverrides
     * replaces it as a whole rather than merging entries.
     */
    private static Map<String, String> streamOverrides = new HashMap<>();
    /**
     * Serves both as the item's identity and as the lookup key into streamOverrides. Changing it
     * through setCustomId changes which override, if any, getPlaybackUrl returns.
     */
    @NonNull
    String customId; // this can be overridden
    boolean isTvShow;
    String myDownloadsImageFilePath;
    String downloadedFileName;
    String backgroundImageFilePath;
    long resumePoint;
    int itemRating;
    String nextEpisodeItemId;
    int seasonNumber;
    int episodeNumber;
    String classification;
    long bytesRead;
    String playbackFilePath;
    boolean downloadChainplayEnabled;
    MediaSourceType mediaSourceType;
    String id;
    String itemPath; // axis item path
    String entitlementId;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    /**
     * Points to another PlaybackMediaMeta instance. The getter and setter pass the reference
     * through unchanged.
     */
    PlaybackMediaMeta associatedShow;

    /**
     * Sets only the three identifying fields. Every other field keeps its Java default (null, 0 or
     * false) until a setter or the builder assigns it.
     */
    public PlaybackMediaMeta(@NonNull String customId, String itemPath, boolean isTvShow) {
        this.customId = customId;
        this.itemPath = itemPath;
        this.isTvShow = isTvShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEpisodeDescription() {
        return episodeDescription;
    }

    public void setEpisodeDescription(String episodeDescription) {
        this.episodeDescription = episodeDescription;
    }

    public String getNextEpisodeName() {
        return nextEpisodeName;
    }

    public void setNextEpisodeName(String nextEpisodeName) {
        this.nextEpisodeName = nextEpisodeName;
    }

    public String getNextEpisodeDescription() {
        return nextEpisodeDescription;
    }

    public void setNextEpisodeDescription(String nextEpisodeDescription) {
        this.nextEpisodeDescription = nextEpisodeDescription;
    }

    public String getNextSeasonEpisodeSummary() {
        return nextSeasonEpisodeSummary;
    }

    public void setNextSeasonEpisodeSummary(String nextSeasonEpisodeSummary) {
        this.nextSeasonEpisodeSummary = nextSeasonEpisodeSummary;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * The override wins when one exists for the current customId. With overrides {"abc" -> "u2"}
     * and playbackUrl "u1", an item whose customId is "abc" returns "u2", and any other customId
     * returns "u1". The stored playbackUrl is never modified.
     */
    public String getPlaybackUrl() {
        return streamOverrides.get(customId) == null ? playbackUrl : streamOverrides.get(customId);
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public boolean isTvShow() {
        return isTvShow;
    }

    public void setTvShow(boolean tvShow) {
        isTvShow = tvShow;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public void setIsTrailer(boolean isTrailer) {
        this.isTrailer = isTrailer;
    }

    /**
     * Each image getter is a single map lookup, so a missing image yields null rather than a
     * fallback from another slot.
     */
    public String getBackgroundImageUrl() {
        return images.get(ImagePreference.IMAGE_BACKGROUND);
    }

    public String getForegroundImageUrl() {
        return images.get(ImagePreference.IMAGE_FOREGROUND);
    }

    public String getThumbnailImageUrl() {
        return images.get(ImagePreference.IMAGE_THUMBNAIL);
    }

    public String getMyDownloadsImageUrl() {
        return images.get(ImagePreference.IMAGE_MY_DOWNLOADS);
    }

    /**
     * Reads the same IMAGE_FOREGROUND slot as getForegroundImageUrl, so the two always return the
     * same value.
     */
    public String getExpandedControllerImageUrl() {
        return images.get(ImagePreference.IMAGE_FOREGROUND);
    }

    /**
     * Reads the same IMAGE_THUMBNAIL slot as getThumbnailImageUrl, so the two always return the
     * same value.
     */
    public String getMiniControllerImageUrl() {
        return images.get(ImagePreference.IMAGE_THUMBNAIL);
    }

    public String getChainplayImageUrl() {
        return images.get(ImagePreference.IMAGE_CHAINPLAY);
    }

    /**
     * Both accessors lock on this instance, so a progress update from one thread and a read from
     * another are serialized. Under the Java memory model this also keeps the 64-bit long from
     * being seen half-written.
     */
    public synchronized long getBytesRead() {
        return bytesRead;
    }

    public synchronized void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMyDownloadsImageFilePath() {
        return myDownloadsImageFilePath;
    }

    public void setMyDownloadsImageFilePath(String myDownloadsImageFilePath) {
        this.myDownloadsImageFilePath = myDownloadsImageFilePath;
    }

    public String getBackgroundImageFilePath() {
        return backgroundImageFilePath;
    }

    public void setBackgroundImageFilePath(String backgroundImageFilePath) {
        this.backgroundImageFilePath = backgroundImageFilePath;
    }

    /**
     * This class has no setter for this field. Only code in the same package can assign it.
     */
    public String getDownloadedFileName() {
        return downloadedFileName;
    }

    public long getResumePoint() {
        return resumePoint;
    }

    public void setResumePoint(long resumePoint) {
        this.resumePoint = resumePoint;
    }

    public int getItemRating() {
        return itemRating;
    }

    public void setItemRating(int itemRating) {
        this.itemRating = itemRating;
    }

    public String getNextEpisodeItemId() {
        return nextEpisodeItemId;
    }

    public void setNextEpisodeItemId(String nextEpisodeItemId) {
        this.nextEpisodeItemId = nextEpisodeItemId;
    }

    public PlaybackMediaMeta getAssociatedShow() {
        return associatedShow;
    }

    public void setAssociatedShow(PlaybackMediaMeta associatedShow) {
        this.associatedShow = associatedShow;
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

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getPlaybackFilePath() {
        return playbackFilePath;
    }

    public void setPlaybackFilePath(String playbackFilePath) {
        this.playbackFilePath = playbackFilePath;
    }

    public String getItemPath() {
        return itemPath;
    }

    public boolean isDownloadChainplayEnabled() {
        return downloadChainplayEnabled;
    }

    public void setDownloadChainplayEnabled(boolean downloadChainplayEnabled) {
        this.downloadChainplayEnabled = downloadChainplayEnabled;
    }

    /**
     * Image slots used as map keys. FOREGROUND and THUMBNAIL each back two getters here and two
     * builder methods.
     */
    public enum ImagePreference {
        IMAGE_BACKGROUND,
        IMAGE_FOREGROUND, // expanded controller image
        IMAGE_THUMBNAIL,
        IMAGE_CHAINPLAY,
        IMAGE_MY_DOWNLOADS
    }

    /**
     * A null type is reported as FILE, so callers never receive null from this getter.
     */
    public MediaSourceType getMediaSourceType() {
        if (mediaSourceType == null)
            return MediaSourceType.FILE;
        return mediaSourceType;
    }

    public void setMediaSourceType(MediaSourceType mediaSourceType) {
        this.mediaSourceType = mediaSourceType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntitlementId() {
        return entitlementId;
    }

    public void setEntitlementId(String entitlementId) {
        this.entitlementId = entitlementId;
    }

    /**
     * Stores the caller's map reference itself, so later changes the caller makes to that map are
     * visible to getPlaybackUrl on every instance.
     */
    public static void applyOverrides(Map<String, String> streamOverrides) {
        PlaybackMediaMeta.streamOverrides = streamOverrides;
    }
}
