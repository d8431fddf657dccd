/*
 * Base holder for a page entry that shows its items in a nested RecyclerView filled by an adapter
 * of item summary holders. Subclasses build the row through setupLayout and report through
 * validateRowEntry whether the row has data. retainViewHolderState then reattaches the adapter
 * only for valid rows.
 */
package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.os.Parcelable;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.common.log.AxisLogger;

public abstract class BaseListEntryViewHolder extends BasePageEntryViewHolder {
    protected final int rowResourceId;
    protected RecyclerView.Adapter<BaseListItemSummaryViewHolder> listEntryItemAdapter;
    protected RecyclerView listEntryView;

    public BaseListEntryViewHolder(View itemView, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
    }

    protected abstract void setupListView();

    protected abstract boolean validateRowEntry();

    protected abstract void setupRowLayout();

    /**
     * Subclasses must have assigned listEntryView and listEntryItemAdapter by the end of this
     * call. Otherwise retainViewHolderState logs an error and returns without doing anything.
     */
    protected void setupLayout() {
        setupRowLayout();
        setupListView();
    }

    /**
     * Re-attaches the adapter to the RecyclerView while keeping the layout manager's saved
     * state, so the scroll position is retained when the data is updated.
     */
    public void retainViewHolderState() {

        if (validateRowEntry()) {
            if (this.listEntryView == null || this.getAdapter() == null) {
                AxisLogger.instance().e("RecyclerView state not restored : " +
                        "RecyclerView or View adapter can not be null");
                return;
            }

            // The layout manager state is captured before setAdapter and restored right after it,
            // because reattaching the adapter rebuilds the child views and would otherwise lose
            // the current scroll position.
            Parcelable savedRecyclerViewState = listEntryView.getLayoutManager()
                    .onSaveInstanceState();
            listEntryView.setAdapter(getAdapter());
            listEntryView.getLayoutManager().onRestoreInstanceState(savedRecyclerViewState);

        }
    }

    protected RecyclerView.Adapter getAdapter() {
        return listEntryItemAdapter;
    }
}
