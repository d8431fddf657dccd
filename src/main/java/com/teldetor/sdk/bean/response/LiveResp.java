/*
 * Response listing channels. Each entry holds an int code, a channel ID, a title, a stream URL, a
 * license URL and a thumbnail, and each entry is Serializable on its own, apart from the outer
 * response.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.io.Serializable;
import java.util.List;

public class LiveResp extends NormalResponse {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Each entry carries its own int code, which reads 0 when never set. Entries are kept in the
     * order the list was set.
     */
    public static class ResultsBean implements Serializable {
        private int code;
        private String channelId;
        private String title;
        private String url;
        /**
         * The license URL is stored beside the stream URL, and nothing here checks that one comes
         * with the other.
         */
        private String licenseUrl;
        private String thumbnail;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLicenseUrl() {
            return licenseUrl;
        }

        public void setLicenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

    }
}
