/*
 * One row of the downloads list, whose constructor fixes its kind: a more-episodes link with a
 * show path, a season header with a number, a profile header with a user profile, or a playback
 * row holding a download entity and its playback meta. The index is assigned afterwards through
 * setIndex, and the adapter uses it to find header and target rows during removal.
 */
package axis.android.sdk.app.downloads.adapter;

import androidx.annotation.NonNull;

import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.UserProfile;

public class ViewTypeEntry implements Comparable<ViewTypeEntry> {

    private PlaybackMediaMeta playbackMediaMeta;
    private ViewType viewType;
    private UserProfile userProfile;

    private DownloadEntity downloadEntity;

    private String expiredInformation;
    private int seasonNumber;
    /**
     * Defaults to 0 until setIndex is called.
     */
    private int index;
    private String showPath;

    public ViewTypeEntry(String showPath) {
        this.viewType = ViewType.MORE_EPISODES;
        this.showPath = showPath;
    }

    public ViewTypeEntry(int seasonNumber) {
        this.seasonNumber = seasonNumber;
        this.viewType = ViewType.SEASON;
    }

    public ViewTypeEntry(UserProfile userProfile) {
        this.userProfile = userProfile;
        this.viewType = ViewType.PROFILE_HEADER;
    }

    public ViewTypeEntry(ViewType viewType, DownloadEntity downloadEntity, PlaybackMediaMeta playbackMediaMeta) {
        this.playbackMediaMeta = playbackMediaMeta;
        this.viewType = viewType;
        this.downloadEntity = downloadEntity;
        // When the entity has a download status, its downloaded byte count is written into the
        // supplied meta, so playbackMediaMeta must be non-null in that case.
        if (downloadEntity.getDownloadStatus() != null) {
            this.playbackMediaMeta.setBytesRead(downloadEntity.getDownloadStatus().getBytesDownloaded());
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getExpiredInformation() {
        return expiredInformation;
    }

    public void setExpiredInformation(String expiredInformation) {
        this.expiredInformation = expiredInformation;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public PlaybackMediaMeta getPlaybackMediaMeta() {
        return playbackMediaMeta;
    }

    /**
     * Tests userProfile rather than the view type; only the profile constructor sets it.
     */
    public boolean isProfileEntry() {
        return userProfile != null;
    }

    public boolean isShowEntry() {
        return viewType == ViewType.SHOW;
    }

    public boolean isSeason() {
        return viewType == ViewType.SEASON;
    }

    public boolean isEpisode() {
        return viewType == ViewType.EPISODE;
    }

    @Override
    public int compareTo(@NonNull ViewTypeEntry item) {
        // Only two season headers are ordered, by season number, and any other pair compares as 0.
        // Equal numbers give -1, so two season 3 headers each report being smaller.
        int i = 0;
        if (item.isSeason() && this.isSeason()) {
            i = seasonNumber > item.getSeasonNumber() ? 1 : -1;
        }
        return i;
    }

    /**
     * SHOW, MOVIE and EPISODE are the playback kinds; headers and links are not.
     */
    public boolean isPlaybackItem() {
        return isEpisode() || isShowEntry() || isMovie();
    }

    public DownloadEntity getDownloadEntity() {
        return downloadEntity;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public boolean isMovie() {
        return this.viewType == ViewType.MOVIE;
    }

    public String getShowPath() {
        return showPath;
    }

    public enum ViewType {
        PROFILE_HEADER,
        SHOW,
        MOVIE,
        SEASON,
        EPISODE,
        MORE_EPISODES
    }
}
