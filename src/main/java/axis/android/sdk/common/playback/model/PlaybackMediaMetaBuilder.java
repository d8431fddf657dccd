/*
 * Collects playback metadata through chained with* calls and turns it into a PlaybackMediaMeta.
 * Each with* call stores one value and returns the same builder. build() then passes customId,
 * itemPath and isTvShow to the PlaybackMediaMeta constructor and copies the rest through setters.
 * The image map is handed over whole. Image calls put entries into one map keyed by
 * ImagePreference, and several pairs of methods share a key. Fields with no with* step (trailer
 * flag, file size, resume point, rating, bytes read, playback file path, chainplay flag, media
 * source type) keep their defaults on the result and must be set on the built object.
 */
package axis.android.sdk.common.playback.model;

import java.util.HashMap;
import java.util.Map;

public class PlaybackMediaMetaBuilder {
    private String id;
    private String entitlementId;
    private String title;
    private String description;
    private String episodeDescription;
    private String nextEpisodeName;
    private String nextEpisodeDescription;
    private String nextSeasonEpisodeSummary;
    private String nextEpisodeItemId;
    /**
     * A later put for the same key overwrites the earlier one. For example,
     * withForegroundImage("a") followed by withExpandedControllerImage("b") leaves "b" under
     * IMAGE_FOREGROUND.
     */
    private Map<PlaybackMediaMeta.ImagePreference, String> images = new HashMap<>();
    private String playbackUrl;
    private String customId;
    private boolean isTvShow;
    private int duration;
    private PlaybackMediaMeta associatedShow;
    private int seasonNumber;
    private int episodeNumber;
    private String classification;
    private String myDownloadsImageFilePath;
    private String backgroundImageFilePath;
    private String itemPath;

    public PlaybackMediaMetaBuilder(String customId, String itemPath, boolean isTvShow) {
        this.customId = customId;
        this.itemPath = itemPath;
        this.isTvShow = isTvShow;
    }

    /**
     * Every with* method stores its argument and returns this, so calls can be chained. Calling
     * the same one twice keeps the last value.
     */
    public PlaybackMediaMetaBuilder withId(String id) {
        this.id = id;
        return this;
    }

    public PlaybackMediaMetaBuilder withEntitlementId(String entitlementId) {
        this.entitlementId = entitlementId;
        return this;
    }

    public PlaybackMediaMetaBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public PlaybackMediaMetaBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    public PlaybackMediaMetaBuilder withEpisodeDescription(String episodeDescription) {
        this.episodeDescription = episodeDescription;
        return this;
    }

    public PlaybackMediaMetaBuilder withNextEpisodeItemId(String itemId) {
        this.nextEpisodeItemId = itemId;
        return this;
    }

    public PlaybackMediaMetaBuilder withNextEpisodeName(String nextEpisodeName) {
        this.nextEpisodeName = nextEpisodeName;
        return this;
    }

    public PlaybackMediaMetaBuilder withNextEpisodeDescription(String nextEpisodeDescription) {
        this.nextEpisodeDescription = nextEpisodeDescription;
        return this;
    }

    public PlaybackMediaMetaBuilder withNextSeasonEpisodeSummary(String nextSeasonEpisodeSummary) {
        this.nextSeasonEpisodeSummary = nextSeasonEpisodeSummary;
        return this;
    }

    /**
     * Each image method writes one ImagePreference slot. A null imageUrl is stored as a null value
     * rather than removing the key.
     */
    public PlaybackMediaMetaBuilder withBackgroundImage(String imageUrl) {
        images.put(PlaybackMediaMeta.ImagePreference.IMAGE_BACKGROUND, imageUrl);
        return this;
    }

    public PlaybackMediaMetaBuilder withMyDownloadsTileImage(String imageUrl) {
        images.put(PlaybackMediaMeta.ImagePreference.IMAGE_MY_DOWNLOADS, imageUrl);
        return this;
    }

    /**
     * Writes IMAGE_FOREGROUND, the same slot as withForegroundImage, so whichever of the two runs
     * last decides the image.
     */
    public PlaybackMediaMetaBuilder withExpandedControllerImage(String imageUrl) {
        images.put(PlaybackMediaMeta.ImagePreference.IMAGE_FOREGROUND, imageUrl);
        return this;
    }

    /**
     * Writes IMAGE_THUMBNAIL, the same slot as withThumbnailImage, so whichever of the two runs
     * last decides the image.
     */
    public PlaybackMediaMetaBuilder withMiniControllerImage(String imageUrl) {
        images.put(PlaybackMediaMeta.ImagePreference.IMAGE_THUMBNAIL, imageUrl);
        return this;
    }

    public PlaybackMediaMetaBuilder withForegroundImage(String imageUrl) {
        images.put(PlaybackMediaMeta.ImagePreference.IMAGE_FOREGROUND, imageUrl);
        return this;
    }

    public PlaybackMediaMetaBuilder withThumbnailImage(String imageUrl) {
        images.put(PlaybackMediaMeta.ImagePreference.IMAGE_THUMBNAIL, imageUrl);
        return this;
    }

    public PlaybackMediaMetaBuilder withChainplayImage(String imageUrl) {
        images.put(PlaybackMediaMeta.ImagePreference.IMAGE_CHAINPLAY, imageUrl);
        return this;
    }

    public PlaybackMediaMetaBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The URL is stored as given. Any stream override for the customId is applied later, when
     * getPlaybackUrl is read, not here.
     */
    public PlaybackMediaMetaBuilder withPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
        return this;
    }

    /**
     * The reference is handed to the built object unchanged.
     */
    public PlaybackMediaMetaBuilder withAssociatedShow(PlaybackMediaMeta associatedShow) {
        this.associatedShow = associatedShow;
        return this;
    }

    public PlaybackMediaMetaBuilder withSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
        return this;
    }

    public PlaybackMediaMetaBuilder withEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
        return this;
    }

    public PlaybackMediaMetaBuilder withClassification(String classification) {
        this.classification = classification;
        return this;
    }

    public PlaybackMediaMetaBuilder withMyDownloadsImageFilePath(String myDownloadsImageFilePath) {

        this.myDownloadsImageFilePath = myDownloadsImageFilePath;
        return this;
    }

    public PlaybackMediaMetaBuilder withBackgroundImageFilePath(String backgroundImageFilePath) {
        this.backgroundImageFilePath = backgroundImageFilePath;
        return this;
    }

    /**
     * Each call creates a new PlaybackMediaMeta from the builder's current values. Values never
     * set arrive as null or 0.
     */
    public PlaybackMediaMeta build() {
        PlaybackMediaMeta playbackMediaMeta = new PlaybackMediaMeta(customId, itemPath, isTvShow);
        playbackMediaMeta.setId(id);
        playbackMediaMeta.setEntitlementId(entitlementId);
        playbackMediaMeta.setTitle(title);
        playbackMediaMeta.setDescription(description);
        playbackMediaMeta.setEpisodeDescription(episodeDescription);
        playbackMediaMeta.setNextEpisodeItemId(nextEpisodeItemId);
        playbackMediaMeta.setNextEpisodeName(nextEpisodeName);
        playbackMediaMeta.setNextEpisodeDescription(nextEpisodeDescription);
        playbackMediaMeta.setNextSeasonEpisodeSummary(nextSeasonEpisodeSummary);
        // The builder's own map object is assigned in place of the default EnumMap, without going
        // through a setter.
        playbackMediaMeta.images = this.images;
        playbackMediaMeta.setDuration(duration);
        // Goes through the setter, so the stored URL is the raw one. Override lookup happens at
        // read time in PlaybackMediaMeta.
        playbackMediaMeta.setPlaybackUrl(playbackUrl);
        playbackMediaMeta.setAssociatedShow(associatedShow);
        playbackMediaMeta.setSeasonNumber(seasonNumber);
        playbackMediaMeta.setEpisodeNumber(episodeNumber);
        playbackMediaMeta.setClassification(classification);
        playbackMediaMeta.setMyDownloadsImageFilePath(myDownloadsImageFilePath);
        playbackMediaMeta.setBackgroundImageFilePath(backgroundImageFilePath);
        return playbackMediaMeta;
    }
}
