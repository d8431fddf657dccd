/*
 * Holds the request and response models for the OTT web TV API calls. Every input model extends
 * NMAFOTTWebTVAPIInputModel. Building one therefore first runs the WebTVAPIInputModel constructor,
 * which sets secureCookie, mupId, deviceId and callerReferenceNo. The OTT field initializers run
 * next, setting deviceType and profileId, and only then does the subclass constructor body run.
 * Each input model returns a bracketed endpoint template from getUntranslatedUrl or
 * getCheckoutUrl, and the caller resolves it. Most output models extend WebTVAPIOutputModel, so
 * they also carry responseCode and the reference numbers beside their own fields.
 */
package com.obmemex.nowtv.nmaf.ott;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.util.List;
import java.util.Objects;

/**
 * Models for constructing data used in OTT module
 */
public class DataModels {
    /**
     * Models related to OTT getHBOJwtToken caller
     */
    public static class OTTGetHBOJwtTokenInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        @Override
        public @NonNull String getUntranslatedUrl() {
            // Adds no request fields, so the body holds only the inherited identity, device and
            // reference fields.
            return "[ottapi]/getJwtToken";
        }
    }

    /**
     * Models related to OTT getHBOJwtToken caller
     */
    public static class OTTGetHBOJwtTokenOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public String token;
    }

    /**
     * Models related to getSubscriptionMask caller
     */
    public static class OTTGetSubscriptionMaskInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        @Override
        public @NonNull String getUntranslatedUrl() {
            // Like the JWT request, this sends only the inherited fields; the result comes back as
            // OTTGetSubscriptionMaskOutputModel.
            return "[ottapi]/getSubscriptionMask";
        }
    }

    /**
     * Models used in getSubscriptionMask
     */
    public static class OTTGetSubscriptionMaskSubscriptionModel {
        public String[] PPV;
        public String[] Npvr;
        public String[] Channel;
        public String[] VODLibrary;
        public String[] PPS;
    }

    /**
     * Models related to getSubscriptionMask output
     */
    public static class OTTGetSubscriptionMaskOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public OTTGetSubscriptionMaskSubscriptionModel subscription;
    }

    /**
     * EPG data is nested in three levels: this channel holds one schedule entry per date, and each
     * entry holds that date's programs.
     */
    public static class OTTGetEPGDataOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public OTTGetEPGDataProgramScheduleModel[] program_schedule;
        public String channel_id;
        public String channel_name;
    }

    public static class OTTGetEPGDataProgramScheduleModel {
        public OTTGetEPGDataProgramModel[] programs;
        public String date;
    }

    /**
     * Models used in getEPGData
     */
    public static class OTTGetEPGDataProgramModel {
        public String prog_id;
        public String portrait_image;
        public String full_name;
        public String brand_name;
        public String season_name;
        public String episode_name;
        public String start_time;
        public String end_time;
        /**
         * Boxed Integer, so an absent duration can stay null instead of becoming 0.
         */
        public Integer duration;
        /**
         * These flags are kept as strings, not booleans, so callers must compare the text
         * themselves.
         */
        public String is_live;
        public String is_npvr_prog;
        public String is_timeshift;
        public String npvr_id;
        public String episodic;
    }

    /**
     * Model related to OTT getVODURL functions
     */
    public static class NMAFOTTGetVodUrlInputModel extends NMAFOTTWebTVAPIInputModel implements BasicCheckoutModels.GetCheckoutUrlProtocol {
        public String contentId;
        public String contentType;
        public String deviceName;
        public boolean isDownload;
        public String pin;
        public String castType;

        /**
         * Shorthand for a plain request: no PIN, not a download and no cast type.
         */
        public NMAFOTTGetVodUrlInputModel(@NonNull String contentId, @NonNull String contentType) {
            this(contentId, contentType, null, false, null);
        }

        public NMAFOTTGetVodUrlInputModel(@NonNull String contentId, @NonNull String contentType, @Nullable String pin, boolean isDownload, @Nullable String castType) {
            super();
            this.contentId = contentId;
            this.contentType = contentType;
            this.deviceName = NMAFUUID.getDeviceName();
            this.isDownload = isDownload;
            this.pin = pin;
            this.castType = castType;
            // Runs after the inherited field initializer has set "WEB_ANDROID", so the device type
            // name from NMAFUUID replaces it for playback requests.
            this.deviceType = NMAFUUID.getDeviceTypeName();
        }

        /**
         * @return ottapi operation for NMAFOTTGetVodUrlInputModel
         */
        @Override
        public @NonNull String getCheckoutUrl(String appVersion) {
            // The appVersion argument is not used; every version gets the same getVodURL template.
            return "[ottapi]/getVodURL";
        }
    }

    /**
     * @see NMAFOTTGetVodUrlInputModel
     */
    public static class NMAFOTTGetLiveUrlInputModel extends NMAFOTTGetVodUrlInputModel {
        public NMAFOTTGetLiveUrlInputModel(@NonNull String contentId, @Nullable String castType) {
            // Reuses the VOD body with contentType fixed to "Channel", and overriding
            // getCheckoutUrl sends it to the live endpoint instead.
            super(contentId, "Channel", null, false, castType);
        }

        @Override
        public @NonNull String getCheckoutUrl(String appVersion) {
            return "[ottapi]/getLiveURL";
        }
    }

    /**
     * @see NMAFOTTGetVodUrlInputModel
     */
    public static class NMAFOTTGetLiveMatchInputModel extends NMAFOTTGetVodUrlInputModel {
        public NMAFOTTGetLiveMatchInputModel(@NonNull String contentId, @Nullable String castType) {
            // Same VOD body with contentType fixed to "npvr", aimed at the live match endpoint.
            super(contentId, "npvr", null, false, castType);
        }

        @Override
        public @NonNull String getCheckoutUrl(String appVersion) {
            return "[ottapi]/getLiveMatchUrl";
        }
    }

    /**
     * @see NMAFOTTGetVodUrlInputModel
     */
    public static class NMAFOTTGetStartOverUrlInputModel extends NMAFOTTGetVodUrlInputModel {
        /**
         * Holds the caller's start time with four zero digits appended, sent as text.
         */
        public String startTime;

        public NMAFOTTGetStartOverUrlInputModel(@NonNull String contentId, long startTime, @Nullable String castType) {
            super(contentId, "npvr", null, false, castType);
            // The digits are joined as text, not multiplied, so a large value cannot overflow:
            // startTime 12345 becomes "123450000".
            this.startTime = Long.toString(startTime) + "0000"; // append four zero digits to the start time
        }

        @Override
        public @NonNull String getCheckoutUrl(String appVersion) {
            return "[ottapi]/getStartoverURL";
        }
    }

    /**
     * Model for get vod output from OTT WebTVAPI
     */
    public static class NMAFOTTGetVodUrlOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public String asset;
        public int keepAliveInterval;
        public long jumpstart;
        public long bookmark;
        public String vast;
        public long expiry;
        public String subtitle;
        public boolean isPPV;
        public boolean isAirPlay;
        public boolean isChromeCast;
        public boolean isWatermark;
        public boolean isStartOver;
        public String token;
        public String pool;
        public String channelId;
        public String drmToken;
        public String slate;
        public String ticket;
        public BasicCheckoutModels.GetVodURLSubtitleModel[] subtitles;
    }

    /**
     * Model related to OTT removeBookmark caller
     */
    public static class NMAFOTTRemoveBookmarkInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        /**
         * contentId of the bookmarked content
         */
        public String contentId;
        public String contentType;

        /**
         * The constructor body runs after all base setup, so contentId and contentType are set on
         * top of the inherited identity fields.
         */
        public NMAFOTTRemoveBookmarkInputModel(@NonNull String contentId, @NonNull String contentType) {
            super();
            this.contentId = contentId;
            this.contentType = contentType;
        }

        @Override
        public @NonNull String getUntranslatedUrl() {
            return  "[ottapi]/removeBookmark";
        }
    }

    /**
     * Model related to OTT setBookmark caller
     */
    public static class NMAFOTTSetBookmarkInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        /**
         * contentId of the bookmarked content
         */
        public String contentId;
        public String contentType;
        public String time;

        public NMAFOTTSetBookmarkInputModel(@NonNull String contentId, @NonNull String contentType, long time) {
            super();
            this.contentId = contentId;
            this.contentType = contentType;
            // Converted to a decimal string, so 90 is sent as "90".
            this.time = Long.toString(time);
        }

        @Override
        public @NonNull String getUntranslatedUrl() {
            return "[ottapi]/setBookmark";
        }
    }

    /**
     * Base input model for OTT WebTVAPI requests
     */
    public static class NMAFOTTWebTVAPIInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        /**
         * Default device type for OTT requests. The playback and resume download models replace it
         * in their constructors.
         */
        public String deviceType = "WEB_ANDROID";
        /**
         * Read from the NMAFOTTID shared instance, not from the base secureCookie. If that
         * instance is null, requireNonNull throws NullPointerException, so no OTT input model can
         * be built before it exists.
         */
        public String profileId = Objects.requireNonNull(NMAFOTTID.getSharedInstance()).getSecureCookie();
    }

    /**
     * Models related to resume download feature
     */
    public static class NMAFOTTResumeDownloadUrlInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        /**
         * Evaluated as a field initializer, after the base constructors and before the constructor
         * body below.
         */
        public String deviceName = NMAFUUID.getDeviceName();
        public String ticket;

        public NMAFOTTResumeDownloadUrlInputModel(@NonNull String ticket) {
            super();
            this.ticket = ticket;
            // Replaces the "WEB_ANDROID" default, as the VOD model does, so download resumes
            // report the same device type as playback.
            this.deviceType = NMAFUUID.getDeviceTypeName();
        }

        @Override
        public @NonNull String getUntranslatedUrl() {
            return "[ottapi]/resumeDownloadURL";
        }
    }

    /**
     * Model related to MatchAlert getNotification caller
     */
    public static class OTTMatchAlertGetNotificationInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        /**
         * Explicit only for clarity; it adds nothing beyond the inherited setup.
         */
        public OTTMatchAlertGetNotificationInputModel() {
            super();
        }

        @Override
        public @NonNull String getUntranslatedUrl() {
            return  "[ottapi]/matchAlertGetNotification";
        }
    }

    /**
     * Keeps enabled as an int, while OTTMatchAlertGetNotificationOutputModel exposes it as a
     * boolean.
     */
    public static class OTTMatchAlertGetNotificationResponseModel {
        public String platform;
        public int enabled;
    }

    /**
     * Model related to the API output of OTT MatchAlert getNotification API
     */
    public static class OTTMatchAlertGetNotificationOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public boolean enabled;
    }

    /**
     * Model related to MatchAlert setNotification caller
     */
    public static class OTTMatchAlertSetNotificationInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        public boolean enabled;

        public OTTMatchAlertSetNotificationInputModel(boolean enabled) {
            super();
            this.enabled = enabled;
        }

        @Override
        public @NonNull String getUntranslatedUrl() {
            return  "{tbc}/matchAlertSetNotification";
        }
    }

    /**
     * Model related to MatchAlert getFavoriteTeam caller
     */
    public static class OTTMatchAlertGetFavoriteTeamInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        public OTTMatchAlertGetFavoriteTeamInputModel() {
            super();
        }

        @Override
        public @NonNull String getUntranslatedUrl() {
            return  "{tbc}/matchAlertGetFavoriteTeam";
        }
    }

    /**
     * Model related to MatchAlert setFavoriteTeam caller
     */
    public static class OTTMatchAlertSetFavoriteTeamInputModel extends NMAFOTTWebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        /**
         * Reuses the getFavoriteTeam response item type, so the set request sends the same teamId
         * and enabled shape that the get call returns.
         */
        public OTTMatchAlertGetFavoriteTeamResponseModel[] data;

        public OTTMatchAlertSetFavoriteTeamInputModel(List<OTTMatchAlertGetFavoriteTeamResponseModel> listOfTeamId) {
            super();
            // Keeps the list order. An empty list gives an empty array, and a null list throws
            // NullPointerException at size().
            this.data = listOfTeamId.toArray(new OTTMatchAlertGetFavoriteTeamResponseModel[listOfTeamId.size()]);
        }

        @Override
        public @NonNull String getUntranslatedUrl() {
            return "[ottapi]/matchAlertSetFavoriteTeam";
        }
    }

    /**
     * Model related to the API output of MatchAlert getFavoriteTeam API
     */
    public static class OTTMatchAlertGetFavoriteTeamOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        /**
         * One entry per team, each holding an int flag, not a boolean.
         */
        public OTTMatchAlertGetFavoriteTeamResponseModel[] response;
    }

    /**
     * Model related to the MatchAlert getFavoriteTeam header
     */
    public static class OTTMatchAlertGetFavoriteTeamHeaderModel {
        public String status;
        public long time;
    }

    /**
     * Model related to MatchAlert getFavoriteTeam API output
     */
    public static class OTTMatchAlertGetFavoriteTeamResponseModel {
        public int teamId;
        public int enabled;

        /**
         * Builds one favorite team entry for the set request from a Java boolean.
         */
        public OTTMatchAlertGetFavoriteTeamResponseModel(int teamId, boolean enabled) {
            this.teamId = teamId;
            // Stored as 1 or 0: (7, true) gives teamId 7 and enabled 1, and (7, false) gives
            // enabled 0.
            this.enabled = enabled ? 1 : 0;
        }
    }

    /**
     * Team list output of MatchAlert
     */
    public static class OTTMatchAlertGetTeamListOutputModel {
        /**
         * Does not extend WebTVAPIOutputModel. Status arrives in api_status, and the teams are
         * nested under data.teams.team.
         */
        public OTTMatchAlertApiStatusModel api_status;
        public OTTMatchAlertGetTeamListDataModel data;
    }

    public static class OTTMatchAlertGetTeamListDataModel {
        public OTTMatchAlertGetTeamListTeamsModel teams;
        public String start;
        /**
         * Total row count reported beside the start value, kept separate from the length of the
         * team array.
         */
        public int total_rows;
    }

    public static class OTTMatchAlertGetTeamListTeamsModel {
        /**
         * A second status block nested inside the teams object, separate from the top-level
         * api_status.
         */
        public OTTMatchAlertApiStatusModel response_status;
        public OTTMatchAlertGetTeamListTeamModel[] team;
    }

    public static class OTTMatchAlertApiStatusModel {
        public String message;
        public int status_code;
    }

    public static class OTTMatchAlertGetTeamListTeamModel {
        public int id;
        /**
         * Enabled state as an int, matching the int enabled field of the favorite team models.
         */
        public int is_enabled;
        public OTTMatchAlertGetTeamListTeamNameModel team_name;
    }

    public static class OTTMatchAlertGetTeamListTeamNameModel {
        /**
         * One entry per language, each keyed by code and carrying a short and a full team name.
         */
        public OTTMatchAlertGetTeamListLangModel[] lang;
    }

    public static class OTTMatchAlertGetTeamListLangModel {
        public String code;
        public String short_name;
        public String full_name;
    }
}
