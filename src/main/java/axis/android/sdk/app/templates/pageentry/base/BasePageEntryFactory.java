/*
 * Creates view holders for page entries. Subclasses choose the concrete holder in
 * createPageEntryViewHolder, and callers go through createViewHolder, which passes the parent
 * view, entry and page straight through. The page fragment is kept for subclasses to use.
 */
package axis.android.sdk.app.templates.pageentry.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public abstract class BasePageEntryFactory {
    protected final Fragment pageFragment;

    public BasePageEntryFactory(Fragment pageFragment) {
        this.pageFragment = pageFragment;
    }

    protected abstract BasePageEntryViewHolder createPageEntryViewHolder(View parentView, PageEntry pageEntry, Page page);

    public BasePageEntryViewHolder createViewHolder(View parentView, PageEntry pageEntry, Page page) {
        return createPageEntryViewHolder(parentView, pageEntry, page);
    }
}
