/*
 * Response with the download addresses of one content item: a text map for mobile, a text map for
 * tablet, a nested holder of the Widevine license URL, an advisory theme URL and the stream size
 * in bytes.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.io.Serializable;
import java.util.Map;

public class DownloadUrlRsp extends NormalResponse {
    private String contentId;
    /**
     * Keys and values are both text, and nothing here fixes which keys appear, so look entries up
     * by the keys actually present.
     */
    private Map<String, String> downloadURLs_MOBILE;
    private Map<String, String> downloadURLs_TABLET;
    private LicenseURLsBean licenseURLs;
    private String advisoryThemeUrl;
    /**
     * A long, so sizes above Integer.MAX_VALUE bytes (past 2 GiB) fit. Reads 0 when never set.
     */
    private long streamSizeInByte;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public Map<String, String> getDownloadURLs_MOBILE() {
        return downloadURLs_MOBILE;
    }

    public void setDownloadURLs_MOBILE(Map<String, String> downloadURLs_MOBILE) {
        this.downloadURLs_MOBILE = downloadURLs_MOBILE;
    }

    public Map<String, String> getDownloadURLs_TABLET() {
        return downloadURLs_TABLET;
    }

    public void setDownloadURLs_TABLET(Map<String, String> downloadURLs_TABLET) {
        this.downloadURLs_TABLET = downloadURLs_TABLET;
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

    public long getStreamSizeInByte() {
        return streamSizeInByte;
    }

    public void setStreamSizeInByte(long streamSizeInByte) {
        this.streamSizeInByte = streamSizeInByte;
    }

    /**
     * Serializable nested holder. It has the same shape as the one in PlaybackUrlBean but is a
     * distinct type, so the two are not interchangeable.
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
