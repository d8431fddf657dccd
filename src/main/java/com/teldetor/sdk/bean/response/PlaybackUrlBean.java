/*
 * Playback response with an int code, a main and a backup playback URL, a nested holder of the
 * Widevine license URL and an advisory theme URL.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.io.Serializable;

public class PlaybackUrlBean extends NormalResponse {
    /**
     * Its own int code, kept beside what NormalResponse holds. Reads 0 when never set.
     */
    private int code;
    private String playbackURL;
    /**
     * Only stored here; nothing in this class switches to it when the main URL fails.
     */
    private String backupURL;
    private LicenseURLsBean licenseURLs;
    private String advisoryThemeUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPlaybackURL() {
        return playbackURL;
    }

    public void setPlaybackURL(String playbackURL) {
        this.playbackURL = playbackURL;
    }

    public String getBackupURL() {
        return backupURL;
    }

    public void setBackupURL(String backupURL) {
        this.backupURL = backupURL;
    }

    public LicenseURLsBean getLicenseURLs() {
        return licenseURLs;
    }

    public void setLicenseURLs(LicenseURLsBean licenseURLs) {
        this.licenseURLs = licenseURLs;
    }

    public String getAdvisoryThemeUrl() {
        return advisoryThemeUrl;
    }

    public void setAdvisoryThemeUrl(String advisoryThemeUrl) {
        this.advisoryThemeUrl = advisoryThemeUrl;
    }

    /**
     * Same shape as the nested class in DownloadUrlRsp but a distinct type, so copying between
     * them goes field by field.
     */
    public static class LicenseURLsBean implements Serializable {
        private String widevine;

        public String getWidevine() {
            return widevine;
        }

        public void setWidevine(String widevine) {
            this.widevine = widevine;
        }

    }
}
