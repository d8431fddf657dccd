/*
 * Orders continue-watch items by the long value TimeUtils.getStartLong derives from each item's
 * updatedAt.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.ContinueWatchItem;
import com.teldetor.sdk.utils.TimeUtils;

import java.util.Comparator;

class UpdatedAtComparator implements Comparator<ContinueWatchItem> {
    final ContinueWatchListMapper specification;

    UpdatedAtComparator(ContinueWatchListMapper s) {
        specification = s;
    }

    /**
     * The arguments are swapped in Long.compare to give descending order: with o1 at 100 and o2 at
     * 200 the result is positive, so o1 sorts after o2.
     */
    @Override
    public int compare(ContinueWatchItem o1, ContinueWatchItem o2) {
        // newest update first
        return Long.compare(TimeUtils.getStartLong(o2.getUpdatedAt()), TimeUtils.getStartLong(o1.getUpdatedAt()));
    }
}
