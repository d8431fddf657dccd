/*
 * Search response whose results are a list of content beans, stored and returned as given.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.util.List;

public class SearchResultBean extends NormalResponse {
    private List<ContentBean> results;

    public List<ContentBean> getResults() {
        return results;
    }

    public void setResults(List<ContentBean> results) {
        this.results = results;
    }

}
