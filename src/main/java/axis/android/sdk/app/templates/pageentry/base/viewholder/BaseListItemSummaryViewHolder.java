/*
 * Base holder for a single item inside a list row. It keeps the hosting fragment, the row element
 * being shown, an optional image container and the list item configuration helper. Subclasses find
 * their views in registerViewItems, which the constructor calls. They receive data through
 * setRowElementItem and can bind to the page fragment to share its disposables.
 */
package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemScheduleList;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseListItemSummaryViewHolder extends RecyclerView.ViewHolder
        implements ListItemSummaryManager.RowElementBindable {
    private static final String TAG = BaseListItemSummaryViewHolder.class.getSimpleName();
    protected Fragment pageFragment;
    protected CompositeDisposable compositeDisposable;
    protected ListItemRowElement listItemRowElement;
    private ImageContainer imageContainer;
    protected final ListItemConfigHelper listItemConfigHelper;

    public BaseListItemSummaryViewHolder(Fragment pageFragment, View itemView, ListItemConfigHelper listItemConfigHelper) {
        super(itemView);
        this.pageFragment = pageFragment;
        this.listItemConfigHelper = listItemConfigHelper;
        // This runs inside the base constructor, before any subclass field initializers or
        // constructor body. Implementations can therefore rely only on itemView and the two fields
        // assigned above.
        registerViewItems();
    }

    protected abstract void registerViewItems();

    public ImageContainer getImageContainer() {
        return imageContainer;
    }

    protected abstract void setupCustomProperties();

    public void setImageContainer(ImageContainer imageContainer) {
        this.imageContainer = imageContainer;
    }

    @Override
    public abstract void setRowElementItem(ListItemRowElement rowEntryItem, ItemScheduleList itemScheduleList);

    /**
     * This is not an override of the page entry holder method: this class extends
     * RecyclerView.ViewHolder directly. It takes only the fragment's disposables, not its
     * subscriptions.
     */
    protected void bindPageEntry(Fragment pageFragment) {
        this.pageFragment = pageFragment;
        try {
            compositeDisposable = ((BaseFragment) pageFragment).getDisposables();
        } catch (ClassCastException e) {
            // If the fragment is not a BaseFragment, the cast fails and compositeDisposable keeps
            // its previous value, which is null if it was never bound.
            AxisLogger.instance().e(TAG, "Could not retrieve subscriptions", e);
        }
    }
}
