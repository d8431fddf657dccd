/*
 * Turns catalogue items into PlaybackMediaMeta objects for playback and for the downloads screen.
 * init fills static fields that every later call shares: two format strings, the app's external
 * files directory and a pixel width. toPlaybackMediaMeta reads those fields, so init has to run
 * first. Image URLs come from each item's image map through checkPutImage, which hands off to
 * PageUiUtils.buildImageTypeUrl. Download tile URLs also get the registered width through
 * buildMyDownloadsImageTypeUrl. Episode, show and season items that are ItemDetail instances also
 * get a show title, season and episode numbers, an episode line and a nested meta for their show.
 */
package axis.android.sdk.client.util;

import android.content.Context;

import androidx.annotation.DimenRes;

import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.common.playback.model.PlaybackMediaMetaBuilder;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;

import java.io.File;
import java.util.Map;

import javax.annotation.Nullable;

public class ItemDataUtils {

    /**
     * Absolute path of the external files directory, used as the prefix of every local image file
     * path built in toPlaybackMediaMeta. It stays null until init runs, and string concatenation
     * then puts the text "null" at the front of those paths.
     */
    private static String registeredPathPrefix;
    /**
     * Format strings for the episode line and the next-episode summary. While either is null,
     * toPlaybackMediaMeta leaves the matching description null instead of formatting.
     */
    private static String registeredEpisodeDescriptor;
    private static String registeredSeasonEpisodeSummaryDescriptor;
    /**
     * Pixel width written into download tile image URLs; it is 0 until init runs.
     */
    private static int registeredMyDownloadsPixelWidth;

    private ItemDataUtils() {
    }

    /**
     * Register current context for getting path prefix for images of licensed download items
     *
     * @param context                                Context
     * @param episodeDescriptor                      String.format atring for building "S{n}E{n} {episode-title}" from item metadata
     * @param seasonEpisodeSummaryDescriptor         String.format atring for building "Episode {episodenumber}/{seasonsize}: {seasontitle}" from item metadata
     * @param myDownloadsImageWidthDimensionResource The mydownloads image width override dimension resource
     */
    public static void init(Context context,
                            String episodeDescriptor,
                            String seasonEpisodeSummaryDescriptor,
                            @DimenRes int myDownloadsImageWidthDimensionResource) {
        registeredEpisodeDescriptor = episodeDescriptor;
        registeredSeasonEpisodeSummaryDescriptor = seasonEpisodeSummaryDescriptor;
        // getExternalFilesDir(null) gives the app's top-level external files directory, the folder
        // that the "_mydownloads.jpg" and "_background.jpg" files are placed in.
        registeredPathPrefix = context.getExternalFilesDir(null).getAbsolutePath();
        // getDimensionPixelSize turns the dimension resource into a whole number of pixels for the
        // current screen density.
        registeredMyDownloadsPixelWidth = context.getResources().getDimensionPixelSize(myDownloadsImageWidthDimensionResource);
    }

    @Nullable
    public static String checkPutImage(Map<String, String> imageUrlMap, String typeKey) {
        // Returns null when the map is null, has no such key or maps it to null. The key serves as
        // both the map key and the ImageType name, so "tile" looks up the "tile" URL and builds it
        // as a tile image.
        if (imageUrlMap != null && imageUrlMap.get(typeKey) != null) {
            return PageUiUtils.buildImageTypeUrl(ImageType.fromString(typeKey), imageUrlMap.get(typeKey));
        }
        return null;
    }

    public static boolean isTvShow(ItemSummary item) {
        // Episodes, shows and seasons count as TV content; every other type takes the poster and
        // classification path in toPlaybackMediaMeta.
        return item.getType() == ItemSummary.TypeEnum.EPISODE
                || item.getType() == ItemSummary.TypeEnum.SHOW
                || item.getType() == ItemSummary.TypeEnum.SEASON;
    }

    /**
     * Format arguments are season number, episode number and episode name, in that order. The
     * season number comes from the nested season when one is set, otherwise from the item itself.
     * With "S%dE%d %s", season 2, episode 5 and name "Pilot", the result is "S2E5 Pilot".
     */
    public static String getEpisodeMeta(ItemDetail item, String episodeDescriptor) {
        if (item.getEpisodeName() != null && !item.getEpisodeName().isEmpty()) {
            return item.getSeason() != null ?
                    String.format(episodeDescriptor, item.getSeason().getSeasonNumber(), item.getEpisodeNumber(), item.getEpisodeName()) :
                    String.format(episodeDescriptor, item.getSeasonNumber(), item.getEpisodeNumber(), item.getEpisodeName());
        }

        // With no episode name the third argument is an empty string, so the same descriptor gives
        // "S2E5 " with a trailing space.
        return item.getSeason() != null ?
                String.format(episodeDescriptor, item.getSeason().getSeasonNumber(), item.getEpisodeNumber(), "") :
                String.format(episodeDescriptor, item.getSeasonNumber(), item.getEpisodeNumber(), "");
    }

    public static String getSeasonEpisodeSummary(ItemDetail item, String seasonEpisodeSummaryDescriptor) {
        // Needs a non-null season, because its number is read without a check. The arguments are
        // season number, episode number and an empty string.
        return String.format(seasonEpisodeSummaryDescriptor, item.getSeason().getSeasonNumber(), item.getEpisodeNumber(), "");
    }

    /**
     * @param item        The item summary to be transformed to PlaybackMediaMeta.
     * @param playUri     The playback asset url.
     * @param entitleId   The entitlement id.
     * @param storageId   Suffix added to the item id in local image file names.
     * @param nextEpisode The episode to chain-play after this item, may be null.
     * @return the built PlaybackMediaMeta
     */
    public static PlaybackMediaMeta toPlaybackMediaMeta(ItemSummary item,
                                                        String playUri, String entitleId, String storageId, ItemDetail nextEpisode) {
        // The background uses the "wallpaper" image and the mini controller uses the "square" one,
        // whatever the item type.
        String imageBackground = checkPutImage(item.getImages(), "wallpaper");
        String expandedControllerImage = null;
        String miniControllerImage = checkPutImage(item.getImages(), "square");
        String episodeMetaDescription = null;
        String classification = null;
        String showTitle = item.getTitle();

        // Both numbers stay 0 for non-TV items and for TV items that are not ItemDetail instances.
        int seasonNumber = 0;
        int episodeNumber = 0;

        // Associated Show
        PlaybackMediaMeta associatedShow = null;

        // TV items show the "tile" image in the expanded controller; other items show the "poster"
        // image in the else branch.
        if (isTvShow(item)) {
            expandedControllerImage = checkPutImage(item.getImages(), "tile");

            // Only an ItemDetail carries season, show and episode data. A plain ItemSummary keeps
            // its own title, zero numbers, no episode line and no classification.
            if (item instanceof ItemDetail) {
                ItemDetail itemDetail = ItemDetail.class.cast(item);
                if (itemDetail.getSeason() != null && itemDetail.getSeason().getShow() != null) {
                    showTitle = itemDetail.getSeason().getShow().getTitle();
                }

                episodeMetaDescription = registeredEpisodeDescriptor != null ? getEpisodeMeta(itemDetail, registeredEpisodeDescriptor) : null;

                // Same preference as getEpisodeMeta: the nested season's number wins over the
                // item's own season number.
                seasonNumber = itemDetail.getSeason() != null ? itemDetail.getSeason().getSeasonNumber() : itemDetail.getSeasonNumber();
                episodeNumber = itemDetail.getEpisodeNumber();
            }

            if (item instanceof ItemDetail) {
                ItemDetail itemDetail = ItemDetail.class.cast(item);
                if (itemDetail.getSeason() != null && itemDetail.getSeason().getShow() != null) {
                    ItemDetail show = itemDetail.getSeason().getShow();
                    ImageType imgType = ImageType.fromString("tile");
                    // The show's download tile uses its "tile" image when there is one and falls
                    // back to "wallpaper". imgType is switched along with it, so the URL is built
                    // for the image kind that was actually found.
                    String myDownloadsFallbackTileImage = checkPutImage(show.getImages(), "tile");
                    if (myDownloadsFallbackTileImage == null) {
                        imgType = ImageType.fromString("wallpaper");
                        myDownloadsFallbackTileImage = checkPutImage(show.getImages(), "wallpaper");
                    }

                    // The show meta's local file is named from the show id, so episodes of one
                    // show that share a storageId point to the same
                    // "<showId><storageId>_mydownloads.jpg" file.
                    associatedShow = new PlaybackMediaMetaBuilder(show.getId(), show.getPath(), true)
                            .withTitle(show.getTitle())
                            .withDescription(show.getShortDescription())
                            .withBackgroundImage(checkPutImage(show.getImages(), "wallpaper"))
                            .withMyDownloadsTileImage(buildMyDownloadsImageTypeUrl(myDownloadsFallbackTileImage, imgType))
                            .withMyDownloadsImageFilePath(registeredPathPrefix + File.separator + show.getId() + storageId + "_mydownloads.jpg")
                            .build();
                }

                classification = itemDetail.getClassification() != null ? itemDetail.getClassification().getName() : null;
            }
        } else {
            expandedControllerImage = checkPutImage(item.getImages(), "poster");
            classification = item.getClassification() != null ? item.getClassification().getName() : null;
        }

        // The builder's first argument is the custom id, and the plain id is set apart with
        // withId. Local files use the plain id: prefix "/files", id "42" and storageId "_hd" give
        // "/files/42_hd_mydownloads.jpg" and "/files/42_hd_background.jpg".
        PlaybackMediaMetaBuilder builder =
                new PlaybackMediaMetaBuilder(item.getCustomId(),
                        item.getPath(), isTvShow(item))
                        .withId(item.getId())
                        .withEntitlementId(entitleId)
                        .withTitle(showTitle)
                        .withDescription(item.getShortDescription())
                        .withDuration(item.getDuration())
                        .withPlaybackUrl(playUri)
                        .withBackgroundImage(imageBackground)
                        .withMyDownloadsTileImage(buildMyDownloadsImageTypeUrl(imageBackground, ImageType.fromString("wallpaper")))
                        .withExpandedControllerImage(expandedControllerImage)
                        .withMiniControllerImage(miniControllerImage)
                        .withEpisodeDescription(episodeMetaDescription)
                        .withAssociatedShow(associatedShow)
                        .withSeasonNumber(seasonNumber)
                        .withEpisodeNumber(episodeNumber)
                        .withClassification(classification)
                        .withMyDownloadsImageFilePath(registeredPathPrefix + File.separator + item.getId() + storageId + "_mydownloads.jpg")
                        .withBackgroundImageFilePath(registeredPathPrefix + File.separator + item.getId() + storageId + "_background.jpg");

        String nextEpisodeItemId = null;
        String nextEpisodeName = null;
        String nextEpisodeDescription = null;
        String nextSeasonEpisodeSummary = null;
        String chainplayImage = null;

        // Next-episode data is filled only when a chain-play episode is given. Its summary goes
        // through getSeasonEpisodeSummary, which reads the episode's season.
        if (nextEpisode != null) {
            nextEpisodeItemId = nextEpisode.getId();
            chainplayImage = checkPutImage(nextEpisode.getImages(), "tile");
            nextEpisodeName = nextEpisode.getEpisodeName();
            nextEpisodeDescription = registeredEpisodeDescriptor != null ? getEpisodeMeta(nextEpisode, registeredEpisodeDescriptor) : null;
            nextSeasonEpisodeSummary = registeredSeasonEpisodeSummaryDescriptor != null ? getSeasonEpisodeSummary(nextEpisode, registeredSeasonEpisodeSummaryDescriptor) : null;
        }

        // These setters run whether or not there is a next episode, so the built meta receives
        // explicit nulls when nextEpisode is null.
        builder.withNextEpisodeItemId(nextEpisodeItemId);
        builder.withNextEpisodeName(nextEpisodeName);
        builder.withNextEpisodeDescription(nextEpisodeDescription);
        builder.withNextSeasonEpisodeSummary(nextSeasonEpisodeSummary);
        builder.withChainplayImage(chainplayImage);

        return builder.build();
    }

    /**
     * Wraps the URL in an Image of the given type and sets both width and origin width to the
     * registered pixel width. It returns null when the Image builds no URI.
     */
    private static String buildMyDownloadsImageTypeUrl(String url, ImageType imageType) {
        Image myDownloadsFallbackAccessControlImage =
                new Image(imageType, url);
        myDownloadsFallbackAccessControlImage.setWidth(registeredMyDownloadsPixelWidth);
        myDownloadsFallbackAccessControlImage.setOriginWidth(registeredMyDownloadsPixelWidth);
        return myDownloadsFallbackAccessControlImage.buildUri() != null ? myDownloadsFallbackAccessControlImage.buildUri().toString() : null;
    }
}
