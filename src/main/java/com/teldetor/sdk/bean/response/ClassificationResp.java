package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.util.List;

/**
 * Response of getClassification: a list of per-territory ClassificationBean entries, null if the
 * response has no results.
 */
public class ClassificationResp extends NormalResponse {
    private List<ClassificationBean> results;

    public List<ClassificationBean> getResults() {
        return results;
    }

    public void setResults(List<ClassificationBean> results) {
        this.results = results;
    }

}
