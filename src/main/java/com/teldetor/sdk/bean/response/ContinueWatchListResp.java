/*
 * Response that carries a list of continue-watch items beside what NormalResponse holds. The list
 * is stored and returned as given, and it is null until it is set.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;
import java.util.List;

public class ContinueWatchListResp extends NormalResponse {
    private List<ContinueWatchItem> continueWatchItems;

    public List<ContinueWatchItem> getContinueWatchItems() {
        return continueWatchItems;
    }

    public void setContinueWatchItems(List<ContinueWatchItem> continueWatchItems) {
        this.continueWatchItems = continueWatchItems;
    }

}
