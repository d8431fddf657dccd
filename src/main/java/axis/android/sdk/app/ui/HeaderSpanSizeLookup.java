/*
 * Makes the first adapter position fill a whole grid row as a header, while every other item takes
 * one span.
 */
package axis.android.sdk.app.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span size lookup implementation used for header scrolling purpose in {@link androidx.recyclerview.widget.RecyclerView}.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private int spanCount;
    private final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(@NonNull GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span count of 3, position 0 returns 3 and positions 1 to 3 share the next row.
        // The result is stored in spanCount, so getSpanCount reports the most recent lookup, not
        // the manager's count.
        spanCount = position == 0 ? layoutManager.getSpanCount() : 1;
        return spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
