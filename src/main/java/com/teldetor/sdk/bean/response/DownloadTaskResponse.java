/*
 * Response with a download total and a list of result entries, each naming a content ID, a content
 * type and a download status as text. The total is a separate int, so nothing here keeps it equal
 * to results.size().
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.util.List;

public class DownloadTaskResponse extends NormalResponse {
    /**
     * Reads 0 when never set.
     */
    private int totalDownload;
    private List<ResultsBean> results;

    public int getTotalDownload() {
        return totalDownload;
    }

    public void setTotalDownload(int totalDownload) {
        this.totalDownload = totalDownload;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Nested entry. Its status is free text, and no set of values is checked here.
     */
    public static class ResultsBean {
        /**
         * The underscore carries into the accessor names, which are get_id and set_id, so the bean
         * property is named _id.
         */
        private String _id;
        private String contentId;
        private String contentType;
        private String downloadStatus;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(String downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

    }
}
