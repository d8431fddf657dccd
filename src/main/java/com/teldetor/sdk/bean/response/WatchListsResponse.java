/*
 * Response whose results are a list of watch-list entries, each of which is itself a full response
 * bean.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.util.List;

public class WatchListsResponse extends NormalResponse {
    private List<WatchListBean> results;

    public List<WatchListBean> getResults() {
        return results;
    }

    public void setResults(List<WatchListBean> results) {
        this.results = results;
    }

}
