package com.obmemex.nowtv.nmaf.npx.catalog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.util.List;

/**
 * Models of the NPX catalogue engine ([NPX_CATENGINE]): bookmark requests sent by the basic
 * checkout, and the catalogue items a player session can be started from.
 */
public class DataModels {

    /**
     * Base of the ContentQPA bookmark requests.
     */
    public static class NPXBookmarkInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        public String profileId;
        public List<?> bookmarks;
        public boolean allowSyncPlay;
        private final transient String url;

        NPXBookmarkInputModel(@NonNull String url, @Nullable String profileId, @NonNull List<?> bookmarks, boolean allowSyncPlay) {
            super();
            this.url = url;
            if (profileId != null) {
                this.profileId = profileId;
            }
            this.bookmarks = bookmarks;
            this.allowSyncPlay = allowSyncPlay;
        }

        @NonNull
        @Override
        public String getUntranslatedUrl() {
            return url;
        }
    }

    /**
     * @param bookmarks list of BasicCheckoutModels.NMAFSetBookmarkDataModel
     */
    public static class NPXSetBookmarkInputModel extends NPXBookmarkInputModel {
        public NPXSetBookmarkInputModel(@Nullable String profileId, @NonNull List bookmarks, boolean allowSyncPlay) {
            super("[NPX_CATENGINE]/ContentQPA/setBookmark", profileId, bookmarks, allowSyncPlay);
        }
    }

    /**
     * @param bookmarks list of BasicCheckoutModels.NMAFRemoveBookmarkDataModel
     */
    public static class NPXRemoveBookmarkInputModel extends NPXBookmarkInputModel {
        public NPXRemoveBookmarkInputModel(@Nullable String profileId, @NonNull List bookmarks, boolean allowSyncPlay) {
            super("[NPX_CATENGINE]/ContentQPA/removeBookmark", profileId, bookmarks, allowSyncPlay);
        }
    }

    /**
     * A programme of a live channel listing.
     */
    public static class NPXGetLiveProgramsProgramModel {
    }

    /**
     * Detail of an EPG programme. Times in ms since the epoch, duration in minutes.
     */
    public static class NPXEpgProgramDetailDataModel {
        public int channelId;
        public String programId;
        public String engSeriesName;
        public String chiSeriesName;
        public String engProgName;
        public String chiProgName;
        public long actualStartTime;
        public long duration;
    }

    /**
     * A VOD episode of a "more options" listing. Duration in minutes.
     */
    public static class NPXGetVodMoreOptionVodModel {
        public String brandName;
        public String seriesId;
        public String episodeId;
        public String episodeTitle;
        public long duration;
    }

    /**
     * A channel of the EPG channel list.
     */
    public static class NPXEpgChannelListChannelModel {
        public String id;
    }
}
