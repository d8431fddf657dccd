/*
 * Reduces a continue-watch response to the items to show: promo entries are dropped and the rest
 * are ordered newest-updated first by UpdatedAtComparator.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.bean.response.ContinueWatchListResp;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ContinueWatchListMapper implements Function<ContinueWatchListResp, List<ContinueWatchItem>> {
    final ContinueWatchFetchFunction specification;

    ContinueWatchListMapper(ContinueWatchFetchFunction s) {
        specification = s;
    }

    @Override
    public List<ContinueWatchItem> apply(ContinueWatchListResp response) throws Exception {
        // A separate list is built and sorted, so the list inside the response keeps its original
        // order.
        List<ContinueWatchItem> refinedList = new ArrayList<>();
        List<ContinueWatchItem> continueWatchItems = response.getContinueWatchItems();
        // A null item list gives an empty result rather than an error.
        if (continueWatchItems != null) {
            for (ContinueWatchItem item : continueWatchItems) {
                // The match is exact and case-sensitive, so only a content type of precisely
                // "promo" is dropped.
                if (!item.getContentType().equals("promo"))
                    refinedList.add(item);
            }
        }
        Collections.sort(refinedList, new UpdatedAtComparator(this));
        return refinedList;
    }
}
