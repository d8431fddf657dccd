/*
 * Holds the term and the optional settings of one search as a mutable bean. The constructor sets
 * only the term, and every other field stays null until its setter runs, so callers set just the
 * options they need.
 */
package axis.android.sdk.client.search;

import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.service.CollectionFormats;

/**
 * Options of a search request. Everything but the term stays null (left out of the request) until
 * set.
 */
public class SearchParams extends BaseApiParams {

    private String term;
    private CollectionFormats.CSVParams include;
    /**
     * Boxed types here and below let null mean the option was not set, which a primitive false or
     * 0 could not express.
     */
    private Boolean group;
    private Integer maxResults;
    private String maxRating;

    public SearchParams(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public CollectionFormats.CSVParams getInclude() {
        return include;
    }

    public void setInclude(CollectionFormats.CSVParams include) {
        this.include = include;
    }

    public Boolean getGroup() {
        return group;
    }

    public void setGroup(Boolean group) {
        this.group = group;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    public String getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(String maxRating) {
        this.maxRating = maxRating;
    }
}
