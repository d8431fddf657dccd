/*
 * Backs one tile in the downloads rail, built around a single stored DownloadEntity. When init
 * runs, it re-checks whether a completed or renewed download is still entitled, and asks
 * PccwDownloadAction to expire it or to run its own expiry check. The tile's size, image type,
 * image loader and row properties all come from the shared ListItemConfigHelper. The tile's title
 * and image URL come from the download itself. generatePlayerItem turns the stored playback
 * metadata into the PlayerItem used to start offline playback.
 */
package axis.android.sdk.app.pccw.downloads.viewmodel;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.pccw.downloads.ItemEntitlementHelper;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.pageentry.base.viewmodels.BasePageEntryViewModel;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import java.util.HashMap;
import java.util.Map;

public class DownloadItemViewModel extends BasePageEntryViewModel {
    private DownloadEntity downloadEntity;
    private ListItemConfigHelper listItemConfigHelper;
    private ContentActions contentActions;
    private ConfigActions configActions;
    private PccwDownloadAction pccwDownloadAction;

    public DownloadItemViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ListItemConfigHelper listItemConfigHelper,
                                 @NonNull DownloadEntity downloadEntity, @NonNull ContentActions contentActions,
                                 @NonNull PccwDownloadAction pccwDownloadAction) {
        super(page, pageEntry);
        this.downloadEntity = downloadEntity;
        this.listItemConfigHelper = listItemConfigHelper;
        this.contentActions = contentActions;
        this.pccwDownloadAction = pccwDownloadAction;
        this.configActions = contentActions.getConfigActions();
    }

    @Override
    public boolean isRowEntryValid() {
        // Returns false whatever the state of the download.
        return false;
    }

    @Override
    public void init() {
        // The expiry check runs once here, so a tile bound to an entity that is no longer entitled
        // is flagged as soon as it is set up.
        checkoutExpired();
    }

    /**
     * Skips downloads that are not completed or renewed, because in-progress downloads have
     * nothing to expire yet.
     */
    private void checkoutExpired() {
        if (!DownloadUtils.isCompletedOrRenewed(downloadEntity)) {
            return;
        }

        // Entitlement is judged by the entitlement id stored in the playback metadata together
        // with the payment type of the download.
        ItemEntitlementHelper itemEntitlementHelper = new ItemEntitlementHelper(downloadEntity.getPlaybackMediaMeta().getEntitlementId(),
                downloadEntity.getPaymentType());

        //Mark as expired when there is network connection and no longer entitled
        if (contentActions.getConnectivityModel().getState() != ConnectivityModel.State.DISCONNECTED &&
                !itemEntitlementHelper.isEntitled(getCachedEntitlements())) {
            pccwDownloadAction.expired(downloadEntity.getPlaybackMediaMeta().getCustomId());
            return;
        }
        // Reached when offline or when still entitled; the action decides expiry from its own data
        // for this customId.
        pccwDownloadAction.checkoutDownloadExpired(downloadEntity.getPlaybackMediaMeta().getCustomId());
    }

    /**
     * Uses the entitlements already cached by the service rather than passing a fresh set in.
     */
    private NmafEntitlement getCachedEntitlements() {
        return contentActions.getNmafEntitlementsService().getCachedEntitlements();
    }

    public int getCalculatedItemWidth() {
        return listItemConfigHelper.getCalculatedItemWidth();
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    public String getTitle() {
        return downloadEntity.getTitle();
    }

    public ImageType getImageType() {
        return listItemConfigHelper.getImageType();
    }

    public void loadImage(ImageView imageView) {
        // The image loader takes a map of image-type keys to URLs; the downloads image URL is
        // registered under "tile", matching the tile image type used by the rail.
        Map<String, String> files = new HashMap<>();
        files.put("tile", downloadEntity.getPlaybackMediaMeta().getMyDownloadsImageUrl());
        listItemConfigHelper.getImageLoader().loadImageWithPref(
                imageView,
                files, listItemConfigHelper.getImageType(),
                listItemConfigHelper.getCalculatedItemWidth(), true, null);
    }

    /**
     * Builds the item type from isTvShow: EPISODE for shows, MOVIE otherwise. For example, a show
     * with episode number 3 gets episodeNumber "3" and the associated show's customId as its
     * seriesId.
     */
    public PlayerItem generatePlayerItem() {
        PlaybackMediaMeta playbackMediaMeta = downloadEntity.getPlaybackMediaMeta();

        String customId = playbackMediaMeta.getCustomId();
        PlayerItem playerItem = new PlayerItem(downloadEntity.getContentType(), customId, downloadEntity.getTitle(),
                playbackMediaMeta.isTvShow() ? ItemSummary.TypeEnum.EPISODE.toString() : ItemSummary.TypeEnum.MOVIE.toString());

        if (playbackMediaMeta.isTvShow()) {
            playerItem.setEpisodeNumber(String.valueOf(playbackMediaMeta.getEpisodeNumber()));
            // For TV shows this needs getAssociatedShow() to be non-null, or it throws.
            playerItem.setSeriesId(String.valueOf(playbackMediaMeta.getAssociatedShow().getCustomId()));
        }

        playerItem.setPagePath("");
        return playerItem;
    }

    public PageEntryProperties getRowProperties() {
        return listItemConfigHelper.getRowProperties();
    }
}
