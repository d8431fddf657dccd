/*
 * RecyclerView adapter that reads its rows from a Cursor. swapCursor replaces the data and redraws
 * every row, and getItemCount follows the cursor's row count (zero when it is null). Each bind
 * moves the cursor to the row's position and then hands it to the subclass's onBind.
 */
package axis.android.sdk.app.templates.page.search;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * Returns the same cursor object for every position, so onBind must read it before the next
     * move. A closed cursor is returned without being moved.
     */
    public Cursor getItem(int position) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBind(holder, getItem(position));
    }

    public abstract void onBind(VH holder, Cursor cursor);
}
