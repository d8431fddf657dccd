/*
 * Shows a page's entries in a RecyclerView, giving each position its own view type so the holder
 * for each entry can be cached in a SparseArray and handed back instead of rebuilt. A new holder
 * comes from the page entry factory, with DefaultViewHolder as the fallback when the factory
 * returns null. On a cache hit, list-entry holders keep their state, while pager holders are
 * rebuilt and moved back to their previous page. Binding skips pager holders whose carousel
 * adapter already exists, and clearViewHolderState drops the whole cache.
 */
package axis.android.sdk.app.templates.pageentry.base.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.DefaultViewHolder;
import axis.android.sdk.app.templates.pageentry.base.BasePageEntryFactory;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseViewPagerVh;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.util.List;

public class BasePageEntryAdapter extends RecyclerView.Adapter<BasePageEntryViewHolder> {
    private final Page page;
    private final Fragment fragment;
    private List<PageEntry> pageEntries;
    private final BasePageEntryFactory pageEntryFactory;
    /**
     * Keyed by view type, which equals the position, so each entry has at most one cached holder.
     */
    private SparseArray<BasePageEntryViewHolder> viewHolders;

    public BasePageEntryAdapter(Page page, Fragment fragment, BasePageEntryFactory pageEntryFactory) {
        this.page = page;
        this.fragment = fragment;
        this.pageEntries = page.getEntries();
        this.pageEntryFactory = pageEntryFactory;
        this.viewHolders = new SparseArray<>();
        // Stable ids are simply positions, matching the one-holder-per-position scheme.
        setHasStableIds(true);
    }

    @Override
    public BasePageEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The container is inflated on every call but is only used when a new holder is built.
        View fragmentContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.axis_page_entry_list, parent, false);
        BasePageEntryViewHolder viewHolder = viewHolders.get(viewType);
        if (viewHolder == null) {
            viewHolder = pageEntryFactory.createViewHolder(fragmentContainer, getPageEntry(viewType), page);
            if (viewHolder == null) {
                viewHolder = new DefaultViewHolder(fragmentContainer);
            }
            viewHolders.put(viewType, viewHolder);
        } else {
            // A cached list-entry holder is returned as the same instance after retaining its
            // state.
            if (viewHolder instanceof BaseListEntryViewHolder ) {
                ((BaseListEntryViewHolder) viewHolder).retainViewHolderState();
            } else if (viewHolder instanceof BaseViewPagerVh) {
                // The current page is read before rebuilding, then the new holder is bound and set
                // to it; a cached pager showing page 5 comes back on page 5.
                int oldPosition = ((BaseViewPagerVh) viewHolder).getCurrentItem();
                viewHolder = pageEntryFactory.createViewHolder(fragmentContainer, getPageEntry(viewType), page);
                if (viewHolder == null) {
                    viewHolder = new DefaultViewHolder(fragmentContainer);
                } else {
                    viewHolder.bindPageEntry(fragment);
                    ((BaseViewPagerVh) viewHolder).setCurrentItem(oldPosition);
                }
                viewHolders.put(viewType, viewHolder);
            }
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(BasePageEntryViewHolder basePageEntryViewHolder) {
        super.onViewRecycled(basePageEntryViewHolder);
        basePageEntryViewHolder.unbind();
    }

    @Override
    public void onBindViewHolder(BasePageEntryViewHolder holder, int position) {
        onBind(holder, pageEntries.get(position));
    }

    protected void onBind(BasePageEntryViewHolder holder, PageEntry pageEntry) {
        // A holder is bound here unless it is a pager holder that already has a carousel adapter,
        // which avoids binding a rebuilt pager a second time.
        if (!(holder instanceof BaseViewPagerVh) || ((BaseViewPagerVh) holder).getBaseHeroCarouselAdapter() == null) {
            holder.bindPageEntry(fragment);
        }
    }

    @Override
    public int getItemCount() {
        return pageEntries.size();
    }

    @Override
    public int getItemViewType(int position) {
        //each page entry is unique so we can cache their corresponding viewholder by their position
        return position;
    }

    public PageEntry getPageEntry(int position) {
        return pageEntries.get(position);
    }

    /**
     * This only replaces the list; it neither notifies the adapter nor clears the holder cache.
     */
    public void setPageEntries(List<PageEntry> pageEntries) {
        this.pageEntries = pageEntries;
    }

    public List<PageEntry> getPageEntries() {
        return pageEntries;
    }

    /**
     * After this call, every view type gets a fresh holder from the factory on its next creation.
     */
    public void clearViewHolderState() {
        viewHolders = new SparseArray<>();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
