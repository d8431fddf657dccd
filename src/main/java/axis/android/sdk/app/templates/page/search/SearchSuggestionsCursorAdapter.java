/*
 * Shows recent-search suggestions from a Cursor in a RecyclerView. Each row reads the
 * SUGGEST_COLUMN_TEXT_1 column, and clicking a row passes that text to the Action1 given to the
 * constructor. Binding rows to the cursor is left to RecyclerViewCursorAdapter, which calls
 * onBind. The theme colour is applied only to view holders created after updateThemeColorToAdapter
 * has been called.
 */
package axis.android.sdk.app.templates.page.search;

import android.app.SearchManager;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.ThemeColor;

public class SearchSuggestionsCursorAdapter extends RecyclerViewCursorAdapter<SearchSuggestionsCursorAdapter.SearchSuggestionsViewHolder> {

    /**
     * Starts as null and is read only in onCreateViewHolder, so holders created earlier keep their
     * old colour.
     */
    private ThemeColor themeColor;
    private Action1<String> itemClickListener;
    private static final String TAG = "SearchSuggestionsCursorAdapter";

    public SearchSuggestionsCursorAdapter(Action1<String> itemClickListener) {
        // A null listener is rejected here so the click handler can call it without a null check.
        if (itemClickListener == null) {
            throw new IllegalStateException("Action1 not implemented");
        }
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SearchSuggestionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_search_list_item, parent, false);
        final SearchSuggestionsViewHolder holder = new SearchSuggestionsViewHolder(v, themeColor);

        // The position is read at click time, not when the holder is created, because a holder is
        // reused for different rows as the list scrolls.
        holder.itemView.setOnClickListener(view -> {
            int index;
            // getAdapterPosition returns NO_POSITION when the item is no longer in the adapter;
            // such clicks are ignored.
            if ((index = holder.getAdapterPosition()) != RecyclerView.NO_POSITION) {
                Cursor c = getCursor();
                if (c != null) {
                    // This moves the shared cursor that the base adapter also reads while binding
                    // rows.
                    c.moveToPosition(index);
                    int columnIndex = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                    itemClickListener.call(c.getString(columnIndex));
                } else {
                    AxisLogger.instance().e(TAG, "Cursor returned null");
                }
            }
        });

        return holder;
    }

    @Override
    public void onBind(SearchSuggestionsViewHolder holder, Cursor cursor) {
        // The base adapter passes the cursor here, and the holder reads the suggestion text from
        // its current row.
        holder.bindData(cursor);
    }

    public void updateThemeColorToAdapter(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public static class SearchSuggestionsViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtSearch;

        /**
         * Colours the text once, when the holder is built; setTextThemeColorIfSafe receives
         * whatever themeColor the adapter holds at that moment, possibly null.
         */
        public SearchSuggestionsViewHolder(View itemView, ThemeColor themeColor) {
            super(itemView);
            txtSearch = itemView.findViewById(R.id.tv_recent_search_item);
            UiUtils.setTextThemeColorIfSafe(txtSearch, themeColor);
        }

        public void bindData(Cursor c) {
            // With a null cursor the text view keeps the text it last showed.
            if (c != null) {
                int columnIndex = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                txtSearch.setText(c.getString(columnIndex));
            }
        }
    }

}
