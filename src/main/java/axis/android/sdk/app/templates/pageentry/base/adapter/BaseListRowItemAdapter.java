/*
 * Binds a row of item summaries in a RecyclerView. The constructor builds one
 * ListItemSummaryManager from the fragment's context and subscriptions plus the list, schedules,
 * config helper, detail flag and item limit, and every bind hands the position and holder to that
 * manager. Views are inflated from the config helper's layout resource and wrapped by the subclass
 * through createViewHolder. The update and refresh subjects are the manager's own, so observers of
 * list changes subscribe there.
 */
package axis.android.sdk.app.templates.pageentry.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemScheduleList;

import com.bumptech.glide.Glide;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Adapter to display items in the row layout
 */
public abstract class BaseListRowItemAdapter extends RecyclerView.Adapter<BaseListItemSummaryViewHolder> {
    public static final String TAG = BaseListRowItemAdapter.class.getSimpleName();

    protected static final int MAX_ITEM_LIMIT = 24;
    protected final LayoutInflater layoutInflater;
    protected final Fragment pageFragment;
    protected final ListItemConfigHelper listItemConfigHelper;
    protected final ListItemSummaryManager listItemSummaryManager;
    protected CompositeDisposable compositeDisposable;
    private ItemList itemList;


    /**
     * pageFragment must be a BaseFragment, because its subscriptions are passed to the manager
     * through a cast; any other Fragment throws ClassCastException here.
     */
    public BaseListRowItemAdapter(Fragment pageFragment, ItemList itemList, ListItemConfigHelper listItemConfigHelper, List<ItemScheduleList> listItemSchedules, boolean requireItemDetail, int itemLimit) {
        layoutInflater = LayoutInflater.from(pageFragment.getContext());
        this.itemList = itemList;
        this.pageFragment = pageFragment;
        this.listItemConfigHelper = listItemConfigHelper;
        this.compositeDisposable = new CompositeDisposable();
        this.listItemSummaryManager = new ListItemSummaryManager(pageFragment.getContext(),
                ((BaseFragment)pageFragment).getSubscriptions(),
                itemList, listItemSchedules, listItemConfigHelper, requireItemDetail, itemLimit);
    }

    @Override
    public void onBindViewHolder(BaseListItemSummaryViewHolder holder, int position) {
        // Clearing the Glide request on the reused image view stops an image still loading for an
        // earlier position from landing in this holder.
        if (holder.getImageContainer() != null)
            Glide.with(pageFragment).clear(holder.getImageContainer().getImageView());

        // The manager decides how this position is filled in the holder; the adapter itself does
        // no binding of item data.
        listItemSummaryManager.requestAt(position, holder);

    }

    @Override
    public BaseListItemSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(listItemConfigHelper.getItemResourceId(), parent, false);
        return createViewHolder(pageFragment, view, listItemConfigHelper, viewType);
    }


    @Override
    public int getItemCount() {
        // The count comes from itemList.getSize(), and setItemList changes only this reference;
        // nothing here passes the new list to the manager.
        return itemList.getSize();
    }

    public ItemList getItemList() {
        return itemList;
    }

    public void setItemList(ItemList itemList) {
        this.itemList = itemList;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // A disposed CompositeDisposable disposes anything added to it later at once, and it is
        // not recreated if the adapter is attached again.
        compositeDisposable.dispose();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public PublishSubject<ItemList> getUpdateListSubject() {
        return listItemSummaryManager.getUpdateListSubject();
    }

    public PublishSubject<Boolean> getRefreshListSubject() {
        return listItemSummaryManager.getRefreshListSubject();
    }

    protected abstract BaseListItemSummaryViewHolder createViewHolder(Fragment pageFragment, View view, ListItemConfigHelper listItemConfigHelper, int viewType);

    public ListItemSummaryManager getListItemSummaryManager() {
        return listItemSummaryManager;
    }
}
