/*
 * Binds a list entry whose row is filled by a Tx2ListItemAdapter, one bordered link button per
 * item. The first populate call builds the row layout and adapter. Later calls rebuild them only
 * when the view model reports the adapter as updatable, and otherwise reuse the existing adapter
 * with its listener subscriptions.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.standard.adapter.Tx2ListItemAdapter;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

public class Tx2ViewHolder extends ListEntryViewHolder {

    private Tx2ListItemAdapter listRowItemAdapter;

    public Tx2ViewHolder(View itemView, ListEntryViewModel listEntryViewModel, @LayoutRes int columnResourceId) {
        super(itemView, listEntryViewModel, columnResourceId);
    }

    @Override
    public void populate() {
        // A null adapter marks the first bind. After that, rebuilding depends only on
        // isAdapterUpdatable.
        if (listEntryViewModel.isAdapterUpdatable() || listRowItemAdapter == null) {
            bindRowLayout();
            // Runs after bindRowLayout so the adapter is attached to the row that has just been
            // laid out.
            bindItemAdapterAndSubscribeToUpdates();
        }
    }

    @Override
    protected void bindItemAdapterAndSubscribeToUpdates() {
        ListItemConfigHelper listItemConfigHelper = listEntryViewModel.getListItemConfigHelper();
        // Each rebuild creates a new adapter over the view model's current item list and drops the
        // old one.
        listRowItemAdapter = new Tx2ListItemAdapter(pageFragment, listEntryViewModel.getItemList(), listItemConfigHelper);
        listEntryView.setAdapter(listRowItemAdapter);
        // Subscriptions are set up after the new adapter is attached.
        subscribeToListeners();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Null until the first populate has bound an adapter.
        return listRowItemAdapter;
    }
}
