/*
 * Series response with its content ID, title, thumbnail, an episode count and a list of content
 * beans. episodeCount is a separate int that reads 0 when never set, and nothing here keeps it
 * equal to results.size().
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.util.List;

public class SeriesDetailResp extends NormalResponse {
    private String contentId;
    private String title;
    private String thumbnail;
    private int episodeCount;
    private List<ContentBean> results;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public List<ContentBean> getResults() {
        return results;
    }

    public void setResults(List<ContentBean> results) {
        this.results = results;
    }

}
